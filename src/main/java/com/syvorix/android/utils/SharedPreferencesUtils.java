package com.syvorix.android.utils;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.syvorix.json.JsonArray;
import com.syvorix.json.JsonTokener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("deprecation")
public class SharedPreferencesUtils {
	/**
	 * The list is stored as a JSON array string. loadStringList reads it back.
	 */
	public static void saveStringList(@NotNull SharedPreferences.Editor editor, @NotNull String key, @NotNull List<String> list) {
		editor.putString(key, new JsonArray(list).toString());
	}

	public static List<String> loadStringList(@NotNull SharedPreferences prefs, @NotNull String key, List<String> fallback) {
		// The fallback is returned only when the key is absent. A stored empty array gives an
		// empty list, not the fallback.
		if (prefs.contains(key)) {
			try {
				// SharedPreferences.getString throws ClassCastException if the key holds a
				// non-string value.
				JsonArray array = new JsonTokener(prefs.getString(key, "[]")).nextJsonArray();
				List<String> result = new ArrayList<>(array.size());
				for (int i = 0; i < array.size(); i++) {
					result.add(array.getString(i));
				}
				return result;
			} catch (IOException | InterruptedException e) {
				// Parse failures are rethrown unchecked, so callers need no try block.
				throw new IllegalStateException(e);
			}
		} else return fallback;
	}

	/**
	 * Updates the summary when a value has been chosen in settings
	 */
	private static void onPreferenceChange(@NotNull Preference preference, @NotNull Object value) {
		String stringValue = value.toString();
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(stringValue);
			// A value not found among the list's values clears the summary.
			preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		} else if (preference instanceof RingtonePreference) {
			// An empty ringtone value means the user picked silent.
			if (TextUtils.isEmpty(stringValue)) {
				preference.setSummary(R.string.utils_preferences_ringtone_silent);
			} else {
				final Ringtone r = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
				// A URI that no longer resolves to a ringtone clears the summary.
				if (r == null) {
					preference.setSummary(null);
				} else {
					preference.setSummary(r.getTitle(preference.getContext()));
				}
			}
		} else {
			preference.setSummary(stringValue);
		}
	}


	/**
	 * Binds a preference's summary to its value. More specifically, when the
	 * preference's value is changed, its summary (line of text below the
	 * preference title) is updated to reflect the value. The summary is also
	 * immediately updated upon calling this method. The exact display format is
	 * dependent on the type of preference.
	 */
	public static void bindPreferenceSummaryToValue(@NotNull Preference preference) {
		preference.setOnPreferenceChangeListener((preference1, newValue) -> {
			onPreferenceChange(preference1, newValue);
			// Returning true lets the new value be saved.
			return true;
		});
		// The summary is set once from the value already stored, before any change happens. A key
		// never stored counts as empty.
		onPreferenceChange(preference, Objects.toString(preference.getPreferenceManager().getSharedPreferences().getAll().get(preference.getKey()), ""));
	}
}
