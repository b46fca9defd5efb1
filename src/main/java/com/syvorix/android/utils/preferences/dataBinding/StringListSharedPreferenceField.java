/*
 * String-list field bound to a SharedPreferences key; the storage format is left entirely to
 * SharedPreferencesUtils.saveStringList and loadStringList.
 */
package com.syvorix.android.utils.preferences.dataBinding;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syvorix.android.utils.SharedPreferencesUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StringListSharedPreferenceField extends SharedPreferenceField<List<String>>{

	public StringListSharedPreferenceField(@NotNull SharedPreferences sharedPreferences, @NotNull String sharedPreferenceKey, List<String> defaultValue){
		super(sharedPreferences, sharedPreferenceKey, defaultValue);
	}

	public StringListSharedPreferenceField(@NotNull Context context, @NotNull String name, int mode, @NotNull String sharedPreferenceKey, List<String> defaultValue){
		super(context, name, mode, sharedPreferenceKey, defaultValue);
	}

	public StringListSharedPreferenceField(@NotNull Context context, @NotNull String name, @NotNull String sharedPreferenceKey, List<String> defaultValue){
		super(context, name, sharedPreferenceKey, defaultValue);
	}

	public StringListSharedPreferenceField(Context context, @NotNull String sharedPreferenceKey, List<String> defaultValue){
		super(context, sharedPreferenceKey, defaultValue);
	}

	@Override
	public void saveOnSharedPreference(@NonNull SharedPreferences.Editor editor, @NonNull String sharedPreferenceKey, @NotNull List<String> value){
		// A null list never reaches here, because the base class removes the key instead.
		SharedPreferencesUtils.saveStringList(editor, sharedPreferenceKey, value);
	}

	@Override
	public List<String> loadFromSharedPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String sharedPreferenceKey){
		// Passes null as the fallback, although load() calls this only when the key exists; if
		// this throws ClassCastException, load() returns the field's default.
		return SharedPreferencesUtils.loadStringList(sharedPreferences, sharedPreferenceKey, null);
	}

}
