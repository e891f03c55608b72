/*
 * Opens the call database that the Flutter side reads and, when the file is new, creates the
 * CallDataEntity table from CallDataEntityModel's column names. MainActivity's call duration
 * lookup reads and updates rows through this helper.
 */
package com.dravazo.neodove.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database that the Flutter side keeps. The CallDataEntity table is created only where it is
 * missing.
 */
class FlutterDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        /**
         * A file separate from neodove.db, so the two helpers never share tables or version
         * numbers.
         */
        const val DATABASE_NAME = "neodove_flutter.db"
        const val DATABASE_VERSION = 1
    }

    /**
     * SQLiteOpenHelper calls this only when the file's user version is 0, which is what a new file
     * has.
     */
    override fun onCreate(db: SQLiteDatabase) {
        with(CallDataEntityModel) {
            // IF NOT EXISTS makes the statement do nothing when a CallDataEntity table is already
            // in the file, rather than fail. The column order here does not bind the model, which
            // addresses columns by name.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                    $COLUMN_ID INTEGER PRIMARY KEY,
                    $COLUMN_CALL_ID TEXT,
                    $COLUMN_LEAD_ID TEXT,
                    $COLUMN_CAMPAIGN_ID TEXT,
                    $COLUMN_CONTACT_ID TEXT,
                    $COLUMN_DISPOSE_ID TEXT,
                    $COLUMN_NEW_DISPOSE_ID TEXT,
                    $COLUMN_USER_ID TEXT,
                    $COLUMN_ORG_ID TEXT,
                    $COLUMN_NUMBER TEXT,
                    $COLUMN_DURATION INTEGER,
                    $COLUMN_CALL_TYPE INTEGER,
                    $COLUMN_SYNC_STATUS INTEGER,
                    $COLUMN_CALL_TIME INTEGER,
                    $COLUMN_RETRY_COUNT INTEGER,
                    $COLUMN_RETRY_TIME INTEGER,
                    $COLUMN_SYNCED_AT INTEGER,
                    $COLUMN_CREATED_AT INTEGER,
                    $COLUMN_UPDATED_AT INTEGER,
                    $COLUMN_EXECUTED_TIME TEXT,
                    $COLUMN_ULC_ID TEXT,
                    $COLUMN_RECORDING_FILE_NAME TEXT,
                    $COLUMN_RECORDING_FILE_URI TEXT,
                    $COLUMN_IS_ADDED_TO_CALL_RECORDINGS_TABLE INTEGER,
                    $COLUMN_CALL_ORIGIN TEXT
                )
                """.trimIndent()
            )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
