package com.syvorix.android.sqlite

import android.database.Cursor
import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteStatement

/**
 * A basic model for database objects. All classes which save/load into the database should extend this.
 */
abstract class DBModel<T> {
	/**Executes the given function, optionally inside a transaction that is marked as successful when the function completes*/
	inline fun execute(db: SQLiteDatabase, useTransaction: Boolean = true, function: () -> Unit) {
		if (useTransaction) {
			// If function throws, setTransactionSuccessful is skipped and endTransaction rolls the
			// work back.
			db.beginTransaction()
			try {
				function()
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
		} else {
			function()
		}
	}

	/**
	 * Creates an `SQLiteStatement` object that will be used by [save]
	 * to save data to the database.
	 */
	abstract fun createSaveStatement(db: SQLiteDatabase): SQLiteStatement

	/**bind the save statement with the given object*/
	abstract fun bindParamsToSaveStatement(stmt: SQLiteStatement, obj: T)

	/**
	 * Saves the given objects to the database.
	 * It creates a statement with [createSaveStatement] and binds each object to it with [bindParamsToSaveStatement]
	 */
	@JvmOverloads
	fun save(db: SQLiteDatabase, transaction: Boolean = false, bindings: List<T>) {
		if (transaction) {
			// If any execute throws, every row written earlier in this call is rolled back;
			// without a transaction, those rows stay.
			db.beginTransaction()
			try {
				// One statement is reused for all bindings, and each bind replaces the previous
				// object's values. On an empty list the statement is still created and closed but
				// never executed.
				createSaveStatement(db).use { statement ->
					for (b in bindings) {
						bindParamsToSaveStatement(statement, b)
						statement.execute()
					}
				}
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
		} else {
			createSaveStatement(db).use { statement ->
				for (b in bindings) {
					bindParamsToSaveStatement(statement, b)
					statement.execute()
				}
			}
		}
	}

	/**Saves the given objects to the database*/
	@JvmOverloads
	fun save(db: SQLiteDatabase, transaction: Boolean = false, vararg bindings: T) {
		save(db, transaction, bindings.asList())
	}

	/**
	 * Removes the given objects from the database.
	 * It creates a statement with [createRemoveStatement] and binds each object to it with [bindParamsToRemoveStatement]
	 */
	@JvmOverloads
	fun remove(db: SQLiteDatabase, useTransaction: Boolean = false, bindings: List<T>) {
		if (useTransaction) {
			db.beginTransaction()
			try {
				// Same rollback and statement reuse rules as save.
				createRemoveStatement(db).use { statement ->
					for (b in bindings) {
						bindParamsToRemoveStatement(statement, b)
						statement.execute()
					}
				}
				db.setTransactionSuccessful()
			} finally {
				db.endTransaction()
			}
		} else {
			createRemoveStatement(db).use { statement ->
				for (b in bindings) {
					bindParamsToRemoveStatement(statement, b)
					statement.execute()
				}
			}
		}
	}

	/**Removes the given objects from the database*/
	@JvmOverloads
	fun remove(db: SQLiteDatabase, transaction: Boolean = false, vararg bindings: T) {
		remove(db, transaction, bindings.asList())
	}

	/**bind the remove statement with the given object*/
	abstract fun bindParamsToRemoveStatement(stmt: SQLiteStatement, obj: T)

	/**
	 * Creates an `SQLiteStatement` object that will be used by [remove]
	 * to remove data from the database.
	 */
	abstract fun createRemoveStatement(db: SQLiteDatabase): SQLiteStatement

	/**
	 * This method should load the object at the current [Cursor]'s position.
	 */
	abstract fun load(cursor: Cursor, columnMap: Map<String, Int>): T

	/**
	 * Closes the cursor on every exit, including when load throws partway through.
	 */
	inline fun <R> Cursor.use(block: () -> R): R {
		return try {
			block()
		} finally {
			close()
		}
	}
	/**
	 * Loads the objects from the database.
	 * It iterates through the results of the cursor calling [load] for each object, then closes the cursor.
	 */
	fun load(cursor: Cursor): List<T> {
		cursor.use {
			// Column indexes are resolved once and shared by every row's load call.
			val columnMap = DBUtils.getColumnIndexMap(cursor)
			// Presized to the row count, so adding rows never grows the list.
			val objects = ArrayList<T>(cursor.count)
			while (cursor.moveToNext()) {
				objects.add(load(cursor, columnMap))
			}
			return objects
		}
	}



}
