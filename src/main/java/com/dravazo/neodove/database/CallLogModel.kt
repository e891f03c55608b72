/*
 * Stores call log records in one SQLite table and converts rows to and from CallLogDataModel.
 * createTable builds the table, the insert methods write whole records, and the read methods turn
 * each cursor row into a model by looking up columns by name. Each method opens its own database
 * handle from dbHelper and closes it before returning, so no connection is held between calls.
 * is_processed is kept as 1 or 0 and drives the unprocessed query, the status update and the
 * age-based cleanup.
 */
package com.dravazo.neodove.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class CallLogModel(private val dbHelper: DatabaseHelper) {

    /**
     * These names are shared by the CREATE statement, the ContentValues keys and the cursor
     * lookups, so renaming one here changes all three together, but a table that already exists
     * keeps its old column names.
     */
    companion object {
        const val TABLE_NAME = "callLogs"
        const val COLUMN_ID = "id"
        const val COLUMN_CALL_TYPE = "call_type"
        const val COLUMN_CALL_TIME = "call_time"
        const val COLUMN_NUMBER = "number"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_RECORDING_FILE_NAME = "recording_file_name"
        const val COLUMN_RECORDING_FILE_URI = "recording_file_uri"
        const val COLUMN_IS_PROCESSED = "is_processed"
    }

    fun createTable() {
        val db = dbHelper.writableDatabase
        // IF NOT EXISTS makes repeated calls do nothing, and it also means a changed column list
        // here is never applied to an existing table.
        val CREATE_CALL_LOGS_TABLE = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (
                $COLUMN_ID TEXT PRIMARY KEY,
                $COLUMN_CALL_TYPE INTEGER,
                $COLUMN_CALL_TIME INTEGER,
                $COLUMN_NUMBER TEXT,
                $COLUMN_DURATION INTEGER,
                $COLUMN_RECORDING_FILE_NAME TEXT,
                $COLUMN_RECORDING_FILE_URI TEXT,
                $COLUMN_IS_PROCESSED INTEGER
            )
        """.trimIndent()
        db.execSQL(CREATE_CALL_LOGS_TABLE)
        db.close()
    }

    // Custom query functions
    fun executeModifyQuery(query: String, args: Array<String>): CallLogDataModel? {
        // Runs a write statement written by the caller, then re-reads the row whose id is args[0]
        // and returns it, or null if that row no longer exists, as after a DELETE. args must not
        // be empty, and its first value must be the row id for the returned record to be the one
        // that was changed.
        val db = dbHelper.writableDatabase
        val statement = db.compileStatement(query)
        var index = 0
        for (arg in args) {
            // Bind positions start at 1, so the pre-increment binds args[0] to the first ?; every
            // value is bound as text.
            statement.bindString(++index, arg)
        }
        statement.execute()
        statement.close()
        db.close()

        val idToFind = args[0]
        return getCallLogById(idToFind)
    }

    /**
     * Runs a SELECT written by the caller; its result must include all eight columns under these
     * names, or getColumnIndexOrThrow throws IllegalArgumentException. An empty result gives an
     * empty list.
     */
    fun executeGetQuery(query: String, args: Array<String>): List<CallLogDataModel> {
        val list = mutableListOf<CallLogDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery(query, args)

        // use closes the cursor even when mapping a row throws.
        cursor.use {
            if (it.moveToFirst()) {
                do {
                    val id = it.getString(it.getColumnIndexOrThrow(COLUMN_ID))
                    val callType = it.getInt(it.getColumnIndexOrThrow(COLUMN_CALL_TYPE))
                    val callTime = it.getLong(it.getColumnIndexOrThrow(COLUMN_CALL_TIME))
                    val number = it.getString(it.getColumnIndexOrThrow(COLUMN_NUMBER))
                    val duration = it.getInt(it.getColumnIndexOrThrow(COLUMN_DURATION))
                    val recordingFileName = it.getString(it.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                    val recordingFileUri = it.getString(it.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                    // Only 1 counts as processed; 0, NULL (which getInt reads as 0) or any other
                    // number becomes false.
                    val isProcessed = it.getInt(it.getColumnIndexOrThrow(COLUMN_IS_PROCESSED)) == 1

                    list.add(
                        CallLogDataModel(
                            id, callType, callTime, number, duration,
                            recordingFileName, recordingFileUri, isProcessed
                        )
                    )
                } while (it.moveToNext())
            }
        }
        db.close()
        return list
    }

    // CREATE
    fun insertOrUpdateCallLog(callLog: CallLogDataModel): Long {
        // With CONFLICT_REPLACE, any existing row with the same id is removed and this one is
        // inserted, so every column is overwritten, including is_processed. The result is the new
        // rowid, or -1 on error.
        val values = ContentValues().apply {
            put(COLUMN_ID, callLog.id)
            put(COLUMN_CALL_TYPE, callLog.callType)
            put(COLUMN_CALL_TIME, callLog.callTime)
            put(COLUMN_NUMBER, callLog.number)
            put(COLUMN_DURATION, callLog.duration)
            put(COLUMN_RECORDING_FILE_NAME, callLog.recordingFileName)
            put(COLUMN_RECORDING_FILE_URI, callLog.recordingFileUri)
            // Booleans are stored as 1 or 0, the values the processed filters compare against.
            put(COLUMN_IS_PROCESSED, if (callLog.isProcessed) 1 else 0)
        }

        val db = dbHelper.writableDatabase
        val result = db.insertWithOnConflict(
            TABLE_NAME,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        db.close()
        return result
    }


    /**
     * Uses the same mapping as insertOrUpdateCallLog, but a record whose id already exists is
     * skipped, and the stored row, including its is_processed flag, is left as it was.
     */
    fun insertOrIgnoreCallLog(callLog: CallLogDataModel): Long {
        val values = ContentValues().apply {
            put(COLUMN_ID, callLog.id)
            put(COLUMN_CALL_TYPE, callLog.callType)
            put(COLUMN_CALL_TIME, callLog.callTime)
            put(COLUMN_NUMBER, callLog.number)
            put(COLUMN_DURATION, callLog.duration)
            put(COLUMN_RECORDING_FILE_NAME, callLog.recordingFileName)
            put(COLUMN_RECORDING_FILE_URI, callLog.recordingFileUri)
            put(COLUMN_IS_PROCESSED, if (callLog.isProcessed) 1 else 0)
        }

        val db = dbHelper.writableDatabase
        val result = db.insertWithOnConflict(
            TABLE_NAME,
            null,
            values,
            SQLiteDatabase.CONFLICT_IGNORE
        )
        db.close()
        return result
    }


    /**
     * Looks up one record by primary key, so at most one row can match; it returns null when none
     * does.
     */
    fun getCallLogById(id: String): CallLogDataModel? {
        var callLog: CallLogDataModel? = null

        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(
                COLUMN_ID, COLUMN_CALL_TYPE, COLUMN_CALL_TIME, COLUMN_NUMBER,
                COLUMN_DURATION, COLUMN_RECORDING_FILE_NAME, COLUMN_RECORDING_FILE_URI, COLUMN_IS_PROCESSED
            ),
            "$COLUMN_ID = ?",
            arrayOf(id),
            null,
            null,
            null
        )

        if (cursor.moveToFirst()) {
            val idValue = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
            val callType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CALL_TYPE))
            val callTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CALL_TIME))
            val number = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMBER))
            val duration = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DURATION))
            val recordingFileName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
            val recordingFileUri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
            val isProcessed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_PROCESSED)) == 1

            callLog = CallLogDataModel(
                idValue, callType, callTime, number, duration,
                recordingFileName, recordingFileUri, isProcessed
            )
        }

        cursor.close()
        db.close()
        return callLog
    }

    /**
     * Rows come back in whatever order SQLite returns them, since no ORDER BY is given.
     */
    fun getAllCallLogs(): List<CallLogDataModel> {
        val callLogs = mutableListOf<CallLogDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(
                COLUMN_ID, COLUMN_CALL_TYPE, COLUMN_CALL_TIME, COLUMN_NUMBER,
                COLUMN_DURATION, COLUMN_RECORDING_FILE_NAME, COLUMN_RECORDING_FILE_URI, COLUMN_IS_PROCESSED
            ),
            null,
            null,
            null,
            null,
            null
        )

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val callType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CALL_TYPE))
                val callTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CALL_TIME))
                val number = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMBER))
                val duration = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DURATION))
                val recordingFileName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val recordingFileUri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val isProcessed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_PROCESSED)) == 1

                callLogs.add(
                    CallLogDataModel(
                        id, callType, callTime, number, duration,
                        recordingFileName, recordingFileUri, isProcessed
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return callLogs
    }

    // READ - Get unprocessed call logs only
    fun getUnprocessedCallLogs(): List<CallLogDataModel> {
        // Selects rows whose is_processed equals 0; the column's INTEGER affinity turns the "0"
        // argument into a number for the comparison. Rows where is_processed is NULL are not
        // returned.
        val callLogs = mutableListOf<CallLogDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(
                COLUMN_ID, COLUMN_CALL_TYPE, COLUMN_CALL_TIME, COLUMN_NUMBER,
                COLUMN_DURATION, COLUMN_RECORDING_FILE_NAME, COLUMN_RECORDING_FILE_URI, COLUMN_IS_PROCESSED
            ),
            "$COLUMN_IS_PROCESSED = ?",
            arrayOf("0"),
            null,
            null,
            null
        )

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val callType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CALL_TYPE))
                val callTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CALL_TIME))
                val number = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMBER))
                val duration = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DURATION))
                val recordingFileName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val recordingFileUri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val isProcessed = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_PROCESSED)) == 1

                callLogs.add(
                    CallLogDataModel(
                        id, callType, callTime, number, duration,
                        recordingFileName, recordingFileUri, isProcessed
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return callLogs
    }

    // UPDATE - Mark as processed
    fun updateProcessedStatus(id: String, isProcessed: Boolean): Int {
        // Changes only the flag. It returns the number of rows updated: 0 for an unknown id,
        // otherwise 1, because id is the primary key.
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put(COLUMN_IS_PROCESSED, if (isProcessed) 1 else 0)
        }
        val result = db.update(
            TABLE_NAME,
            values,
            "$COLUMN_ID = ?",
            arrayOf(id)
        )
        db.close()
        return result
    }

    // DELETE
    fun deleteCallLogById(id: String): Int {
        // Returns 0 when no row has this id, otherwise 1.
        val db = dbHelper.writableDatabase
        val result = db.delete(
            TABLE_NAME,
            "$COLUMN_ID = ?",
            arrayOf(id)
        )
        db.close()
        return result
    }

    // DELETE - Remove old processed call logs
    fun deleteOldProcessedCallLogs(daysOld: Int = 1) {
        // Deletes processed rows whose call_time is earlier than now minus daysOld days, treating
        // call_time as epoch milliseconds. For example, daysOld = 1 at now = 1,000,000,000 gives a
        // cutoff of 913,600,000. Unprocessed rows are never removed here.
        val db = dbHelper.writableDatabase
        // The Long literal makes the product a Long, so a large daysOld cannot overflow Int;
        // daysOld = 0 puts the cutoff at the current time.
        val cutoffTime = System.currentTimeMillis() - (daysOld * 86400000L) // days in milliseconds
        db.delete(
            TABLE_NAME,
            "$COLUMN_IS_PROCESSED = ? AND $COLUMN_CALL_TIME < ?",
            arrayOf("1", cutoffTime.toString())
        )
        db.close()
    }
}
