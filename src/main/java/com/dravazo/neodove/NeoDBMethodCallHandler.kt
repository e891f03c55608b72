/*
 * Serves the "com.neodove.neo_db" Flutter method channel by running SQL sent from Dart against the
 * app's SQLite database. onMethodCall reads the dataModel, query and selectionArgs arguments and
 * dispatches on the method name. Read queries go through executeGetQuery, which turns every result
 * row into a column-name map. Write queries go through executeModifyQuery, which hands off to
 * CallRecordingModel and returns the resulting record. Each call builds its own DatabaseHelper, so
 * no database handle is held between calls.
 */
package com.dravazo.neodove

import android.content.Context
import android.database.Cursor.FIELD_TYPE_BLOB
import android.database.Cursor.FIELD_TYPE_FLOAT
import android.database.Cursor.FIELD_TYPE_INTEGER
import android.database.Cursor.FIELD_TYPE_NULL
import android.database.Cursor.FIELD_TYPE_STRING
import android.database.sqlite.SQLiteDatabase
import com.dravazo.neodove.database.CallRecordingDataModel
import com.dravazo.neodove.database.CallRecordingModel
import com.dravazo.neodove.database.DatabaseHelper
import com.dravazo.neodove.utils.logData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class NeoDBMethodCallHandler(val context: Context) : MethodChannel.MethodCallHandler {
    companion object {
        /**
         * These method names must match the strings the Dart side sends as call.method.
         */
        const val CHANNEL_NEO_DB = "com.neodove.neo_db"
        const val executeGetQuery = "executeGetQuery"
        const val executeModifyQuery = "executeModifyQuery"
    }

    /**
     * Opens a readable database on every call, binds selectionArgs to the placeholders in query,
     * and returns one map per row in cursor order. An empty result gives an empty list. Both the
     * cursor and the database are closed before returning.
     */
    private fun executeGetQuery(
        dataModel: String,
        query: String,
        selectionArgs: Array<String>
    ): List<Map<String, Any>> {
        val dbHelper = DatabaseHelper(context)
        val db: SQLiteDatabase = dbHelper.readableDatabase;
        val cursor = db.rawQuery(query, selectionArgs)
        val resultRecords: MutableList<Map<String, Any>> = ArrayList()
        if (cursor.moveToFirst()) {
            do {
                val eachRecord: MutableMap<String, Any> = mutableMapOf()
                // Each column value is stored with a Kotlin type that follows its SQLite storage
                // class. A later column with the same name overwrites an earlier one in the row
                // map.
                for (i in 0 until cursor.columnCount) {
                    when (cursor.getType(i)) {
                        FIELD_TYPE_NULL -> {
                            // SQL NULL is sent as the four-character string "null", so Dart
                            // receives a string rather than a null value.
                            eachRecord[cursor.getColumnName(i)] = "null"
                        }

                        FIELD_TYPE_INTEGER -> {
                            eachRecord[cursor.getColumnName(i)] = cursor.getLong(i)
                        }

                        FIELD_TYPE_FLOAT -> {
                            eachRecord[cursor.getColumnName(i)] = cursor.getDouble(i)
                        }

                        FIELD_TYPE_STRING -> {
                            eachRecord[cursor.getColumnName(i)] = cursor.getString(i)
                        }

                        FIELD_TYPE_BLOB -> {
                            // BLOB values are returned as byte arrays.
                            eachRecord[cursor.getColumnName(i)] = cursor.getBlob(i)
                        }

                        else -> {}
                    }
                }
                resultRecords.add(eachRecord)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return resultRecords
    }

    /**
     * Only the "CallRecordingModel" data model is handled, and any other value returns an empty
     * map. The record's fields are nested under a "result" key.
     */
    private fun executeModifyQuery(
        dataModel: String,
        query: String,
        selectionArgs: Array<String>
    ): Map<String, Any> {
        if (dataModel == "CallRecordingModel") {
            val dbHelper = DatabaseHelper(context)
            val dbModelResult: CallRecordingDataModel =
                CallRecordingModel(dbHelper).executeModifyQuery(query, selectionArgs)
            return mapOf(
                "result" to mapOf(
                    "id" to dbModelResult.id,
                    "orgId" to dbModelResult.orgId,
                    "recordingFileName" to dbModelResult.recordingFileName,
                    "recordingFileUri" to dbModelResult.recordingFileUri,
                    "synced" to dbModelResult.synced
                )
            )
        }
        return mapOf()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            logData("NeoDbMethodCallHandler onMethodCall called")
            when (call.method) {
                executeGetQuery -> {
                    // Missing arguments fall back to an empty string or an empty array rather than
                    // failing the call.
                    val dataModel: String = call.argument<String>("dataModel") ?: ""
                    val query: String = call.argument<String>("query") ?: ""
                    @Suppress("UNCHECKED_CAST")
                    val selectionArgs =
                        call.argument<ArrayList<String>>("selectionArgs")?.toTypedArray()
                            ?: arrayOf()
                    val resultFromDB: List<Map<String, Any>> =
                        executeGetQuery(dataModel, query, selectionArgs)
                    result.success(resultFromDB)
                }

                executeModifyQuery -> {
                    val dataModel: String = call.argument<String>("dataModel") ?: ""
                    val query: String = call.argument<String>("query") ?: ""
                    @Suppress("UNCHECKED_CAST")
                    val selectionArgs =
                        call.argument<ArrayList<String>>("selectionArgs")?.toTypedArray()
                            ?: arrayOf()
                    val resultFromDB: Map<String, Any> =
                        executeModifyQuery(dataModel, query, selectionArgs)
                    result.success(resultFromDB)
                }

                else -> result.notImplemented()
            }
        } catch (e: IOException) {
            // Only IOException is caught here. It is answered with result.success rather than
            // result.error, so Dart must check the returned map for an "error" key. Other
            // exceptions are not handled by this block.
            logData("Error occurred in NeoDbMethodCallHandler ${e.message}")
            result.success(mapOf("error" to e.message))
        }
    }
}
