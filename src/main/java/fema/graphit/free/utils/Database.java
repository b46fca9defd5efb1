package fema.graphit.free.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import fema.graphit.free.Function;

/**
 * The stored functions: one row each, with its expression, visibility and colour index.
 */
public class Database extends SQLiteOpenHelper {
    private static final String NAME = "functions.db";
    private static final int VERSION = 1;
    private static final String TABLE = "functions";

    private static Database instance;

    private Database(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized Database getInstance(Context context) {
        if (instance == null)
            instance = new Database(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, visible INTEGER NOT NULL, color INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(Function f) {
        ContentValues values = new ContentValues();
        values.put("name", f.getName());
        values.put("visible", f.isShowed() ? 1 : 0);
        values.put("color", f.getColorIndex());
        return values;
    }

    /**
     * The function's own id is not used: the database gives the row a new one.
     */
    public long addFunction(Function f) {
        return getWritableDatabase().insert(TABLE, null, values(f));
    }

    public void updateFunction(Function f) {
        getWritableDatabase().update(TABLE, values(f), "id = ?", new String[]{String.valueOf(f.getId())});
    }

    public void removeFunction(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Replaces the list's content with the stored functions, in the order they were added. A row
     * whose expression no longer parses is left out.
     */
    public void fillFunctionArray(List<Function> functions) {
        functions.clear();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "name", "visible", "color"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                try {
                    functions.add(new Function(c.getLong(0), c.getString(1), c.getInt(2) != 0, c.getInt(3)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
