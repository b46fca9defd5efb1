/*
 * Stand-in for io.requery:sqlite-android's SQLiteStatement, which no registry here serves. It hands
 * every call on to the platform's android.database.sqlite.SQLiteStatement.
 */
package io.requery.android.database.sqlite;

import java.io.Closeable;

public final class SQLiteStatement implements Closeable {
	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public void bindNull(int index) {
		statement.bindNull(index);
	}

	/**
	 * Binds by the value's type: integers and booleans as INTEGER, floats as REAL, byte arrays as
	 * BLOB, anything else as its text.
	 */
	public void bindObject(int index, Object value) {
		if (value == null)
			statement.bindNull(index);
		else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
			statement.bindLong(index, ((Number) value).longValue());
		else if (value instanceof Double || value instanceof Float)
			statement.bindDouble(index, ((Number) value).doubleValue());
		else if (value instanceof Boolean)
			statement.bindLong(index, (Boolean) value ? 1 : 0);
		else if (value instanceof byte[])
			statement.bindBlob(index, (byte[]) value);
		else
			statement.bindString(index, value.toString());
	}

	public void execute() {
		statement.execute();
	}

	public long executeInsert() {
		return statement.executeInsert();
	}

	public int executeUpdateDelete() {
		return statement.executeUpdateDelete();
	}

	@Override
	public void close() {
		statement.close();
	}
}
