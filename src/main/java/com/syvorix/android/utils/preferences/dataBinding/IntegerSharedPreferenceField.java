/*
 * Integer field bound to a SharedPreferences key, written with putInt and read with getInt, with a
 * fallback for values stored as strings. Each constructor passes defaultValue to
 * ObjectsUtils.requireNonNull after the super constructor returns.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syvorix.utils.core.ObjectsUtils;

import org.jetbrains.annotations.NotNull;

public class IntegerSharedPreferenceField extends SharedPreferenceField<Integer>{

	public IntegerSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, @NotNull Integer defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
		ObjectsUtils.requireNonNull(defaultValue, "defaultValue");
	}

	public IntegerSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, @NotNull Integer defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
		ObjectsUtils.requireNonNull(defaultValue, "defaultValue");
	}

	public IntegerSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, @NotNull Integer defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
		ObjectsUtils.requireNonNull(defaultValue, "defaultValue");
	}

	public IntegerSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, @NotNull Integer defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
		ObjectsUtils.requireNonNull(defaultValue, "defaultValue");
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull Integer value){
		editor.putInt(sharedPreferenceKey, value);
	}

	@Override
	public Integer loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		try{
			// The 0 default is never used from load(), which calls this only when the key exists.
			return sharedPreferences.getInt(sharedPreferenceKey, 0);
		}catch(ClassCastException ex){
			String s=sharedPreferences.getString(sharedPreferenceKey, null);
			// Blank text gives null and "42" gives 42; text such as "4.2" or a number beyond int
			// range fails parseInt, and the original ClassCastException is rethrown so load() uses
			// the field's default.
			if(s==null||s.trim().isEmpty()){
				return null;
			}else try{
				return Integer.parseInt(s);
			}catch(NumberFormatException ex2){
				throw ex;
			}
		}
	}
}
