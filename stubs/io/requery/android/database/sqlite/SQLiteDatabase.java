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

	public android.database.Cursor rawQuery(String sql, Object[] bindArgs) {
		String[] args = null;
		if (bindArgs != null) {
			args = new String[bindArgs.length];
			for (int i = 0; i < bindArgs.length; i++)
				args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
		}
		return db.rawQuery(sql, args);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}
}
