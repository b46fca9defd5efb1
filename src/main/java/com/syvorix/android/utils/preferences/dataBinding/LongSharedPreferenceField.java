/*
 * Long field bound to a SharedPreferences key, written with putLong and read with getLong, with a
 * fallback for values stored as strings.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class LongSharedPreferenceField extends SharedPreferenceField<Long>{

	public LongSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, Long defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public LongSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, Long defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public LongSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, Long defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public LongSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, Long defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull Long value){
		editor.putLong(sharedPreferenceKey, value);
	}

	@Override
	public Long loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		try{
			// The 0 default is never used from load(), which calls this only when the key exists.
			return sharedPreferences.getLong(sharedPreferenceKey, 0);
		}catch(ClassCastException ex){
			String s=sharedPreferences.getString(sharedPreferenceKey, null);
			// Blank text gives null and "9999999999" parses to that long; unparseable text
			// rethrows the original ClassCastException, so load() falls back to the field's
			// default.
			if(s==null||s.trim().isEmpty()){
				return null;
			}else try{
				return Long.parseLong(s);
			}catch (NumberFormatException ex2){
				throw ex;
			}
		}
	}
}
