package fema.graphit.free;

import java.lang.reflect.Field;

/**
 * Each test starts the application anew in the same JVM, where a real device would start a new
 * process: this clears the single-instance state that the previous start left behind.
 */
public final class AppReset {
    private AppReset() {
    }

    public static void reset() throws Exception {
        clear("com.syvorix.android.utils.application.commonImplementations.InternetApplicationInterface", "instance");
        clear("com.syvorix.android.utils.view.PrefecherApplicationInterface", "instance");
        clear("com.syvorix.android.premium.PremiumApplicationInterface", "INSTANCE");
        clear("fema.graphit.free.utils.Database", "instance");
        clear("com.evernote.android.job.JobManager", "instance");
        StaticData.functions.clear();
        StaticData.inEditMode = false;
        Field users = StaticData.class.getDeclaredField("users");
        users.setAccessible(true);
        ((java.util.Collection<?>) users.get(null)).clear();
    }

    private static void clear(String className, String field) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        Field f;
        try {
            f = c.getDeclaredField(field);
        } catch (NoSuchFieldException e) {
            return;
        }
        f.setAccessible(true);
        f.set(null, null);
    }
}
