/*
 * Keeps analytics events and SDK logs in the SDK's SQLite database through raw SQL on its open
 * helper. The generic base class holds one table's insert, oldest-first read and delete-by-id
 * queries, and each object binds it to a table name and a row type. A caller reads a batch with
 * getEvents and then removes the same ids with deleteEvents. LoggerDao writes logs one row at a
 * time.
 */
package com.ixsafen.blazesdk.database

import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal

/**
 * The analytics events of one table waiting for their batch, oldest first; values go as parameters.
 * The reporting DAOs act on the SDK's current database, so a caller may keep them.
 */
abstract class AnalyticsEventsDao<T>(private val table: String) {
    /**
     * A getter, so every query looks up the instance again; the !! throws a NullPointerException
     * when instance() returns null, so no DAO call may run before the database exists.
     */
    private val db get() = BlazeDatabase.instance()!!

    /**
     * Builds T from the four columns in the SELECT's order, so the query and this signature must
     * change together.
     */
    protected abstract fun row(id: String, request: String, errorMessage: String, loggedAt: String): T

    protected fun insertRow(id: String, request: String, errorMessage: String, loggedAt: String) =
        db.openHelper.writableDatabase.execSQL("INSERT INTO $table (id, request, error_message, logged_at) VALUES (?, ?, ?, ?)", arrayOf(id, request, errorMessage, loggedAt))

    /**
     * Rowid order gives insertion order, so a limit of 50 returns the 50 oldest rows, or fewer if
     * the table holds fewer; use closes the cursor even if row() throws.
     */
    fun getEvents(limit: Int): List<T> =
        db.query("SELECT id, request, error_message, logged_at FROM $table ORDER BY rowid LIMIT ?", arrayOf(limit)).use { c ->
            buildList { while (c.moveToNext()) add(row(c.getString(0), c.getString(1), c.getString(2), c.getString(3))) }
        }

    /**
     * Emits one placeholder per id, so ids ["a", "b"] give "IN (?,?)" bound to those two values.
     */
    fun deleteEvents(ids: List<String>) =
        db.openHelper.writableDatabase.execSQL("DELETE FROM $table WHERE id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
}

object AnalyticsTrackDao : AnalyticsEventsDao<AnalyticsTrackLocal>("analytics_track") {
    fun insert(event: AnalyticsTrackLocal) = insertRow(event.id, event.request, event.errorMessage, event.loggedAt)

    override fun row(id: String, request: String, errorMessage: String, loggedAt: String) = AnalyticsTrackLocal(id, request, errorMessage, loggedAt)
}

object AnalyticsDoNotTrackDao : AnalyticsEventsDao<AnalyticsDoNotTrackLocal>("analytics_do_not_track") {
    fun insert(event: AnalyticsDoNotTrackLocal) = insertRow(event.id, event.request, event.errorMessage, event.loggedAt)

    override fun row(id: String, request: String, errorMessage: String, loggedAt: String) = AnalyticsDoNotTrackLocal(id, request, errorMessage, loggedAt)
}

/** The logs kept on the device. */
internal object LoggerDao {
    /**
     * Each log is its own execSQL with no transaction, so if one insert throws, the logs before it
     * stay written; level is stored as its enum name.
     */
    fun insertLogs(vararg logs: BlazeLogLocal) = logs.forEach {
        BlazeDatabase.instance()!!.openHelper.writableDatabase.execSQL(
            "INSERT INTO logs (id, request, level, reporting_timestamp, is_immediate, api_scheme_version) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(it.id, it.request, it.level.name, it.reportingTimestamp, it.isImmediate, it.apiSchemeVersion),
        )
    }
}
