/*
 * Holds the function list shared by the app and a set of change listeners; notifyChanges calls
 * onDataChanged on each registered listener except the requester.
 */
package fema.graphit.free;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StaticData {
    public static final ArrayList<Function> functions = new ArrayList<>();
    public static boolean inEditMode;

    // Held weakly, so a screen that is gone is dropped without being removed.
    private static Set<StaticData.Notificable> users = Collections.newSetFromMap(new WeakHashMap<>());

    public static void addUser(StaticData.Notificable n) {
        users.add(n);
    }

    /**
     * Passing null, as the overload does, notifies every listener.
     */
    public static void notifyChanges(StaticData.Notificable requester) {
        for (StaticData.Notificable n : users)
            if (n != null && n != requester)
                n.onDataChanged();
    }

    public static void notifyChanges() {
        notifyChanges(null);
    }

    public interface Notificable {
        void onDataChanged();
    }
}
