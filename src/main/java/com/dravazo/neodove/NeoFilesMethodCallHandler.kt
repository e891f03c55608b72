/*
 * Serves the "com.neodove.neo_files" method channel, giving Dart access to the FileUtils lookups.
 * The private wrappers supply the handler's context and adapt argument types. onMethodCall parses
 * the string arguments into URIs before calling them. Each reply is the map or list that FileUtils
 * returns, and unknown methods are answered with notImplemented.
 */
package com.dravazo.neodove

import android.content.Context
import android.net.Uri
import com.dravazo.neodove.utils.logData
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class NeoFilesMethodCallHandler(val context: Context) : MethodChannel.MethodCallHandler {
    companion object {
        const val CHANNEL_NEO_FILES = "com.neodove.neo_files"
        const val getFile = "getFile"
        const val getFiles = "getFiles"
        const val getCallRecordingForCallLog = "getCallRecordingForCallLog"
    }

    private fun getFile(uri: Uri): Map<String, String> {
        return FileUtils.getFile(context, uri)
    }

    private fun getFiles(uri: Uri): List<Map<String, String>> {
        return FileUtils.getFiles(context, uri);
    }

    /**
     * callEndTime arrives as a Number because the channel may deliver integers as Int or Long. It
     * is widened to Long here.
     */
    private fun getCallRecordingForCallLog(phone: String, callEndTime: Number, recordingFolder: Uri): Map<String, Any> {
        return FileUtils.getCallRecordingForCallLog(context, phone, callEndTime.toLong(), recordingFolder)
    }

    @Throws(IOException::class)
    private fun readFile(uri: Uri): String {
        return FileUtils.readFile(context, uri)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        logData("NeoFilesMethodCallHandler onMethodCall called")
        when (call.method) {
            getFiles -> {
                // For getFiles the "uri" argument must be a tree URI, since FileUtils derives the
                // tree document ID from it.
                val uri = Uri.parse(call.argument<String>("uri"))
                val resultList = getFiles(uri)
                result.success(resultList)
            }

            getCallRecordingForCallLog -> {
                val phone = call.argument<String>("phone") ?: ""
                // A missing end time becomes 0, and a missing folder becomes an empty URI string.
                // Either one makes FileUtils return an empty map, because an empty parsed URI
                // compares equal to Uri.EMPTY.
                val callEndTime = call.argument<Number>("callEndTime") ?: 0
                val recordingFolder = call.argument<String>("recordingFolder");
                val recordingFolderUri = Uri.parse(recordingFolder ?: "")
                val resultList = getCallRecordingForCallLog(phone, callEndTime, recordingFolderUri)
                result.success(resultList);
            }

            getFile -> {
                val uri = Uri.parse(call.argument<String>("uri"))
                val resultList = getFile(uri)
                result.success(resultList)
            }

            else -> result.notImplemented()
        }
    }
}
