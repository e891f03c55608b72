/*
 * Carries one call log entry, with optional recording file fields and a processed flag.
 */
package com.dravazo.neodove.database

data class CallLogDataModel (
    val id: String,
    val callType: Int,
    val callTime: Long,
    val number: String,
    val duration: Int,
    val recordingFileName: String? = null,
    val recordingFileUri: String? = null,
    val isProcessed: Boolean
)
