/*
 * Stores call-recording rows in the callRecordings SQLite table and maps them to
 * CallRecordingDataModel. Rows are inserted with the caller's synced value and no cloud_file_id.
 * getNotSyncedRecordings picks the rows whose synced is 0, and updateSyncStatus later writes a
 * cloud file id and a new synced value for one id. The list readers share the same six-column
 * cursor-to-model mapping. executeGetQuery and executeModifyQuery let callers run their own SQL.
 * On a normal return, the public methods take a database from dbHelper and close it, so no handle
 * is kept between calls.
 */
package com.dravazo.neodove.database

import android.content.ContentValues

class CallRecordingModel(private val dbHelper: DatabaseHelper){
    /**
     * These are the table and column names used in every query and ContentValues key here. A
     * column name that does not match the table makes getColumnIndexOrThrow throw at read time.
     */
    companion object {
        const val TABLE_NAME = "callRecordings"
        const val COLUMN_ID = "id"
        const val COLUMN_ORG_ID = "org_id"
        const val COLUMN_RECORDING_FILE_NAME = "recording_file_name"
        const val COLUMN_RECORDING_FILE_URI = "recording_file_uri"
        const val COLUMN_CLOUD_FILE_ID = "cloud_file_id"
        const val COLUMN_SYNCED = "synced"
    }
    /**
     * Looks up one row by id and returns the mapped model, reading only the first match. A missing
     * row and any exception both yield the placeholder model with empty strings and synced 0, so
     * callers cannot tell the two apart.
     */
    private fun getCallRecordingDataById(id: String): CallRecordingDataModel {
        try {
            var callRecordingDataModel = CallRecordingDataModel("", "", "", "", "", 0)
            val db = dbHelper.readableDatabase

            val query = "SELECT * FROM $TABLE_NAME WHERE $COLUMN_ID = ?"
            val cursor = db.rawQuery(query, arrayOf(id))

            if (cursor.moveToFirst()) {
                val recording_file_name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val orgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_ID))
                val recording_file_uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val cloud_file_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_FILE_ID))
                val synced = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNCED))

                // The model's id comes from the argument rather than the cursor; the values are
                // the same because the query matched on that id.
                callRecordingDataModel = CallRecordingDataModel(id, orgId, recording_file_name, recording_file_uri, cloud_file_id, synced)
            }
            cursor.close()
            db.close()

            return callRecordingDataModel
        } catch (e: Exception) {
            return CallRecordingDataModel("", "", "", "", "", 0)
        }
    }

    /**
     * Removes every row whose id equals the argument; an unknown id deletes nothing and raises no
     * error.
     */
    fun deleteCallRecordingData(id: String) {
        val db = dbHelper.writableDatabase
        db.delete(TABLE_NAME, "$COLUMN_ID = ?", arrayOf(id))
        db.close()
    }

    /**
     * Runs caller-supplied SQL, binding its ? placeholders from selectionArgs in order, and maps
     * every result row. The query must return all six columns under these names, because
     * getColumnIndexOrThrow throws IllegalArgumentException for any missing one. An empty result
     * gives an empty list.
     */
    fun executeGetQuery(query: String, selectionArgs: Array<String>): List<CallRecordingDataModel> {
        val callRecordingDataModels = mutableListOf<CallRecordingDataModel>()
        val db = dbHelper.writableDatabase
        val cursor = db.rawQuery(query, selectionArgs)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val orgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_ID))
                val recording_file_name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val recording_file_uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val cloud_file_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_FILE_ID))
                val synced = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNCED))

                callRecordingDataModels.add(
                    CallRecordingDataModel(
                        id,
                        orgId,
                        recording_file_name,
                        recording_file_uri,
                        cloud_file_id,
                        synced
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return callRecordingDataModels
    }

    /**
     * Compiles and runs a caller-supplied write statement and then re-reads the row whose id is
     * selectionArgs[0]. The first argument must therefore be the row id. An empty array throws on
     * indexing, but only after the statement has already executed.
     */
    fun executeModifyQuery(query: String, selectionArgs: Array<String>): CallRecordingDataModel {
        val db = dbHelper.writableDatabase

        val statement = db.compileStatement(query)
        // SQLite bind indices start at 1, so selectionArgs[0] binds to the first placeholder,
        // selectionArgs[1] to the second, and so on.
        selectionArgs.forEachIndexed { index, arg -> statement.bindString(index + 1, arg) }
        statement.execute()


        statement.close()
        db.close()

        // This re-read runs after db.close(); getCallRecordingDataById obtains its own database
        // from dbHelper.
        return getCallRecordingDataById(selectionArgs[0])
    }

    /**
     * Returns every row of the table in cursor order, or an empty list when the table is empty.
     */
    fun getCallRecordingData(): List<CallRecordingDataModel> {
        val callRecordingDataModels = mutableListOf<CallRecordingDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME", null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val orgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_ID))
                val recording_file_name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val recording_file_uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val cloud_file_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_FILE_ID))
                val synced = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNCED))

                callRecordingDataModels.add(
                    CallRecordingDataModel(
                        id,
                        orgId,
                        recording_file_name,
                        recording_file_uri,
                        cloud_file_id,
                        synced
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return callRecordingDataModels
    }


    /**
     * Selects rows whose synced value is exactly 0. Any other value, such as 1, counts as synced
     * and is left out.
     */
    fun getNotSyncedRecordings(): List<CallRecordingDataModel> {
        val callRecordingDataModels = mutableListOf<CallRecordingDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME WHERE $COLUMN_SYNCED = 0", null)

        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val orgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORG_ID))
                val recording_file_name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_NAME))
                val recording_file_uri = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RECORDING_FILE_URI))
                val cloud_file_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CLOUD_FILE_ID))
                val synced = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SYNCED))

                callRecordingDataModels.add(
                    CallRecordingDataModel(
                        id,
                        orgId,
                        recording_file_name,
                        recording_file_uri,
                        cloud_file_id,
                        synced
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return callRecordingDataModels
    }


    /**
     * Writes a new row from the model. cloud_file_id is not included, so it stays unset until
     * updateSyncStatus stores it.
     */
    fun insertCallRecordingData(callRecordingDataModel: CallRecordingDataModel) {
        val values = ContentValues().apply {
            put(COLUMN_ID, callRecordingDataModel.id)
            put(COLUMN_ORG_ID, callRecordingDataModel.orgId)
            put(COLUMN_RECORDING_FILE_NAME, callRecordingDataModel.recordingFileName)
            put(COLUMN_RECORDING_FILE_URI, callRecordingDataModel.recordingFileUri)
            put(COLUMN_SYNCED, callRecordingDataModel.synced)
        }

        val db = dbHelper.writableDatabase
        db.insert(TABLE_NAME, null, values)
        db.close()
    }

    /**
     * Records the upload result for one row by storing cloudFileId and the given synced flag.
     * Passing 0 keeps the row in getNotSyncedRecordings results. An unknown id updates nothing.
     */
    fun updateSyncStatus(id: String, cloudFileId: String, synced: Int) {
        val db = dbHelper.writableDatabase

        val values = ContentValues().apply {
            put(COLUMN_CLOUD_FILE_ID, cloudFileId)
            put(COLUMN_SYNCED, synced)
        }

        db.update(TABLE_NAME, values, "$COLUMN_ID = ?", arrayOf(id))
        db.close()
    }
}
