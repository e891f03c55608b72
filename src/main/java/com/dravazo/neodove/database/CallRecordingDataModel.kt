/*
 * Immutable record of a call recording's ids, file location, optional cloud file id and sync
 * state.
 */
package com.dravazo.neodove.database

data class CallRecordingDataModel(
    val id: String,
    val orgId: String,
    val recordingFileName: String,
    val recordingFileUri: String,
    val cloudFileId: String?,
    val synced: Int
)
