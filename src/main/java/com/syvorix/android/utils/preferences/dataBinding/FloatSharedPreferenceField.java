/*
 * Float field bound to a SharedPreferences key, written with putFloat and read with getFloat, with
 * a fallback for values stored as strings.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class FloatSharedPreferenceField extends SharedPreferenceField<Float>{

	public FloatSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, Float defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public FloatSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, Float defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public FloatSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, Float defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public FloatSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, Float defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull Float value){
		editor.putFloat(sharedPreferenceKey, value);
	}

	@Override
	public Float loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		try{
			// The 0 default is never used from load(), which calls this only when the key exists.
			return sharedPreferences.getFloat(sharedPreferenceKey, 0);
		}catch(ClassCastException ex){
			String s=sharedPreferences.getString(sharedPreferenceKey, null);
			// Blank text gives null and "1.5" gives 1.5f; unparseable text rethrows the original
			// ClassCastException rather than the NumberFormatException, so load() falls back to
			// the field's default.
			if(s==null||s.trim().isEmpty()){
				return null;
			}else try{
				return Float.parseFloat(s);
			}catch (NumberFormatException ex2){
				throw ex;
			}
		}
	}
}
