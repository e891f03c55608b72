/*
 * Opens the app's own SQLite database and, on the first open of a new file, creates the call
 * recording table and the configuration table from their models' column names.
 */
package com.dravazo.neodove.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's own database. The callLogs table is created by CallLogModel.createTable(), which the
 * start calls.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        const val DATABASE_NAME = "neodove.db"
        const val DATABASE_VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        // with brings the model's TABLE_NAME and COLUMN_ names into scope, so the schema follows
        // the model's constants.
        with(CallRecordingModel) {
            db.execSQL(
                """
                CREATE TABLE $TABLE_NAME (
                    $COLUMN_ID TEXT PRIMARY KEY,
                    $COLUMN_ORG_ID TEXT,
                    $COLUMN_RECORDING_FILE_NAME TEXT,
                    $COLUMN_RECORDING_FILE_URI TEXT,
                    $COLUMN_CLOUD_FILE_ID TEXT,
                    $COLUMN_SYNCED INTEGER
                )
                """.trimIndent()
            )
        }
        // Each configuration row is a text id and a text value.
        with(NdConfigModel) {
            db.execSQL("CREATE TABLE $TABLE_NAME ($COLUMN_ID TEXT PRIMARY KEY, $COLUMN_CONFIG TEXT)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
