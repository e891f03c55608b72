/*
 * Uploads call recordings kept on the device that have not yet been synced to the backend. For
 * each pending record it either reuses a cloud file id saved on an earlier run, or asks the
 * backend for a presigned URL and file id, PUTs the recording bytes to that URL, and then posts
 * the file id with the record's id and org id. When that post succeeds, a notification is shown
 * and the local record is deleted. When it fails, the file id is stored with sync status 0 so the
 * next run only retries the post. Base URL and token come from the worker's input data, and
 * records are handled one after another on the worker thread.
 */
package com.dravazo.neodove.workers

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dravazo.neodove.database.CallRecordingDataModel
import com.dravazo.neodove.database.CallRecordingModel
import com.dravazo.neodove.database.DatabaseHelper
import com.dravazo.neodove.utils.showNotification
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class CallRecordingSyncWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    /**
     * Builds a new DatabaseHelper and model on each call, so the worker keeps no database state
     * between steps.
     */
    private fun getNotSyncedRecordings(): List<CallRecordingDataModel> {
        val helper = DatabaseHelper(applicationContext)
        val model = CallRecordingModel(helper)
        return model.getNotSyncedRecordings()
    }

    /**
     * Returns a map with the keys "s3Url" and "awsFileId". Either value stays null if the request
     * throws, the status isn't 200, the body has no "data" object, or the field is missing, so
     * callers must check for null.
     */
    private fun getS3Object(fileName: String): Map<String, String?> {
        // Get baseUrl and token from inputData
        val baseUrl = inputData.getString("baseUrl") ?: "https://api.backend.example/"
        val token = inputData.getString("token") ?: ""

        // baseUrl is joined directly to the path, so it must end with a slash.
        val endPoint = "${baseUrl}api/v3/aws/presigned-s3-url/flutter-CallRecordingSyncWorker"
        // Uri.encode percent-encodes the file name so that spaces or ampersands in it cannot break
        // the query string.
        val queryFileName = "?file_upload_type=audio_recordings&file_name=${Uri.encode(fileName)}"

        var s3Url: String? = null
        var awsFileId: String? = null

        try {
            val url = URL(endPoint + queryFileName)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("token", token)

            // Print values for verification
            println("URL: $url")

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Lines are joined without separators
                val response = BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
                    reader.readLines().joinToString("")
                }
                val jsonObject = JSONObject(response)
                // Extract from "data"
                if (jsonObject.has("data")) {
                    val data = jsonObject.getJSONObject("data")
                    if (data.has("url")) {
                        s3Url = data.getString("url")
                    }
                    // This inner try means a failure reading aws_file_id still keeps a URL that
                    // was already read.
                    try {
                        if (data.has("aws_file_id")) {
                            awsFileId = data.getString("aws_file_id")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                println("Failed to fetch S3 URL. Response code: $responseCode")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mapOf("s3Url" to s3Url, "awsFileId" to awsFileId)
    }


    /**
     * filePath is parsed as a Uri and opened through the content resolver, not as a plain file
     * path; the result is true only for a 200 or 201 response, and false for any other status or
     * any exception.
     */
    private fun putFileToS3(url: String, filePath: String): Boolean {
        try {
            val fileUri = Uri.parse(filePath)
            val contentResolver = applicationContext.contentResolver
            val inputStream = contentResolver.openInputStream(fileUri)
            val url = URL(url)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/octet-stream")

            // Write file to stream in chunks to avoid using much memory
            inputStream?.use { input ->
                connection.outputStream.use { output ->
                    val buffer = ByteArray(8 * 1024) // 8KB buffer
                    var bytesRead: Int
                    // read returns -1 at end of stream; each write sends only bytesRead bytes, so
                    // a short last read does not send leftover bytes from the previous chunk.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }
                }
            }

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                println("File uploaded successfully.")
                return true
            } else {
                println("Failed to upload file. Response code: $responseCode")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Posts a JSON body that links the uploaded file to the call record; the result is true only
     * for a 200 response.
     */
    private fun saveAwsFileId(awsFileId: String, userLeadCallId: String, orgId: String): Boolean {
        // Get baseUrl and token from inputData
        val baseUrl = inputData.getString("baseUrl") ?: "https://api.backend.example/"
        val token = inputData.getString("token") ?: ""

        val endPoint = "${baseUrl}api/v1/agent/track-call-duration/update-call-recording"

        try {
            val url = URL(endPoint)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")

            val jsonPayload = JSONObject()
            jsonPayload.put("aws_file_id", awsFileId)
            jsonPayload.put("user_lead_call_id", userLeadCallId)
            jsonPayload.put("org_id", orgId)

            // Closing the output stream finishes the body, and reading responseCode then waits for
            // the server's reply.
            connection.outputStream.use { os ->
                os.write(jsonPayload.toString().toByteArray(Charsets.UTF_8))
            }

            val responseCode = connection.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A record that already has a cloudFileId was uploaded on an earlier run but its backend save
     * failed, so only the save is repeated. If no presigned URL comes back, the record is skipped
     * without a notice and stays pending.
     */
    private fun uploadRecordings() {
        val list = getNotSyncedRecordings()
        for (item in list) {
            // if item.cloudFileId is not null or empty then save aws file id
            if(!item.cloudFileId.isNullOrEmpty()) {
                saveUploadedRecording(item.cloudFileId!!, item)
            }
            else {
                val primaryAwsObject = getS3Object(item.recordingFileName)
                val primaryUrl = primaryAwsObject["s3Url"]
                var awsFileId = primaryAwsObject["awsFileId"]
                if (primaryUrl != null) {
                    val putSuccess = putFileToS3(primaryUrl, item.recordingFileUri)
                    if (putSuccess) {
                       saveUploadedRecording(awsFileId!!, item)
                    } else {
                        showNotification(
                            applicationContext,
                            "Call Recording Sync Failed",
                            "Failed to sync ${item.recordingFileName}."
                        )
                    }
                }
            }
        }
    }

    /**
     * The local row is deleted only after the backend accepts the id; otherwise the id is kept
     * with status 0, which sends the record down the save-only branch of uploadRecordings next
     * time.
     */
    private fun saveUploadedRecording(awsFileId: String, recording: CallRecordingDataModel) {
        val saved = saveAwsFileId(awsFileId, recording.id, recording.orgId)
        val helper = DatabaseHelper(applicationContext)
        val model = CallRecordingModel(helper)

        if (saved) {
            showNotification(
                applicationContext,
                "Call Recording Synced",
                "${recording.recordingFileName} has been synced."
            )
            model.deleteCallRecordingData(recording.id)
        } else {
            model.updateSyncStatus(recording.id, awsFileId, 0)
        }
    }

    /**
     * Success is returned whatever happens to individual records, so WorkManager does not retry
     * this run, and records that remain pending wait for the next time the worker runs.
     */
    override fun doWork(): Result {
        uploadRecordings()

        return Result.success()
    }
}
