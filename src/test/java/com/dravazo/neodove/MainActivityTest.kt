/*
 * Starts the real MainActivity under Robolectric and plays the Dart side through the helpers in
 * DartSide, calling the database, files and dialer channels and the call channel's initialize
 * method, then checking the answers. The files and call log tests place a RowsProvider under the
 * authority that the code queries, so the code reads rows this test supplies. JUnit creates a new
 * test instance for each test, so each test gets its own freshly set-up activity and engine.
 */
package com.dravazo.neodove

import android.content.ComponentName
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CallLog
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.work.WorkManager
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.AUTH_TOKEN_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.CALLBACK_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.CALLBACK_USER_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.FLAVOUR_URL_KEY
import com.dravazo.neodove.NeoDBMethodCallHandler.Companion.CHANNEL_NEO_DB
import com.dravazo.neodove.NeoDialerMethodCallHandler.Companion.CHANNEL_NEODIALER
import com.dravazo.neodove.NeoFilesMethodCallHandler.Companion.CHANNEL_NEO_FILES
import com.dravazo.neodove.database.CallDataEntityDataModel
import com.dravazo.neodove.database.CallDataEntityModel
import com.dravazo.neodove.database.FlutterDatabaseHelper
import com.dravazo.neodove.utils.getSharedPref
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start, with the test playing the Dart side of its channels. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup drives the activity through create, start and resume, so configureFlutterEngine has
     * registered every channel before a test calls it.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The messenger the Dart side uses; calls sent through it reach the handlers the activity
     * registered.
     */
    private val dart = activity.dart

    @Suppress("UNCHECKED_CAST")
    @Test
    fun executeGetQueryAnswersRowsAsMaps() {
        // Each column holds one SQLite value type: text, null, integer, real and blob. The
        // selection argument also proves that callLogs exists after start.
        val answer = dart.call(
            CHANNEL_NEO_DB, "executeGetQuery", mapOf(
                "query" to "SELECT name, NULL AS n, 1700000000000 AS i, 1.5 AS f, X'0102' AS b FROM sqlite_master WHERE name = ?",
                "selectionArgs" to arrayListOf("callLogs")
            )
        )
        val row = (answer.value as List<Map<String, Any>>).single()
        // A null column comes back as the string "null", and an integer comes back as a Long even
        // when it would fit in an Int.
        assertEquals(listOf("callLogs", "null", 1700000000000L, 1.5), listOf(row["name"], row["n"], row["i"], row["f"]))
        // The blob X'0102' comes back as the bytes 1 and 2. Arrays need assertArrayEquals because
        // equals compares them by reference.
        assertArrayEquals(byteArrayOf(1, 2), row["b"] as ByteArray)
    }

    @Test
    fun executeModifyQueryAnswersTheRecordingRow() {
        // The INSERT goes into the callRecordings table, which DatabaseHelper.onCreate created.
        val answer = dart.call(
            CHANNEL_NEO_DB, "executeModifyQuery", mapOf(
                "dataModel" to "CallRecordingModel",
                "query" to "INSERT INTO callRecordings (id, org_id, recording_file_name, recording_file_uri, synced) VALUES (?, ?, ?, ?, ?)",
                "selectionArgs" to arrayListOf("ulc1", "org1", "a.m4a", "file:///a.m4a", "0")
            )
        )
        // The answer renames the columns to camelCase keys and turns the text argument "0" into
        // the integer 0.
        val row = mapOf("id" to "ulc1", "orgId" to "org1", "recordingFileName" to "a.m4a", "recordingFileUri" to "file:///a.m4a", "synced" to 0)
        assertEquals(mapOf("result" to row), answer.value)
    }

    @Test
    fun anotherDataModelAnswersAnEmptyMapAndAnUnknownMethodIsNotImplemented() {
        val args = mapOf("dataModel" to "CallLogModel", "query" to "DELETE FROM callLogs", "selectionArgs" to arrayListOf<String>())
        // Only CallRecordingModel gets the inserted row back; any other data model is answered
        // with an empty map.
        assertEquals(emptyMap<String, Any>(), dart.call(CHANNEL_NEO_DB, "executeModifyQuery", args).value)
        // A method the handler does not know is answered notImplemented rather than with an error.
        assertTrue(dart.call(CHANNEL_NEO_DB, "dropDatabase", args).notImplemented)
    }

    /**
     * The tree URI of the recordings folder. Both the folder listing and the single-document URIs
     * are built from it.
     */
    private val tree = DocumentsContract.buildTreeDocumentUri("com.test.documents", "recordings")
    private val columns = arrayOf(Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_DOCUMENT_ID)

    /** The recordings folder holds files made at these times. */
    private fun folder(vararg files: Pair<String, Long>) {
        // Queries for this authority now reach RowsProvider, which the lambda below answers.
        RowsProvider.register("com.test.documents")
        RowsProvider.rows = { uri ->
            MatrixCursor(columns).apply {
                // The child-documents URI returns every file in the order given. A document URI
                // returns only the file whose name equals its last path segment.
                files.filter { uri == DocumentsContract.buildChildDocumentsUriUsingTree(tree, "recordings") || uri.lastPathSegment == it.first }
                    .forEach { addRow(arrayOf<Any>(it.first, "audio/mp4", it.second, it.first)) }
            }
        }
    }

    @Test
    fun getFilesAndGetFileAnswerDocumentMetadata() {
        folder("a.m4a" to 1000L, "b.m4a" to 2000L)
        val a = mapOf("name" to "a.m4a", "type" to "audio/mp4", "createdAt" to "1000", "documentId" to "a.m4a")
        // Adding the maps replaces the name, createdAt and documentId of a, so b shares a's type.
        val b = a + mapOf("name" to "b.m4a", "createdAt" to "2000", "documentId" to "b.m4a")
        // Files are listed in provider order, and createdAt is the last-modified time as a string.
        assertEquals(listOf(a, b), dart.call(CHANNEL_NEO_FILES, "getFiles", mapOf("uri" to tree.toString())).value)
        val document = DocumentsContract.buildDocumentUriUsingTree(tree, "b.m4a")
        assertEquals(b, dart.call(CHANNEL_NEO_FILES, "getFile", mapOf("uri" to document.toString())).value)
    }

    @Test
    fun getCallRecordingForCallLogPicksTheEarliestFileAfterTheCall() {
        // The call ends at 1_700_000_010_000. before.m4a is older than that, so it is skipped.
        // first.m4a at 1_700_000_030_000 is the earliest file after the call, so it wins over
        // late.m4a at 1_700_000_090_000 even though it is listed after it.
        folder("before.m4a" to 1_700_000_000_000L, "late.m4a" to 1_700_000_090_000L, "first.m4a" to 1_700_000_030_000L)
        val args = mapOf("phone" to "9876543210", "callEndTime" to 1_700_000_010_000L, "recordingFolder" to tree.toString())
        val uri = DocumentsContract.buildDocumentUriUsingTree(tree, "first.m4a").toString()
        assertEquals(
            mapOf("name" to "first.m4a", "documentId" to uri, "documentUri" to uri, "createdAt" to "1700000030000"),
            dart.call(CHANNEL_NEO_FILES, "getCallRecordingForCallLog", args).value
        )
        // With an empty phone number, no file is chosen and the answer is an empty map.
        assertEquals(emptyMap<String, Any>(), dart.call(CHANNEL_NEO_FILES, "getCallRecordingForCallLog", args + ("phone" to "")).value)
    }

    @Test
    fun dialerMethodsBroadcastToTheCompanionApp() {
        val data = """{"lead_id":"L1","contact_id":"C1","new_dispose_id":"D2"}"""
        // After each call, the newest broadcast on the application is taken as the intent that
        // call sent.
        val sent = listOf("update_new_dispose_id", "call_meta_data", "sync_neoDialer_userId", "stop_support_call_sync").map {
            assertEquals(true, dart.call(CHANNEL_NEODIALER, it, mapOf("data" to data)).value)
            shadowOf(activity.application).broadcastIntents.last()
        }
        // Each method maps to its own type extra: 1, 2, 5 and 3 in the order of the methods.
        assertEquals(listOf(1, 2, 5, 3), sent.map { it.getIntExtra("type", 0) })
        val receiver = ComponentName("com.neodove.neodialer", "com.neodove.neodialer.receivers.DataBroadcastReceiver")
        assertTrue(sent.all { it.component == receiver && it.action == "com.neodove.neodialer.sync" })
        assertEquals(listOf("L1", "D2"), listOf(sent[0].getStringExtra("lead_id"), sent[0].getStringExtra("new_dispose_id")))
        // The contact id is sent under the key "contactid", not "contact_id".
        assertEquals("C1", sent[1].getStringExtra("contactid"))
        assertTrue(dart.call(CHANNEL_NEODIALER, "sync_everything", null).notImplemented)
        // Without JSON data nothing is sent, and the call is still answered.
        assertEquals(listOf(true, true), listOf("update_new_dispose_id", "call_meta_data").map { dart.call(CHANNEL_NEODIALER, it, null).value })
        // No new broadcast was added by the two calls without data.
        assertEquals(sent.last(), shadowOf(activity.application).broadcastIntents.last())
    }

    @Test
    fun initializeStoresWhatThePhoneStateCodeReadsAndStartsTheSync() {
        // The two handles come first, then the token and the URL, in the order initialize reads
        // them.
        val answer = dart.call(MainActivity.CHANNEL_INCOMING_CALL, "initialize", listOf(11L, 12L, "token1", "http://127.0.0.1:9/"))
        assertEquals(true, answer.value)
        val pref = activity.getSharedPref()
        assertEquals(listOf(11L, 12L), listOf(pref.getLong(CALLBACK_KEY, 0), pref.getLong(CALLBACK_USER_KEY, 0)))
        assertEquals(listOf("token1", "http://127.0.0.1:9/"), listOf(pref.getString(AUTH_TOKEN_KEY, ""), pref.getString(FLAVOUR_URL_KEY, "")))
        // Waits up to 10 seconds for the sync work to finish. get throws if it does not finish in
        // that time, which fails the test.
        WorkManager.getInstance(activity).enqueuedWork.last().get(10, TimeUnit.SECONDS)
    }

    @Test
    fun passNullDataTasksCallTheFlutterScreen() {
        // Listens on the foreground channel that MainActivity's notify methods call.
        val calls = dart.listen(MainActivity.CHANNEL_INCOMING_CALL)
        (0..2).forEach { MainActivityTask(activity, it).run() }
        assertEquals(listOf("passNullDataMissed", "passNullData", "passNullDataOutgoing"), calls.map { it.method })
        assertTrue(calls.all { it.arguments == null })
    }

    @Test
    fun callDurationLookupStoresTheNewestCallLogDurationInTheMatchingCall() {
        val model = CallDataEntityModel(FlutterDatabaseHelper(activity))
        // Stored with a country code and spaces, while the call log row below gives 09876543210,
        // so the match does not depend on identical strings.
        model.insertCallData(callData(id = 1, callId = "c1", number = "+91 98765 43210"))
        RowsProvider.register(CallLog.AUTHORITY)
        // Rows are given only for the call log URI. Any other URI gets a null cursor.
        RowsProvider.rows = { uri ->
            MatrixCursor(arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.DURATION)).apply { addRow(arrayOf<Any>("09876543210", 42)) }
                .takeIf { uri == CallLog.Calls.CONTENT_URI }
        }
        // Kind 3 runs the call duration lookup, which updates row 1 with the log's 42 seconds.
        MainActivityTask(activity, 3).run()
        assertEquals(42, model.getCallDataById(1)?.duration)
    }
}

/**
 * Builds a call row in which only the id, call id, number, call time and duration vary. All other
 * fields are fixed, so tests can compare rows.
 */
fun callData(id: Int?, callId: String?, number: String, callTime: Long = 0, duration: Int? = null) = CallDataEntityDataModel(
    id, callId, "lead1", "camp1", null, null, null, "user1", "org1", number, duration, 1, false, callTime,
    0, null, null, null, null, null, null, null, null, null, null
)
