/*
 * Keeps config strings keyed by id in the NdConfigEntity table and maps its rows to
 * NdConfigDataModel. Writes go through insertOrUpdateConfig, which replaces any row that has the
 * same id. Reads return null or an empty list when nothing matches. Each method takes a database
 * from dbHelper and closes it before a normal return.
 */
package com.dravazo.neodove.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

class NdConfigModel(private val dbHelper: DatabaseHelper) {
    companion object {
        const val TABLE_NAME = "NdConfigEntity"
        const val COLUMN_ID = "id"
        const val COLUMN_CONFIG = "config"
    }

    // Insert a new config or update an existing one
    fun insertOrUpdateConfig(config: NdConfigDataModel): Long {
        val values = ContentValues().apply {
            put(COLUMN_ID, config.id)
            put(COLUMN_CONFIG, config.config)
        }

        // also closes the database only after insertWithOnConflict has produced its result, so the
        // caller still receives the rowid, or -1 if the insert failed.
        val db = dbHelper.writableDatabase
        // CONFLICT_REPLACE is used to replace the existing config if the id is the same
        return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE).also { db.close() }
    }

    // Get a config by id
    fun getConfigById(id: String): NdConfigDataModel? {
        val db = dbHelper.readableDatabase
        val cursor = db.query(TABLE_NAME, null, "$COLUMN_ID = ?", arrayOf(id), null, null, null)
        var config: NdConfigDataModel? = null

        // Only the first matching row is used, and the returned id is the argument rather than a
        // value read back from the cursor.
        if (cursor.moveToFirst()) {
            val configValue = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONFIG))
            config = NdConfigDataModel(id, configValue)
        }

        cursor.close()
        db.close()

        return config
    }
    // Get all configs
    fun getAllConfigs(): List<NdConfigDataModel> {
        val configs = mutableListOf<NdConfigDataModel>()
        val db = dbHelper.readableDatabase
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME", null)

        // Rows are added in cursor order; an empty table yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID))
                val configValue = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONFIG))
                configs.add(NdConfigDataModel(id, configValue))
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
        return configs
    }

    // Delete a config by id
    fun deleteConfigById(id: String): Int {
        val db = dbHelper.writableDatabase
        // rowsDeleted is 0 when no row has this id, which lets callers detect a config that was
        // not there.
        val rowsDeleted = db.delete(TABLE_NAME, "$COLUMN_ID = ?", arrayOf(id))
        db.close()
        return rowsDeleted
    }

}
