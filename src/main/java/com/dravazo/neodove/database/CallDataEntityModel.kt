/*
 * Maps rows of the CallDataEntity SQLite table to CallDataEntityDataModel objects and back, and
 * offers lookups, inserts and updates on it. Every read goes through toCallDataModel, which reads
 * each column by name from the cursor. Every full write goes through toContentValues, which stores
 * booleans as 1 or 0. Each public method opens a database from the shared FlutterDatabaseHelper
 * and closes it before returning, so no connection or cursor is held between calls. Rows move to
 * synced through updateSyncStatus, and getNotSyncedCallLogs picks up those still at status 0 that
 * already have a duration.
 */
package com.dravazo.neodove.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dravazo.neodove.utils.removeIndiaCountryCode

/**
 * Holds no state besides dbHelper; every call fetches a fresh readable or writable database from
 * it.
 */
class CallDataEntityModel(private val dbHelper: FlutterDatabaseHelper) {
    /**
     * These names must match the table's schema exactly, since toCallDataModel looks up every
     * column by name and toContentValues writes every one of them.
     */
    companion object {
        const val TABLE_NAME = "CallDataEntity"

        const val COLUMN_ID = "id"
        const val COLUMN_CALL_ID = "call_id"
        const val COLUMN_LEAD_ID = "lead_id"
        const val COLUMN_CAMPAIGN_ID = "campaign_id"
        const val COLUMN_CONTACT_ID = "contact_id"
        const val COLUMN_DISPOSE_ID = "dispose_id"
        const val COLUMN_NEW_DISPOSE_ID = "new_dispose_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_ORG_ID = "org_id"
        const val COLUMN_NUMBER = "number"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_CALL_TYPE = "call_type"
        const val COLUMN_SYNC_STATUS = "sync_status"
        const val COLUMN_CALL_TIME = "call_time"
        const val COLUMN_RETRY_COUNT = "retry_count"
        const val COLUMN_RETRY_TIME = "retry_time"
        const val COLUMN_SYNCED_AT = "synced_at"
        const val COLUMN_CREATED_AT = "created_at"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_EXECUTED_TIME = "executedTime"
        const val COLUMN_ULC_ID = "ulc_id"
        const val COLUMN_RECORDING_FILE_NAME = "recording_file_name"
        const val COLUMN_RECORDING_FILE_URI = "recording_file_uri"
        const val COLUMN_IS_ADDED_TO_CALL_RECORDINGS_TABLE = "is_added_to_call_recordings_table"
        const val COLUMN_CALL_ORIGIN = "call_origin"
    }

    /**
     * Builds one model from the cursor's current row, so the caller must already have moved the
     * cursor onto a row; getColumnIndexOrThrow throws IllegalArgumentException if any listed
     * column is missing from the result.
     */
    private fun toCallDataModel(cursor: Cursor): CallDataEntityDataModel {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID))

        // The isNull check is needed because getString and getInt cannot tell NULL apart from a
        // real value. getInt, for example, returns 0 for NULL. duration and the nullable times
        // below use the same check.
        val callId = cursor.getColumnIndexOrThrow(COLUMN_CALL_ID).let { index ->
            if (cursor.isNull(index)) null else cursor.getString(index)
        }

        // These text columns need no isNull check, because getString already returns null for a
        // NULL value.
        val leadId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LEAD_ID))
        val campaignId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CAMPAIGN_ID))

        val contactId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTACT_ID))
        val disposeId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DISPOSE_ID))
        val newDisposeId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NEW_DISPOSE_ID))

        val userId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USER_ID))
        val orgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_ID))

        val number = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NUMBER))

        val duration = cursor.getColumnIndexOrThrow(COLUMN_DURATION).let { index ->
            if (cursor.isNull(index)) null else cursor.getInt(index)
        }

        // callType and retryCount have no isNull check, so a NULL in either reads as 0.
        val callType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CALL_TYPE))
        // Only a stored 1 counts as synced; 0, 2 or NULL (read as 0) all give false.
        val syncStatus =
            cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNC_STATUS)) == 1
        // callTime is read as a plain long, so a NULL call_time becomes 0.
        val callTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CALL_TIME))

        val retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RETRY_COUNT))
        val retryTime = cursor.getColumnIndexOrThrow(COLUMN_RETRY_TIME).let { if (cursor.isNull(it)) null else cursor.getLong(it) }

        val syncedAt = cursor.getColumnIndexOrThrow(COLUMN_SYNCED_AT).let { if (cursor.isNull(it)) null else cursor.getLong(it) }
        val createdAt = cursor.getColumnIndexOrThrow(COLUMN_CREATED_AT).let { if (cursor.isNull(it)) null else cursor.getLong(it) }
        val updatedAt = cursor.getColumnIndexOrThrow(COLUMN_UPDATED_AT).let { if (cursor.isNull(it)) null else cursor.getLong(it) }

        val executedTime = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXECUTED_TIME))
        val ulcId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ULC_ID))

        val recordingFileName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
        val recordingFileUri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
        
        // Same rule as syncStatus: only 1 gives true.
        val isAddedToCallRecordingsTable = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_ADDED_TO_CALL_RECORDINGS_TABLE)) == 1
        val callOrigin = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CALL_ORIGIN))

        return CallDataEntityDataModel(
            id,
            callId,
            leadId,
            campaignId,
            contactId,
            disposeId,
            newDisposeId,
            userId,
            orgId,
            number,
            duration,
            callType,
            syncStatus,
            callTime,
            retryCount,
            retryTime,
            syncedAt,
            createdAt,
            updatedAt,
            executedTime,
            ulcId,
            recordingFileName,
            recordingFileUri,
            isAddedToCallRecordingsTable,
            callOrigin
        )
    }

    /**
     * Writes every column, including id, so an update built from this map overwrites the whole
     * row; a null field is stored as NULL.
     */
    private fun toContentValues(callData: CallDataEntityDataModel): ContentValues {
        return ContentValues().apply {
            put(COLUMN_ID, callData.id)
            put(COLUMN_CALL_ID, callData.callId)
            put(COLUMN_LEAD_ID, callData.leadId)
            put(COLUMN_CAMPAIGN_ID, callData.campaignId)
            put(COLUMN_CONTACT_ID, callData.contactId)
            put(COLUMN_DISPOSE_ID, callData.disposeId)
            put(COLUMN_NEW_DISPOSE_ID, callData.newDisposeId)
            put(COLUMN_USER_ID, callData.userId)
            put(COLUMN_ORG_ID, callData.orgId)
            put(COLUMN_NUMBER, callData.number)
            put(COLUMN_DURATION, callData.duration)
            put(COLUMN_CALL_TYPE, callData.callType)
            put(COLUMN_SYNC_STATUS, if (callData.syncStatus) 1 else 0)
            put(COLUMN_CALL_TIME, callData.callTime)
            put(COLUMN_RETRY_COUNT, callData.retryCount)
            put(COLUMN_RETRY_TIME, callData.retryTime)
            put(COLUMN_SYNCED_AT, callData.syncedAt)
            put(COLUMN_CREATED_AT, callData.createdAt)
            put(COLUMN_UPDATED_AT, callData.updatedAt)
            put(COLUMN_EXECUTED_TIME, callData.executedTime)
            put(COLUMN_ULC_ID, callData.ulcId)
            put(COLUMN_RECORDING_FILE_NAME, callData.recordingFileName)
            put(COLUMN_RECORDING_FILE_URI, callData.recordingFileUri)
            // Comparing with true sends a null flag to 0, the same as false.
            put(COLUMN_IS_ADDED_TO_CALL_RECORDINGS_TABLE, if (callData.isAddedToCallRecordingsTable == true) 1 else 0)
            put(COLUMN_CALL_ORIGIN, callData.callOrigin)
        }
    }

    /**
     * Returns the first matching row, or null when none matches; if several rows share one callId,
     * the query sets no order, so which row comes first is not fixed.
     */
    fun getCallDataByCallId(callId: String): CallDataEntityDataModel? {
        return dbHelper.readableDatabase.use { db ->
            db.query(
                TABLE_NAME,
                null,
                "$COLUMN_CALL_ID = ?",
                arrayOf(callId),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    toCallDataModel(cursor)
                } else null
            }
        }
    }

    /**
     * Get a call data entity by ID
     */
    fun getCallDataById(id: Int): CallDataEntityDataModel? {
        // Binds id as text through id.toString(), because query only takes string selection
        // arguments.
        return dbHelper.readableDatabase.use { db ->
            db.query(
                TABLE_NAME,
                null,
                "$COLUMN_ID = ?",
                arrayOf(id.toString()),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    toCallDataModel(cursor)
                } else null
            }
        }
    }


    fun getCallDataByMobile(mobile: String): CallDataEntityDataModel? {
        // The stored number is normalized in SQL by deleting '+91', then '+', then spaces, and the
        // argument is wrapped in % so it may match anywhere inside it; for example, a stored '+91
        // 98765 43210' becomes '9876543210' and matches '%43210%'. An empty normalized argument
        // gives '%%', which matches any row with a non-NULL number.
        val mobileNumber = removeIndiaCountryCode(mobile)
        return dbHelper.readableDatabase.use { db ->
            db.query(
                TABLE_NAME,
                null,
                "REPLACE(REPLACE(REPLACE($COLUMN_NUMBER, '+91', ''), '+', ''), ' ', '') LIKE ?",
                arrayOf("%$mobileNumber%"),
                null,
                null,
                "$COLUMN_CALL_TIME DESC"
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    // Because rows are ordered by call_time DESC, this is the latest call whose
                    // number contains the argument; a NULL number never matches, since REPLACE
                    // yields NULL.
                    toCallDataModel(cursor)
                } else null
            }
        }
    }

    /**
     * Returns rows still at sync_status 0 that already have a duration, in no set order; rows
     * whose duration is NULL are left out until it is filled in. Returns an empty list if no row
     * qualifies.
     */
    fun getNotSyncedCallLogs(): List<CallDataEntityDataModel> {
        dbHelper.readableDatabase.use { db ->
            db.query(
                TABLE_NAME,
                null,
                "$COLUMN_SYNC_STATUS = ? AND $COLUMN_DURATION IS NOT NULL",
                arrayOf("0"),
                null,
                null,
                null
            ).use { cursor ->
                val callLogs = mutableListOf<CallDataEntityDataModel>()
                while (cursor.moveToNext()) {
                    callLogs.add(toCallDataModel(cursor))
                }
                // This return leaves the function from inside both inline use blocks, which still
                // close the cursor and then the database.
                return callLogs
            }
        }
    }

    /**
     * Returns the new row id, or -1 when the callId is already stored or when the insert is
     * ignored on a constraint conflict.
     */
    fun insertCallData(callData: CallDataEntityDataModel): Long {
        // A callId that already exists returns -1; a null callId has nothing to match and inserts.
        if(callData.callId?.let { getCallDataByCallId(it) } != null) {
            return -1
        }
        val values = toContentValues(callData)
        val db = dbHelper.writableDatabase
        // CONFLICT_IGNORE makes a clash on any unique or primary-key constraint, such as a reused
        // id, return -1 instead of throwing.
        val rowId = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE)
        db.close()
        return rowId
    }

    /**
     * Update an existing call data entity
     */
    fun updateCallData(callData: CallDataEntityDataModel): Int {
        // Matches on id alone and returns the number of rows changed, which is 0 when no row has
        // that id.
        return dbHelper.writableDatabase.use { db ->
            db.update(
                TABLE_NAME,
                toContentValues(callData),
                "$COLUMN_ID = ?",
                arrayOf(callData.id.toString())
            )
        }
    }

    /**
     * Stamps synced_at and updated_at with the same instant and sets the recordings flag from
     * isArc; synced_at is written even when syncStatus is false. Returns the number of rows
     * changed, 0 for an unknown id.
     */
    fun updateSyncStatus(id: Int, syncStatus: Boolean, isArc: Boolean): Int {
        val now = System.currentTimeMillis()
        return dbHelper.writableDatabase.use { db ->
            val values = ContentValues().apply {
                put(COLUMN_SYNC_STATUS, if (syncStatus) 1 else 0)
                put(COLUMN_SYNCED_AT, now)
                put(COLUMN_UPDATED_AT, now)
                put(COLUMN_IS_ADDED_TO_CALL_RECORDINGS_TABLE, if (isArc) 1 else 0)
            }
            db.update(
                TABLE_NAME,
                values,
                "$COLUMN_ID = ?",
                arrayOf(id.toString())
            )
        }
    }

}
