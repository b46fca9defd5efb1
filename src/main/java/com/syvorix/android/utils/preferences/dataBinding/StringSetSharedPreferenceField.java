/*
 * String-set field bound to a SharedPreferences key, written with putStringSet and read with
 * getStringSet.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StringSetSharedPreferenceField extends SharedPreferenceField<Set<String>>{

	public StringSetSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, Set<String> defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public StringSetSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, Set<String> defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public StringSetSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, Set<String> defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public StringSetSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, Set<String> defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}


	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull Set<String> value){
		// A null set never reaches here, because the base class removes the key instead.
		editor.putStringSet(sharedPreferenceKey, value);
	}

	@Override
	public Set<String> loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		// A key holding another type makes getStringSet throw ClassCastException, which load()
		// turns into the default; the null fallback is not reached because load() checks the key
		// first.
		return sharedPreferences.getStringSet(sharedPreferenceKey, null);
	}
}
