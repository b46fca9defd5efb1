/*
 * Tests preference fields, string-list helpers, an integer list preference, debouncers, the input
 * validator, AsyncTaskUtils and several unit and text formatters. Robolectric supplies the
 * context, the shared preferences and the main looper. roundTrip runs the same scenario against
 * every preference field type: set, notify, an outside write, then null. The debouncer and
 * validator checks depend on sleeps longer than their delays, so their timings must stay apart.
 */
package com.syvorix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.syvorix.android.utils.preferences.IntegerListPreference;
import com.syvorix.android.utils.preferences.dataBinding.BooleanSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.FloatSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.IntegerSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.LongSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.SharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.StringListSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.StringSetSharedPreferenceField;
import com.syvorix.android.utils.preferences.dataBinding.StringSharedPreferenceField;
import com.syvorix.android.utils.thread.KillInsensitiveDebouncer;
import com.syvorix.android.utils.tokens.OneShotTokenProvider;
import com.syvorix.android.utils.units.LengthUnit;
import com.syvorix.android.utils.units.UnitGroup;
import com.syvorix.android.utils.units.Value;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    /**
     * The listener records each new value it is told about. Setting a value must come first, or
     * reading the last seen entry fails on an empty list. The unrelated key write checks that a
     * change to another key leaves the last reported value as it was. Writing null must remove the
     * key, so the field falls back to defaultValue.
     */
    private static <T> void roundTrip(SharedPreferences prefs, SharedPreferenceField<T> field, T value, T otherValue, String key, T defaultValue) {
        List<T> seen = new ArrayList<>();
        field.getOnValueChangedListener().addStrongListener((f, o, n, force) -> seen.add(n));
        field.setValue(value);
        assertTrue(key, prefs.contains(key));
        prefs.edit().putString("unrelated", "x").apply();
        assertEquals(key, value, seen.get(seen.size() - 1));
        // a write by someone else reaches the field
        SharedPreferences.Editor editor = prefs.edit();
        // saveOnSharedPreference writes into the caller's editor instead of the field's own, so
        // after apply the field must report a value it did not set itself.
        field.saveOnSharedPreference(editor, key, otherValue);
        editor.apply();
        assertEquals(key, otherValue, field.getValue());
        // null removes the key, which reads back as the default
        field.setValue(null);
        assertEquals(key, defaultValue, field.getValue());
    }

    @Test
    public void preferenceFieldsWriteReadAndNotify() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        roundTrip(prefs, new BooleanSharedPreferenceField(prefs, "b", false), true, false, "b", false);
        roundTrip(prefs, new IntegerSharedPreferenceField(prefs, "i", 1), 5, 6, "i", 1);
        roundTrip(prefs, new LongSharedPreferenceField(prefs, "l", 1L), 5L, 6L, "l", 1L);
        roundTrip(prefs, new FloatSharedPreferenceField(prefs, "f", 1f), 2.5f, 3.5f, "f", 1f);
        roundTrip(prefs, new StringSharedPreferenceField(prefs, "s", "d"), "v", "w", "s", "d");
        // The set and list fields get a null default, so after the null write they read back as
        // null.
        roundTrip(prefs, new StringSetSharedPreferenceField(prefs, "set", null), Set.of("a"), Set.of("b"), "set", null);
        roundTrip(prefs, new StringListSharedPreferenceField(prefs, "list", null), List.of("a", "b"), List.of("c"), "list", null);

        // Text stored under a key read as an integer does not throw; the field returns its default
        // of 7. A null default is refused at construction with NullPointerException.
        prefs.edit().putString("i2", "not a number").apply();
        assertEquals(Integer.valueOf(7), new IntegerSharedPreferenceField(prefs, "i2", 7).getValue());
        assertThrows(NullPointerException.class, () -> new IntegerSharedPreferenceField(prefs, "i3", null));

        SharedPreferences.Editor editor = prefs.edit();
        SharedPreferencesUtils.saveStringList(editor, "names", List.of("x", "y"));
        editor.apply();
        assertEquals(List.of("x", "y"), SharedPreferencesUtils.loadStringList(prefs, "names", null));
        // A key that was never saved returns the default passed in, here null.
        assertNull(SharedPreferencesUtils.loadStringList(prefs, "absent", null));

        // A real preference activity supplies the context and PreferenceManager. The preference is
        // attached to a screen before its value is set.
        android.preference.PreferenceActivity activity = org.robolectric.Robolectric.buildActivity(com.syvorix.android.utils.activity.BasePreferenceActivity.class).setup().get();
        IntegerListPreference list = new IntegerListPreference(activity);
        list.setKey("choice");
        activity.getPreferenceManager().createPreferenceScreen(activity).addPreference(list);
        list.setEntries(new CharSequence[]{"one", "two"});
        list.setEntryValues(new CharSequence[]{"1", "2"});
        // The text value "2" is stored as the int 2 under the preference's key, while getValue
        // still returns the text. Text that is not a number, such as "two", throws
        // NumberFormatException.
        list.setValue("2");
        assertEquals(2, prefs.getInt("choice", 0));
        assertEquals("2", list.getValue());
        assertThrows(NumberFormatException.class, () -> list.setValue("two"));

        // the summary of a key that was never stored is empty
        android.preference.Preference never = new android.preference.Preference(activity);
        never.setKey("never");
        activity.getPreferenceManager().createPreferenceScreen(activity).addPreference(never);
        SharedPreferencesUtils.bindPreferenceSummaryToValue(never);
        assertEquals("", never.getSummary());
    }

    @Test
    public void debouncersRunOnceForABurst() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // A 100 ms delay. Five calls in a row within that time lead to one run, which the 400 ms
        // sleep waits for.
        KillInsensitiveDebouncer debouncer = new KillInsensitiveDebouncer(100) {
            @Override
            protected void executeOperation() {
                runs.incrementAndGet();
            }
        };
        for (int i = 0; i < 5; i++)
            debouncer.debounce();
        Thread.sleep(400);
        assertEquals(1, runs.get());
        // requests while stopped run once on restart
        debouncer.stop();
        debouncer.debounce();
        debouncer.debounce();
        Thread.sleep(300);
        assertEquals(1, runs.get());
        debouncer.start();
        Thread.sleep(400);
        assertEquals(2, runs.get());
        debouncer.stop();
        // The two-argument constructor with 50 below 100 is rejected.
        assertThrows(IllegalArgumentException.class, () -> new KillInsensitiveDebouncer(100, 50L) {
            @Override
            protected void executeOperation() {
            }
        });

        List<String> validated = new CopyOnWriteArrayList<>();
        List<String> answers = new ArrayList<>();
        // validateObject answers inputs of up to three characters at once, with true only for the
        // empty string. Longer inputs throw UnableToValidateException, which sends them to the
        // async path. That path records the input and reports true when it starts with "ok".
        InputValidator<String, Boolean> validator = new InputValidator<String, Boolean>(100, 10) {
            @Override
            protected Boolean validateObject(String in) throws UnableToValidateException {
                if (in.length() > 3)
                    throw new UnableToValidateException();
                return in.isEmpty();
            }

            @Override
            protected AsyncTask<?, ?, ?> validateObjectAsync(String in) {
                validated.add(in);
                onResult(in, in.startsWith("ok"));
                return null;
            }
        };
        validator.getValidityChangeListenerManager().addStrongListener(new InputValidator.Listener<String, Boolean>() {
            @Override
            public void onValidityLoading() {
                answers.add("loading");
            }

            @Override
            public void onValidityResponse(String in, Boolean out) {
                answers.add(in + "=" + out);
            }
        });
        // The empty string is answered synchronously as "=true" with no loading event. Each of the
        // three long inputs reports loading, but only the last, "okay!!", reaches the async path
        // after the delay.
        validator.validate("");
        for (String s : new String[]{"okay", "okay!", "okay!!"})
            validator.validate(s);
        Thread.sleep(400);
        assertEquals(List.of("okay!!"), validated);
        assertEquals(List.of("=true", "loading", "loading", "loading", "okay!!=true"), answers);
        // Validating "okay!!" again adds nothing to validated, so an answered input does not go to
        // the async path a second time.
        validator.validate("okay!!");
        assertEquals(List.of("okay!!"), validated);
        validator.destroy();
        assertThrows(InputValidator.InputValidatorDestroyedException.class, () -> validator.validate("x"));

        List<String> order = new CopyOnWriteArrayList<>();
        // The first runnable runs on a worker thread and the second runs after it on the main
        // thread. That is why the loop keeps idling the main looper, up to 100 times at 10 ms, and
        // why the list is thread-safe.
        AsyncTaskUtils.execute(() -> order.add("background"), () -> order.add("after"));
        for (int i = 0; i < 100 && order.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("background", "after"), order);
        // Under Robolectric the test thread counts as the main thread.
        assertTrue(ThreadUtils.isMainThread());
    }

    @Test
    public void unitsTimeIntervalsSentencesAndTokens() {
        Value<LengthUnit> mile = new Value<>(1.0, LengthUnit.MILE);
        // One international mile is exactly 1609.344 m. The kilometre name shows three decimals,
        // 1.609.
        assertEquals(1609.344, mile.to(LengthUnit.METER).getValue(), 1e-9);
        assertEquals("1 mile", mile.getName());
        assertEquals("1.609 kilometres", mile.to(LengthUnit.KILOMETER).getName());
        // Converting with the SI distance units and the argument 1 picks kilometres for one mile.
        assertEquals(LengthUnit.KILOMETER, mile.to(LengthUnit.Companion.distanceUnits(UnitGroup.SI), 1).getUnit());
        assertEquals("International system", UnitGroup.SI.getName());

        // ((26·60+1)·60+5)·1000 = 93,665,000 ms, that is 26 h 1 min 5 s, which is shown as 1 day 2
        // hours 1 minute at minute precision, with the seconds dropped. Zero gives "0 minutes" and
        // a negative interval throws.
        long interval = ((26 * 60 + 1) * 60 + 5) * 1000L;
        assertEquals("1 day 2 hours 1 minute", TimeIntervalFormatter.LONG.format(interval, TimeIntervalFormatter.PRECISION_MINUTE));
        assertEquals("1 day 2 hrs 1 min 5 sec", TimeIntervalFormatter.MEDIUM.format(interval, TimeIntervalFormatter.PRECISION_SECOND));
        assertEquals("1d 2h", TimeIntervalFormatter.SHORT.format(interval, TimeIntervalFormatter.PRECISION_HOUR));
        assertEquals("0 minutes", TimeIntervalFormatter.LONG.format(0, TimeIntervalFormatter.PRECISION_MINUTE));
        assertThrows(IllegalArgumentException.class, () -> TimeIntervalFormatter.LONG.format(-1, TimeIntervalFormatter.PRECISION_MINUTE));

        assertEquals("Plot.", SentenceUtils.addFullStop("Plot"));
        assertEquals("Plot sin", SentenceUtils.concatenate("Plot", "sin"));
        assertEquals("• sin", SentenceUtils.addBulletInListItem("sin"));
        assertEquals("f: sin", SentenceUtils.addColon("f", "sin"));
        assertEquals("f: sin", SentenceUtils.getKeyValue("f", "sin").toString());

        // Each generated token differs from the next one and can be consumed only once; the second
        // consume returns false.
        OneShotTokenProvider tokens = new OneShotTokenProvider();
        String token = tokens.generateToken();
        assertNotEquals(token, tokens.generateToken());
        assertTrue(tokens.consumeToken(token));
        assertFalse(tokens.consumeToken(token));
    }
}
