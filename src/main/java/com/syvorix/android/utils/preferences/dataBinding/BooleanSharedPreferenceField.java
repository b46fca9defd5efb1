/*
 * Boolean field bound to a SharedPreferences key, written with putBoolean and read with
 * getBoolean, with a fallback that parses a string stored under the same key.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class BooleanSharedPreferenceField extends SharedPreferenceField<Boolean>{

	public BooleanSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, Boolean defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public BooleanSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, Boolean defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public BooleanSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, Boolean defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public BooleanSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, Boolean defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull Boolean value){
		editor.putBoolean(sharedPreferenceKey, value);
	}

	@Override
	public Boolean loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		try{
			// The false default is never used from load(), which calls this only when the key
			// exists.
			return sharedPreferences.getBoolean(sharedPreferenceKey, false);
		}catch(ClassCastException ex){
			// The value may have been stored as a string
			String s=sharedPreferences.getString(sharedPreferenceKey, null);
			// Blank text gives null and "true"/"false" in any case map to the boolean, so "TRUE"
			// gives true; other text such as "yes" rethrows the original ClassCastException, which
			// load() turns into the field's default.
			if(s==null||s.trim().isEmpty()){
				return null;
			}else if(s.equalsIgnoreCase("true")){
				return true;
			}else if(s.equalsIgnoreCase("false")){
				return false;
			}else{
				throw ex;
			}
		}
	}
}
