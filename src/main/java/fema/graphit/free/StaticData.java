package fema.graphit.free;

import java.util.ArrayList;

public class StaticData {
    public static final ArrayList<Function> functions = new ArrayList<>();
    public static boolean inEditMode;

    private static ArrayList<StaticData.Notificable> users = new ArrayList<>();

    public static void addUser(StaticData.Notificable n) {
        users.add(n);
    }

    /**
     * Every user except the requester is told; a null requester notifies all of them.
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
