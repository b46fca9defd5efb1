/*
 * Stores premium log entries in one SQLite table and reads them back as an HTML table. One shared
 * helper on the application context owns the database. Writes reuse a single compiled insert under
 * a lock, cleanup deletes rows older than a given age, and the reader returns every row sorted by
 * time.
 */
package com.syvorix.android.premium

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.syvorix.android.utils.application.BaseApplication

import j2html.TagCreator.*
import j2html.tags.ContainerTag
import j2html.tags.DomContent

import org.threeten.bp.Duration
import org.threeten.bp.Instant

object LogDB : SQLiteOpenHelper(BaseApplication.get(), "PremiumLog.db", null, 1) {
	/**
	 * Compiled on first use and rebound on every insert, so callers must go through the
	 * synchronized log.
	 */
	private val insertStmt by lazy {
		writableDatabase.compileStatement("INSERT INTO Log(time, scope, message) VALUES (?, ?, ?)")
	}

	override fun onCreate(db: SQLiteDatabase) {
		db.execSQL("CREATE TABLE Log(time INTEGER NOT NULL, scope TEXT, message TEXT NOT NULL)")
	}

	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

	}

	fun deleteOldLogs(d: Duration) {
		PremiumLogger.log("LogDB", "Cleaning old logs...")
		val numRows = writableDatabase.compileStatement("DELETE FROM Log WHERE time < ?").use {
			// The cutoff is now minus the duration, in epoch milliseconds; with three days, every
			// row stamped more than 72 hours ago is deleted.
			it.bindLong(1, System.currentTimeMillis() - d.toMillis())
			it.executeUpdateDelete()
		}
		PremiumLogger.log("LogDB", "$numRows old logs cleaned")
	}

	fun getAllLogsAsHtmlTable(): ContainerTag {
		readableDatabase.rawQuery("SELECT time, scope, message FROM Log ORDER BY time", null).use { cursor ->
			val rows = arrayOfNulls<DomContent>(cursor.count)
			var index = 0
			while (cursor.moveToNext()) {
				rows[index++] = tr(
						td(PremiumLogger.DATETIME_FORMATTER.format(Instant.ofEpochMilli(cursor.getLong(0)))),
						td(if (cursor.isNull(1)) i("No scope") else span(cursor.getString(1)) ),
						td(cursor.getString(2))
				)
			}
			return table(
					thead(tr(
							th("Date").attr("width", "200px"),
							th("Scope").attr("width", "200px"),
							th("Message").attr("width", "auto")
					)),
					tbody(*rows)
			)
		}
	}

	/**
	 * Locked because the shared statement's bindings would mix if two threads inserted at once.
	 */
	@Synchronized
	fun log(scope: String?, log: String, logTimeMillis: Long) {
		insertStmt.apply {
			bindLong(1, logTimeMillis)
			if (scope == null)
				bindNull(2)
			else
				bindString(2, scope)
			bindString(3, log)
			executeInsert()
		}
	}
}
