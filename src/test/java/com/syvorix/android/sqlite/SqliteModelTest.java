/*
 * Tests the SQLite layer end to end under Robolectric. An open helper builds a two-table schema,
 * and rows are written through a QueryQueue that flushes either by its own debouncer or on an
 * explicit flush. Each result is read back over a separate read-only connection and decoded with
 * the same type managers that encoded it. The table and column fields are shared by the tests. The
 * plot helper converts Java values to their stored forms before it builds an insert-or-update
 * item. The main test runs in steps, and each step reads the rows left by the step before.
 */
package com.syvorix.android.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.syvorix.android.sqlite.expressions.DBBindableExpression;
import com.syvorix.android.sqlite.expressions.DBExpression;
import com.syvorix.android.sqlite.expressions.DBJoin;
import com.syvorix.android.sqlite.expressions.DBLiteralExpression;
import com.syvorix.android.sqlite.expressions.DBThingExpression;
import com.syvorix.android.sqlite.queries.DBSelectQuery;
import com.syvorix.android.sqlite.queryQueue.DeleteQueryQueueItem;
import com.syvorix.android.sqlite.queryQueue.InsertOrUpdateQueryQueueItem;
import com.syvorix.android.sqlite.queryQueue.QueryQueue;
import com.syvorix.android.sqlite.queryQueue.UpdateQueryQueueItem;
import com.syvorix.android.sqlite.typeManager.ArrayTypeManager;
import com.syvorix.android.sqlite.typeManager.BigDecimalTypeManager;
import com.syvorix.android.sqlite.typeManager.BooleanTypeManager;
import com.syvorix.android.sqlite.typeManager.EnumTypeManager;
import com.syvorix.android.sqlite.typeManager.InstantTypeManager;
import com.syvorix.android.sqlite.typeManager.IntegerTypeManager;
import com.syvorix.android.sqlite.typeManager.LocalDateTimeTypeManager;
import com.syvorix.android.sqlite.typeManager.RealTypeManager;
import com.syvorix.android.utils.map.IterableArrayMap;
import com.syvorix.json.JsonStringReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fema.graphit.free.AppReset;
import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SqliteModelTest {

    /**
     * getName returns the constant's own name. The copy step later expects the kind column to hold
     * the text POINTS, which matches that name.
     */
    public enum Kind implements BaseEnum {
        CURVE, POINTS;

        @Override
        public String getName() {
            return name();
        }
    }

    private final DBTable plots = new DBTable("plots");
    /**
     * The order in which these columns are listed in each select decides the cursor index each
     * assertion reads, for example index 3 is price in the first select.
     */
    private final DBColumn id = new DBColumn(plots, "id"), name = new DBColumn(plots, "name"), kind = new DBColumn(plots, "kind"),
            created = new DBColumn(plots, "created"), price = new DBColumn(plots, "price"), tags = new DBColumn(plots, "tags");
    private final DBTable points = new DBTable("points");
    private final DBColumn plotId = new DBColumn(points, "plot_id"), y = new DBColumn(points, "y");
    /**
     * These two managers are shared by encoding in plot and decoding in the assertions, so a value
     * can only round-trip if both directions go through the same instance type. The array manager
     * is built over the integer manager and serves the List<Long> tags column.
     */
    private final EnumTypeManager<Kind> kinds = new EnumTypeManager<>(Kind.class);
    private final ArrayTypeManager<Long> ints = new ArrayTypeManager<>(IntegerTypeManager.INSTANCE);

    @After
    public void tearDown() throws Exception {
        AppReset.reset();
    }

    /**
     * onCreate runs only when model.db is first created, and it makes both tables and the name
     * index in one pass. Every plots column except id is declared TEXT, and points has no key, so
     * duplicate point rows are allowed. onUpgrade is empty because the version stays at 1.
     */
    private static SQLiteOpenHelper helper(Context context) {
        return new SQLiteOpenHelper(context, "model.db", 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.compileStatement("CREATE TABLE plots (id INTEGER PRIMARY KEY, name TEXT, kind TEXT, created TEXT, price TEXT, tags TEXT)").execute();
                db.compileStatement("CREATE INDEX plots_name ON plots (name)").execute();
                db.compileStatement("CREATE TABLE points (plot_id INTEGER, y REAL)").execute();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The key map holds only the id. Every other value is converted to its database form first,
     * for example cost "1.50" is parsed to a BigDecimal before BigDecimalTypeManager converts it.
     * The constructor checks the keys, as the last test shows: an empty map, a column of another
     * table and an unbindable value all throw IllegalArgumentException.
     */
    private InsertOrUpdateQueryQueueItem plot(long plotId, String plotName, Kind plotKind, Instant when, String cost, List<Long> plotTags) throws Exception {
        IterableArrayMap<DBColumn, Object> keys = new IterableArrayMap<>();
        keys.put(id, plotId);
        Map<DBColumn, Object> values = new HashMap<>();
        values.put(name, plotName);
        values.put(kind, kinds.fromJavaToDB(plotKind));
        values.put(created, InstantTypeManager.INSTANCE.fromJavaToDB(when));
        values.put(price, BigDecimalTypeManager.INSTANCE.fromJavaToDB(new BigDecimal(cost)));
        values.put(tags, ints.fromJavaToDB(plotTags));
        return new InsertOrUpdateQueryQueueItem(plots, keys, values, null);
    }

    /**
     * Opens its own read-only framework connection by file path instead of going through the
     * helper, so it sees only what the queue's connection has written. The expression is rendered
     * with a fresh BindingIDGenerator and no bind arguments are passed, so every select used with
     * it carries only literal SQL. Each cell is read by DBUtils in column order. The database is
     * closed in finally after try-with-resources has already closed the cursor.
     */
    private static List<List<Object>> query(Context context, DBExpression select) {
        List<List<Object>> rows = new ArrayList<>();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("model.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(select.expression(new BindingIDGenerator()), null)) {
            while (c.moveToNext()) {
                List<Object> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++)
                    row.add(DBUtils.INSTANCE.getObject(c, i));
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void rowsGoThroughTheQueueAndComeBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteOpenHelper helper = helper(context);
        // the tables exist before the queue's thread writes, so the polling below can read at once
        helper.getWritableDatabase();
        QueryQueue queue = new QueryQueue(helper);
        // The 250 ms fraction checks that sub-second precision survives storage in the TEXT
        // column.
        Instant when = Instant.ofEpochSecond(1_700_000_000L, 250_000_000L);

        queue.add(plot(1, "sin", Kind.CURVE, when, "1.50", Arrays.asList(1L, 2L)));
        queue.add(plot(2, "cos", Kind.POINTS, when, "2", Arrays.asList(3L)));
        // the debouncer flushes the queue by itself
        List<List<Object>> rows = new ArrayList<>();
        // Polls up to 100 times at 30 ms, about three seconds, until the debounced flush has made
        // both rows visible.
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            Thread.sleep(30);
            rows = query(context, new DBSelectQuery(Arrays.asList(name, kind, created, price, tags), plots, null, null, null));
        }
        assertEquals(2, rows.size());
        List<Object> sin = rows.get(0);
        assertEquals("sin", sin.get(0));
        assertEquals(Kind.CURVE, kinds.fromDBToJava(sin.get(1)));
        assertEquals(when, InstantTypeManager.INSTANCE.fromDBToJava(sin.get(2)));
        // compareTo is used because BigDecimal.equals is scale-sensitive: 1.5 and 1.50 are equal
        // by compareTo but not by equals.
        assertEquals(0, new BigDecimal("1.5").compareTo(BigDecimalTypeManager.INSTANCE.fromDBToJava(sin.get(3))));
        assertEquals(Arrays.asList(1L, 2L), ints.fromDBToJava(sin.get(4)));

        // the same key again updates the row instead of adding one
        queue.add(plot(1, "tan", Kind.CURVE, when, "3", Arrays.asList(1L)));
        Map<DBColumn, DBExpression> rename = new HashMap<>();
        rename.put(name, new DBBindableExpression("renamed"));
        // An update item takes a literal WHERE text and a map of column to expression, so the new
        // name goes in as a bindable value. The read right after flush relies on flush having
        // written both queued items.
        queue.add(new UpdateQueryQueueItem(plots, new DBLiteralExpression("`id` = 2"), rename));
        queue.flush();
        rows = query(context, new DBSelectQuery(Arrays.asList(id, name), plots, null, null, null));
        // The two rows are compared as sets because the select has no ORDER BY.
        assertEquals(new java.util.HashSet<>(Arrays.asList(Arrays.asList(1L, "tan"), Arrays.asList(2L, "renamed"))), new java.util.HashSet<>(rows));

        // a join
        helper.getWritableDatabase().compileStatement("INSERT INTO points (plot_id, y) VALUES (2, 0.5)").execute();
        // An inner join of plots with points on plot_id. Only plot 2 has a point, so exactly one
        // row comes back, the renamed plot's name with y 0.5.
        rows = query(context, new DBSelectQuery(Arrays.asList(name, y), new DBThingExpression(plots),
                Arrays.asList(new DBJoin(DBJoin.Type.INNER, new DBThingExpression(points), new DBLiteralExpression("`points`.`plot_id` = `plots`.`id`"))), null, null));
        assertEquals(Arrays.asList(Arrays.asList("renamed", 0.5)), rows);

        // a new row that copies a column of another one
        IterableArrayMap<DBColumn, Object> key3 = new IterableArrayMap<>();
        key3.put(id, 3L);
        Map<DBColumn, Object> name3 = new HashMap<>();
        name3.put(name, "copy");
        IterableArrayMap<String, DBColumn> aliases = new IterableArrayMap<>();
        aliases.put("k", kind);
        // This insert-or-update also takes a select: it picks `kind` AS k from plot 2, limited to
        // 1 row, and the alias map links k to the kind column. The new row 3 therefore gets its
        // name from the value map and its kind, POINTS, copied from plot 2.
        queue.add(new InsertOrUpdateQueryQueueItem(plots, key3, name3, null,
                new DBSelectQuery(Arrays.asList(new DBLiteralExpression("`kind` AS k")), plots, null, new DBLiteralExpression("`id` = 2"), 1), aliases));
        queue.flush();
        rows = query(context, new DBSelectQuery(Arrays.asList(name, kind), plots, null, new DBLiteralExpression("`id` = 3"), null));
        assertEquals(Arrays.asList(Arrays.asList("copy", "POINTS")), rows);

        // two deletes merge into one
        queue.add(new DeleteQueryQueueItem(plots, new DBLiteralExpression("`id` = 3")));
        queue.add(new DeleteQueryQueueItem(plots, new DBLiteralExpression("`id` = 1")));
        queue.add(new DeleteQueryQueueItem(plots, new DBLiteralExpression("`id` = 2")));
        queue.flush();
        // All three ids were deleted, so plots is empty. The points row stays, since only plots
        // was targeted.
        assertTrue(query(context, new DBSelectQuery(Arrays.asList(id), plots, null, null, null)).isEmpty());
    }

    @Test
    public void typeManagersTakeTheirOwnValuesAndForms() throws Exception {
        // Each manager accepts its own Java type. The integer manager takes a Long but rejects the
        // String "5".
        assertTrue(IntegerTypeManager.INSTANCE.isValidJavaObject(5L));
        assertTrue(BooleanTypeManager.INSTANCE.isValidJavaObject(true));
        assertTrue(RealTypeManager.INSTANCE.isValidJavaObject(1.5));
        assertFalse(IntegerTypeManager.INSTANCE.isValidJavaObject("5"));

        // the STRING form that fromJavaToJSON writes reads back
        assertEquals(Long.valueOf(42), IntegerTypeManager.INSTANCE.fromJSONToJava(new JsonStringReader("\"42\"")));
        assertEquals(Arrays.asList(1L, 2L), ints.fromJSONToJava(new JsonStringReader("[\"1\", 2]")));

        // half a second before 1970, alone and in a list; a time on the minute
        Instant before = Instant.ofEpochSecond(-1, 500_000_000L);
        assertEquals(before, InstantTypeManager.INSTANCE.fromDBToJava(InstantTypeManager.INSTANCE.fromJavaToDB(before)));
        ArrayTypeManager<Instant> instants = new ArrayTypeManager<>(InstantTypeManager.INSTANCE);
        assertEquals(Arrays.asList(before), instants.fromDBToJava(instants.fromJavaToDB(Arrays.asList(before))));
        LocalDateTime minute = LocalDateTime.of(2020, 1, 31, 10, 15);
        // The null second argument is passed to fromJavaToJSON as it stands, and the value at
        // whole minutes must read back equal.
        assertEquals(minute, LocalDateTimeTypeManager.INSTANCE.fromJSONToJava(LocalDateTimeTypeManager.INSTANCE.fromJavaToJSON(minute, null)));
    }

    /**
     * The table named missing was never created, so writing the item fails. flush must still
     * finish, and the failure must reach the item's listener exactly once.
     */
    @Test
    public void aFailingItemReachesItsErrorListener() throws Exception {
        SQLiteOpenHelper helper = helper(RuntimeEnvironment.getApplication());
        QueryQueue queue = new QueryQueue(helper);
        IterableArrayMap<DBColumn, Object> keys = new IterableArrayMap<>();
        DBTable missing = new DBTable("missing");
        keys.put(new DBColumn(missing, "id"), 1L);
        List<Exception> errors = new ArrayList<>();
        InsertOrUpdateQueryQueueItem item = new InsertOrUpdateQueryQueueItem(missing, keys, null, null);
        item.addErrorListener(errors::add);
        queue.add(item);
        queue.flush();
        assertEquals(1, errors.size());

        // Each constructor call fails in its own way. The first has an empty key map. The second
        // keys plots by y, a column of points. The third uses a plain Object, which cannot be
        // bound.
        assertThrows(IllegalArgumentException.class, () -> new InsertOrUpdateQueryQueueItem(plots, new HashMap<>(), null, null));
        IterableArrayMap<DBColumn, Object> wrongTable = new IterableArrayMap<>();
        wrongTable.put(y, 1.0);
        assertThrows(IllegalArgumentException.class, () -> new InsertOrUpdateQueryQueueItem(plots, wrongTable, null, null));
        IterableArrayMap<DBColumn, Object> unbindable = new IterableArrayMap<>();
        unbindable.put(id, new Object());
        assertThrows(IllegalArgumentException.class, () -> new InsertOrUpdateQueryQueueItem(plots, unbindable, null, null));
    }
}
