/*
 * Reads document metadata and text through the Storage Access Framework by querying the
 * ContentResolver. getFile and getFiles request display name, MIME type, last-modified time and
 * document ID, and turn each cursor row into a string map with the keys "name", "type",
 * "createdAt" and "documentId". getCallRecordingForCallLog builds on getFiles to pick one file
 * from a tree folder by timestamp. readFile returns a document's whole text. Nothing is kept
 * between calls, and each method opens and closes its own cursor or stream.
 */
package com.dravazo.neodove

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import java.io.IOException
import java.io.InputStream

object FileUtils {
    /**
     * Returns the metadata of the single document at uri from the cursor's first row. It returns
     * an empty map when the query gives no cursor or no rows.
     */
    fun getFile(context: Context, uri: Uri): Map<String, String> {
        val contentResolver: ContentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(
            uri,
            arrayOf(
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_DOCUMENT_ID
            ),
            null,
            null,
            null
        )
        if (cursor != null) {
            cursor.use {
                if (cursor.moveToFirst()) {
                    val name = cursor.getString(0)
                    val type = cursor.getString(1)
                    // The "createdAt" key holds COLUMN_LAST_MODIFIED, stored as a decimal string
                    // of milliseconds.
                    val createdAt = cursor.getLong(2)
                    val documentId = cursor.getString(3)
                    return mapOf(
                        "name" to name,
                        "type" to type,
                        "createdAt" to createdAt.toString(),
                        "documentId" to documentId
                    )
                }
            }
        }
        return mapOf()
    }

    /**
     * Expects a tree URI, because its tree document ID is used to build the children URI, so only
     * direct children of the tree root are listed. Returns an empty list when the query yields no
     * cursor.
     */
    fun getFiles(context: Context, uri: Uri): List<Map<String, String>> {
        val resultRecords: MutableList<Map<String, String>> = ArrayList()
        val contentResolver: ContentResolver = context.contentResolver
        val cursor: Cursor? = contentResolver.query(
            DocumentsContract.buildChildDocumentsUriUsingTree(
                uri,
                DocumentsContract.getTreeDocumentId(uri)
            ),
            arrayOf(
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_DOCUMENT_ID
            ),
            null,
            null,
            null
        )
        if (cursor != null) {
            cursor.use {
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0)
                    val type = cursor.getString(1)
                    val createdAt = cursor.getLong(2)
                    val documentId = cursor.getString(3)
                    resultRecords.add(
                        mapOf(
                            "name" to name,
                            "type" to type,
                            "createdAt" to createdAt.toString(),
                            "documentId" to documentId
                        )
                    )
                }
            }
        }
        return resultRecords
    }

    fun getCallRecordingForCallLog(
        context: Context,
        phone: String,
        callEndTime: Long,
        recordingFolder: Uri
    ): Map<String, Any> {
        // phone is checked only for being non-empty, and matching is by time alone. An empty
        // folder URI, an empty phone or a non-positive end time yields an empty map.
        if (recordingFolder != Uri.EMPTY && phone.isNotEmpty() && callEndTime > 0) {
            // Candidates are ranked by their "createdAt" value. For an end time of 1000 and files
            // at 900, 1200 and 1500, the strict filter below drops 900 and the ascending sort
            // picks 1200. A file at exactly 1000 would also be dropped.
            val files = getFiles(context, recordingFolder)
            // Earliest file created after the call ended
            val recordingFileInfo = files
                .filter { (it["createdAt"]?.toLong() ?: 0L) > callEndTime }
                .sortedBy { it["createdAt"]?.toLong() }
                .firstOrNull()
            if (recordingFileInfo == null || recordingFileInfo["name"] == null) {
                return mapOf()
            }
            // The child's document ID is turned back into a full document URI under the same tree.
            // That URI string is returned under both "documentId" and "documentUri".
            val recordingFileUri = DocumentsContract.buildDocumentUriUsingTree(
                recordingFolder,
                recordingFileInfo["documentId"]!!
            )
            return mapOf(
                "name" to (recordingFileInfo["name"] ?: "null"),
                "documentId" to recordingFileUri.toString(),
                "documentUri" to recordingFileUri.toString(),
                "createdAt" to (recordingFileInfo["createdAt"]!!)
            )
        }
        return mapOf()
    }

    @Throws(IOException::class)
    fun readFile(
        context: Context,
        uri: Uri
    ): String {
        val contentResolver: ContentResolver = context.contentResolver
        // openInputStream can return null, in which case the safe calls leave content as the empty
        // string. Otherwise use closes the reader after readText has read the whole stream as
        // UTF-8.
        val inputStream: InputStream? = contentResolver.openInputStream(uri)
        var content = ""
        inputStream?.bufferedReader().use {
            content = it?.readText() ?: ""
        }
        return content
    }
}
