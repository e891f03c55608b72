package com.dravazo.neodove

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** The Dart side of the started app's engine. */
val MainActivity.dart: BinaryMessenger
    get() = flutterEngine.dartExecutor.dartSide

/** What one call from the Dart side was answered. */
class Answer : MethodChannel.Result {
    var value: Any? = null
    var notImplemented = false

    override fun success(result: Any?) {
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        throw AssertionError("$errorCode: $errorMessage")
    }

    override fun notImplemented() {
        notImplemented = true
    }
}

/** The Dart side invokes one of the app's methods and reads the answer. */
fun BinaryMessenger.call(channel: String, method: String, arguments: Any?): Answer =
    Answer().also { MethodChannel(this, channel).invokeMethod(method, arguments, it) }

/** The Dart side listens on a channel and keeps the calls the app makes on it. */
fun BinaryMessenger.listen(channel: String, calls: MutableList<MethodCall> = mutableListOf()): MutableList<MethodCall> {
    MethodChannel(this, channel).setMethodCallHandler { call, result ->
        calls.add(call)
        result.success(null)
    }
    return calls
}

/** A content provider answering each query with the rows a test gives for its URI, as the phone's storage or call log would. */
class RowsProvider : ContentProvider() {
    companion object {
        var rows: (Uri) -> Cursor? = { null }

        fun register(authority: String) {
            Robolectric.buildContentProvider(RowsProvider::class.java)
                .create(ProviderInfo().also { it.authority = authority })
        }
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) = rows(uri)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
