/*
 * Stand-in for io.requery:sqlite-android's SQLiteDatabase, which no registry here serves. It hands
 * every call on to the platform's android.database.sqlite.SQLiteDatabase.
 */
package io.requery.android.database.sqlite;

public final class SQLiteDatabase {
	final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public SQLiteStatement compileStatement(String sql) {
		return new SQLiteStatement(db.compileStatement(sql));
	}
}
