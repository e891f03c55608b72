/*
 * Drives the recording sync end to end. Recordings are inserted through the Flutter side's
 * database channel, and the initialize call on the incoming-call channel enqueues the sync worker.
 * RecordingBackend, a local HTTP server bound to a free port, receives the presign, upload and
 * save requests. Each test waits on the enqueued work, then compares the posted notification
 * titles, what the backend stored and which rows remain. The server is stopped after every test.
 */
package com.dravazo.neodove.workers

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.work.WorkManager
import backend.RecordingBackend
import com.dravazo.neodove.MainActivity
import com.dravazo.neodove.NeoDBMethodCallHandler.Companion.CHANNEL_NEO_DB
import com.dravazo.neodove.call
import com.dravazo.neodove.dart
import com.dravazo.neodove.database.CallRecordingModel
import com.dravazo.neodove.database.DatabaseHelper
import java.io.File
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The recording sync, started by the Flutter side's initialize against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallRecordingSyncWorkerTest {
    /**
     * Port 0 lets the system pick a free port; baseUrl reads back the port actually bound.
     */
    private val backend = RecordingBackend(0)
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.dart

    @After
    fun stop() = backend.stop()

    /**
     * A missing cloud file id is stored as an empty string, not null, so such rows read back as
     * "".
     */
    private fun recording(id: String, uri: String, cloudFileId: String? = null) = dart.call(
        CHANNEL_NEO_DB, "executeModifyQuery", mapOf(
            "dataModel" to "CallRecordingModel",
            "query" to "INSERT INTO callRecordings (id, org_id, recording_file_name, recording_file_uri, cloud_file_id, synced) VALUES (?, ?, ?, ?, ?, 0)",
            "selectionArgs" to arrayListOf(id, "org1", "$id.m4a", uri, cloudFileId ?: "")
        )
    )

    private fun sync(): List<String> {
        // The token must be non-empty, since the backend answers 401 to a presign request without
        // one. The last argument points the worker at the local server.
        dart.call(MainActivity.CHANNEL_INCOMING_CALL, "initialize", listOf(11L, 12L, "token1", backend.baseUrl()))
        // Blocks for up to 20 seconds on the most recent enqueue, the work started by this
        // initialize; work runs one item at a time on one background thread.
        WorkManager.getInstance(activity).enqueuedWork.last().get(20, TimeUnit.SECONDS)
        val notifications = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(notifications).allNotifications.map { shadowOf(it).contentTitle.toString() }
    }

    @Test
    fun unsyncedRecordingIsUploadedSavedAndDeleted() {
        val file = File(activity.filesDir, "ulc1.m4a").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        recording("ulc1", Uri.fromFile(file).toString())
        assertEquals(listOf("Call Recording Synced"), sync())
        // Uploads are keyed by the id the backend handed out in its presign reply, so the single
        // key is the file id the worker used.
        val fileId = backend.uploads.keys.single()
        assertArrayEquals(byteArrayOf(1, 2, 3), backend.uploads[fileId])
        assertEquals("ulc1.m4a", backend.fileNames[fileId])
        val saved = JSONObject(backend.saved[fileId]!!)
        assertEquals(listOf("ulc1", "org1"), listOf(saved.getString("user_lead_call_id"), saved.getString("org_id")))
        // The row is gone from the table once its save is accepted.
        assertEquals(emptyList<Any>(), CallRecordingModel(DatabaseHelper(activity)).getCallRecordingData())
    }

    @Test
    fun failedSaveKeepsTheRowWithItsFileIdAndFailedUploadIsNotified() {
        // The backend answers a save with 404 when no upload arrived for that file id, and neither
        // row's file exists on disk.
        recording("ulc2", "file:///nowhere/ulc2.m4a", cloudFileId = "never-uploaded")
        recording("ulc3", "file:///nowhere/ulc3.m4a")
        // Two failing rows produce a single failure notification.
        assertEquals(listOf("Call Recording Sync Failed"), sync())
        val rows = CallRecordingModel(DatabaseHelper(activity)).getNotSyncedRecordings()
        assertEquals(listOf("ulc2" to "never-uploaded", "ulc3" to ""), rows.map { it.id to it.cloudFileId })
        // The save endpoint accepted nothing.
        assertEquals(emptyMap<String, String>(), backend.saved)
    }
}
