/*
 * String field bound to a SharedPreferences key, written with putString and read with getString.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class StringSharedPreferenceField extends SharedPreferenceField<String>{

	public StringSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, String defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public StringSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, String defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public StringSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, String defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public StringSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, String defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull String value){
		// An empty string is stored as it is; only null removes the key, and that happens in the
		// base class.
		editor.putString(sharedPreferenceKey, value);
	}

	@Override
	public String loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		// A key holding another type makes getString throw ClassCastException, which load() turns
		// into the field's default; the null fallback is not reached because load() checks the key
		// first.
		return sharedPreferences.getString(sharedPreferenceKey, null);
	}

}
