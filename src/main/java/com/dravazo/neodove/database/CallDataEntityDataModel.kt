/*
 * Holds one call's record as a read-only value: lead, campaign, user and organization identifiers,
 * disposition, sync and retry state, timestamps, and call recording file details.
 */
package com.dravazo.neodove.database

/**
 * Only id has a default (null), so every other property must be passed when constructing; equality
 * and copy() cover all of them.
 */
data class CallDataEntityDataModel(

    val id: Int?=null,

    val callId: String?,
    val leadId: String,
    val campaignId: String,
    val contactId: String?,

    val disposeId: String?,
    val newDisposeId: String?,

    val userId: String,
    val orgId: String,
    val number: String,
    val duration: Int?,
    val callType: Int,
    val syncStatus: Boolean,
    val callTime: Long,
    val retryCount: Int,
    val retryTime: Long?,
    val syncedAt: Long?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val executedTime: String?,
    val ulcId: String?,

    //for Call Recording values
    val recordingFileName: String?,
    val recordingFileUri: String?,
    val isAddedToCallRecordingsTable: Boolean?,
    val callOrigin: String?

)
