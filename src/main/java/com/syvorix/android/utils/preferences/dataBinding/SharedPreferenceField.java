/*
 * Binds a typed value to one SharedPreferences key in both directions. The constructor loads the
 * stored value, then attaches a listener that writes each later change with apply(), removing the
 * key when the value is null. It also registers for preference changes, so edits made elsewhere to
 * the same key are reloaded into the field. Subclasses supply only the typed read and write, and
 * load() turns a missing key or a type mismatch into the default.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syvorix.dataBinding.field.AbsField;
import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.interfaces.ReadWriteField;

import org.jetbrains.annotations.NotNull;

public abstract class SharedPreferenceField<T> extends AbsField<T> implements SharedPreferences.OnSharedPreferenceChangeListener, ReadWriteField<T>{

	@NotNull private final SharedPreferences sharedPreferences;
	@NotNull private final String sharedPreferenceKey;
	private final T defaultValue;

	public SharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, T defaultValue){
		super();
		this.sharedPreferences=sharedPreferences;
		this.sharedPreferenceKey=sharedPreferenceKey;
		this.defaultValue=defaultValue;
		// The initial value is set before the persistence listener is added.
		setValue(load());
		// Persist every value change; a null value removes the key
		getOnValueChangedListener().addStrongListener((DataChangeListener<T>) (field, oldValue, newValue, first) -> {
			SharedPreferences.Editor edit=sharedPreferences.edit();
			if(newValue==null){
				edit.remove(sharedPreferenceKey);
			}else{
				saveOnSharedPreference(edit, sharedPreferenceKey, newValue);
			}
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background.
			edit.apply();
		});
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Missing key gives defaultValue, and so does a ClassCastException from the subclass when the
	 * key holds another type; otherwise the subclass result is returned, which may be null.
	 */
	private T load(){
		if(sharedPreferences.contains(sharedPreferenceKey)){
			try{
				return loadFromSharedPreference(sharedPreferences, sharedPreferenceKey);
			}catch(ClassCastException ex){
				return defaultValue;
			}
		}else{
			return defaultValue;
		}
	}

	public SharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, T defaultValue){
		this(context.getSharedPreferences(name, mode), sharedPreferenceKey, defaultValue);
	}

	public SharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, T defaultValue){
		this(context, name, Context.MODE_PRIVATE, sharedPreferenceKey, defaultValue);
	}

	public SharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, T defaultValue){
		// Uses the app's default preferences file.
		this(PreferenceManager.getDefaultSharedPreferences(context), sharedPreferenceKey, defaultValue);
	}


	@Override
	public boolean setValue(T value){
		return super.setValue(value);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
		// Ignores changes to other keys or to another SharedPreferences instance.
		if(sharedPreferences==this.sharedPreferences&&this.sharedPreferenceKey.equals(key)){
			setValue(load());
		}
	}

	public abstract T loadFromSharedPreference(@NotNull SharedPreferences sharedPreferences,@NotNull  String sharedPreferenceKey)throws ClassCastException;
	public abstract void saveOnSharedPreference(@NotNull SharedPreferences.Editor editor, @NotNull String sharedPreferenceKey, @NotNull T value);
}
