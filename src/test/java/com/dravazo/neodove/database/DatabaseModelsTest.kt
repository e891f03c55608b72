/*
 * Exercises the SQLite-backed models end to end under Robolectric. Each test builds a model on a
 * new helper for the application context, writes rows through the model's own insert methods or
 * through raw SQL, and reads them back to check conflict handling, filtering, updates and deletes.
 * Only the call-log tests call createTable before use; the other models are used as built.
 */
package com.dravazo.neodove.database

import com.dravazo.neodove.callData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each model's methods on real SQLite, through the app's database helpers. */
@RunWith(RobolectricTestRunner::class)
class DatabaseModelsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read once per test instance, so every row and expected value in a test carries the same
     * timestamp and data-class equality on the raw insert can hold.
     */
    private val now = System.currentTimeMillis()

    /**
     * Call type 1, number and duration 30 are fixed, so rows differ only in id, time and processed
     * flag.
     */
    private fun callLog(id: String, callTime: Long, isProcessed: Boolean) = CallLogDataModel(id, 1, callTime, "98765", 30, isProcessed = isProcessed)

    @Test
    fun callLogModel() {
        val model = CallLogModel(DatabaseHelper(app)).apply { createTable() }
        model.insertOrUpdateCallLog(callLog("a", now, false))
        // A second insert under id "a" conflicts, is ignored and returns -1, so "a" stays
        // unprocessed.
        assertEquals(-1L, model.insertOrIgnoreCallLog(callLog("a", now, true)))
        model.insertOrUpdateCallLog(callLog("b", now, false))
        // Exactly one row, "b", is marked processed, which leaves "a" as the only unprocessed log.
        assertEquals(1, model.updateProcessedStatus("b", true))
        assertEquals(listOf("a"), model.getUnprocessedCallLogs().map { it.id })
        // Every value is bound as a string, yet the result equals a typed model, e.g. "2" as call
        // type 2 and "0" as false.
        val c = model.executeModifyQuery(
            "INSERT INTO callLogs (id, call_type, call_time, number, duration, is_processed) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf("c", "2", "$now", "12345", "5", "0")
        )
        assertEquals(CallLogDataModel("c", 2, now, "12345", 5, isProcessed = false), c)
        assertEquals(listOf("c"), model.executeGetQuery("SELECT * FROM callLogs WHERE number = ?", arrayOf("12345")).map { it.id })
        assertEquals(1, model.deleteCallLogById("c"))
        assertNull(model.getCallLogById("c"))
        // After "c" is deleted, only the two rows written through insertOrUpdateCallLog remain.
        assertEquals(setOf("a", "b"), model.getAllCallLogs().map { it.id }.toSet())
    }

    @Test
    fun deleteOldProcessedCallLogsKeepsUnprocessedAndRecentRows() {
        val model = CallLogModel(DatabaseHelper(app)).apply { createTable() }
        // Two days back in milliseconds, now minus 172,800,000, against rows stamped with now
        // itself.
        val twoDaysAgo = now - 2 * 86_400_000L
        listOf(callLog("old-done", twoDaysAgo, true), callLog("old-open", twoDaysAgo, false), callLog("new-done", now, true))
            .forEach { model.insertOrUpdateCallLog(it) }
        model.deleteOldProcessedCallLogs()
        // Only "old-done" goes, because deletion needs a row to be both processed and old.
        assertEquals(setOf("old-open", "new-done"), model.getAllCallLogs().map { it.id }.toSet())
    }

    @Test
    fun callRecordingModel() {
        val model = CallRecordingModel(DatabaseHelper(app))
        model.insertCallRecordingData(CallRecordingDataModel("r1", "o1", "r1.m4a", "file:///r1", null, 0))
        model.insertCallRecordingData(CallRecordingDataModel("r2", "o1", "r2.m4a", "file:///r2", null, 0))
        // Gives r2 a cloud file id and synced flag 1, so r1 is the only unsynced row.
        model.updateSyncStatus("r2", "aws2", 1)
        assertEquals(listOf("r1"), model.getNotSyncedRecordings().map { it.id })
        // cloud_file_id is left out of the insert, so the expected model has null there.
        assertEquals(
            CallRecordingDataModel("r3", "o2", "r3.m4a", "file:///r3", null, 0),
            model.executeModifyQuery(
                "INSERT INTO callRecordings (id, org_id, recording_file_name, recording_file_uri, synced) VALUES (?, ?, ?, ?, ?)",
                arrayOf("r3", "o2", "r3.m4a", "file:///r3", "0")
            )
        )
        assertEquals(listOf("aws2"), model.executeGetQuery("SELECT * FROM callRecordings WHERE synced = ?", arrayOf("1")).map { it.cloudFileId })
        model.deleteCallRecordingData("r1")
        // The list comparison is ordered, so rows are expected back in insertion order.
        assertEquals(listOf("r2", "r3"), model.getCallRecordingData().map { it.id })
    }

    @Test
    fun ndConfigModel() {
        val model = NdConfigModel(DatabaseHelper(app))
        model.insertOrUpdateConfig(NdConfigDataModel("theme", "dark"))
        // Same key as the line before, so the value is replaced instead of a second row being
        // added.
        model.insertOrUpdateConfig(NdConfigDataModel("theme", "light"))
        model.insertOrUpdateConfig(NdConfigDataModel("lang", "en"))
        assertEquals(NdConfigDataModel("theme", "light"), model.getConfigById("theme"))
        assertEquals(1, model.deleteConfigById("lang"))
        assertEquals(listOf(NdConfigDataModel("theme", "light")), model.getAllConfigs())
    }

    @Test
    fun callDataEntityModel() {
        val model = CallDataEntityModel(FlutterDatabaseHelper(app))
        assertEquals(1L, model.insertCallData(callData(1, "c1", "+91 98765 43210", callTime = 100, duration = 20)))
        // Call id "c1" is taken by row 1, so this insert is rejected with -1 even though the
        // number is written differently.
        assertEquals(-1L, model.insertCallData(callData(2, "c1", "98765 43210")))
        // A null call id does not conflict, and the result equals the row's own id, 4.
        assertEquals(4L, model.insertCallData(callData(4, null, "12345")))
        model.insertCallData(callData(3, "c3", "98765 43210", callTime = 200))
        assertEquals(listOf(1), model.getNotSyncedCallLogs().map { it.id })
        // Both row 1 (call time 100) and row 3 (call time 200) hold this number in other
        // spellings; row 3 is expected.
        assertEquals(3, model.getCallDataByMobile("9876543210")?.id)
        assertEquals(1, model.updateCallData(callData(3, "c3", "98765 43210", duration = 9)))
        assertEquals(9, model.getCallDataById(3)?.duration)
        // Sets both flags on row 1; the read by call id below checks both.
        assertEquals(1, model.updateSyncStatus(1, true, true))
        val synced = model.getCallDataByCallId("c1")!!
        assertEquals(listOf(true, true), listOf(synced.syncStatus, synced.isAddedToCallRecordingsTable))
    }
}
