/*
 * Stand-in for io.requery:sqlite-android's SQLiteOpenHelper, which no registry here serves. It
 * opens the database through the platform's android.database.sqlite.SQLiteOpenHelper.
 */
package io.requery.android.database.sqlite;

import android.content.Context;

public abstract class SQLiteOpenHelper {
	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public SQLiteOpenHelper(Context context, String name, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
		if (database == null || database.db != db)
			database = new SQLiteDatabase(db);
		return database;
	}
}
