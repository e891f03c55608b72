/*
 * Sets up the app's Flutter screen and the native side of its method channels. When the engine is
 * configured, it registers three handlers and the foreground call channel, whose only method,
 * initialize, stores four values in shared preferences and starts a recording sync. The activity
 * keeps itself in the static instance from onCreate to onDestroy. The companion's static methods
 * take that instance and either call the Flutter screen with null arguments or copy a call
 * duration from the system call log into the Flutter side's call table.
 */
package com.dravazo.neodove

import android.os.Bundle
import android.provider.CallLog
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.AUTH_TOKEN_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.CALLBACK_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.CALLBACK_USER_KEY
import com.dravazo.neodove.CallerPhoneServiceReceiver.Companion.FLAVOUR_URL_KEY
import com.dravazo.neodove.database.CallDataEntityModel
import com.dravazo.neodove.database.CallLogModel
import com.dravazo.neodove.database.DatabaseHelper
import com.dravazo.neodove.database.FlutterDatabaseHelper
import com.dravazo.neodove.utils.getSharedPref
import com.dravazo.neodove.utils.logData
import com.dravazo.neodove.workers.CallRecordingSyncWorker
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The start: registers the native channels on the Flutter engine and keeps the foreground call
 * channel, on which the Flutter side hands over the handles the phone-state code reads.
 */
class MainActivity : FlutterActivity() {
    /**
     * Stays null until configureFlutterEngine runs. Until then, the companion's invokeMethod calls
     * do nothing, so a task posted before the engine is configured is dropped without an error.
     */
    private var callChannel: MethodChannel? = null

    companion object {
        const val TAG = "MainActivity"
        const val CHANNEL_INCOMING_CALL = "com.neodove.incoming.call"
        const val METHOD_INITIALIZE = "initialize"

        /** The created activity, for the phone-state listener to post to; null when there is none. */
        var instance: MainActivity? = null
            /**
             * Only onCreate and onDestroy change it, so other code can read it but not replace it.
             */
            private set

        @JvmStatic
        fun postPassNullDataMissed(activity: MainActivity) {
            // The three notify methods send no arguments; the Flutter screen learns only which
            // kind of call ended.
            activity.callChannel?.invokeMethod("passNullDataMissed", null)
        }

        @JvmStatic
        fun postPassNullData(activity: MainActivity) {
            activity.callChannel?.invokeMethod("passNullData", null)
        }

        @JvmStatic
        fun postPassNullDataOutgoing(activity: MainActivity) {
            activity.callChannel?.invokeMethod("passNullDataOutgoing", null)
        }

        /**
         * Stores the duration of the newest system call log entry in the Flutter side's row for
         * that number; nothing changes when either is missing.
         */
        @JvmStatic
        fun postCallDurationLookup(activity: MainActivity) {
            // Sorting by DATE DESC puts the newest call first, so only the first row is read. A
            // null cursor, which a provider returns when it cannot answer, ends the lookup with no
            // change.
            val cursor = activity.contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.DURATION),
                null,
                null,
                "${CallLog.Calls.DATE} DESC"
            ) ?: return
            // use closes the cursor on every path out of the block, including the early returns
            // below.
            cursor.use {
                // An empty call log leaves the Flutter table untouched.
                if (!it.moveToFirst()) return
                val model = CallDataEntityModel(FlutterDatabaseHelper(activity))
                // The Flutter row is found by the call log's number. If no row matches, nothing is
                // written.
                val callData = model.getCallDataByMobile(it.getString(0)) ?: return
                // copy keeps every other field of the row and replaces only the duration, which
                // CallLog gives in seconds.
                model.updateCallData(callData.copy(duration = it.getInt(1)))
                logData("Call duration ${it.getInt(1)} stored for ${callData.number}", TAG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so a task posted during creation finds no instance and posts
        // nothing.
        instance = this
    }

    override fun onDestroy() {
        // The instance is cleared only if it is still this activity. A newer activity that was
        // created before this one was destroyed stays reachable.
        if (instance == this) instance = null
        super.onDestroy()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, NeoDBMethodCallHandler.CHANNEL_NEO_DB)
            .setMethodCallHandler(NeoDBMethodCallHandler(this))
        MethodChannel(messenger, NeoFilesMethodCallHandler.CHANNEL_NEO_FILES)
            .setMethodCallHandler(NeoFilesMethodCallHandler(this))
        MethodChannel(messenger, NeoDialerMethodCallHandler.CHANNEL_NEODIALER)
            .setMethodCallHandler(NeoDialerMethodCallHandler(this))
        // Runs on every engine configuration because DatabaseHelper.onCreate does not create
        // callLogs.
        CallLogModel(DatabaseHelper(this)).createTable()
        // Kept in a field so the static notify methods can call the Flutter screen on this same
        // channel.
        callChannel = MethodChannel(messenger, CHANNEL_INCOMING_CALL).apply {
            setMethodCallHandler { call, result ->
                if (call.method == METHOD_INITIALIZE) {
                    // A non-list argument throws ClassCastException here, and a list with fewer
                    // than four items throws IndexOutOfBoundsException in initialize.
                    initialize(call.arguments as List<*>)
                    result.success(true)
                } else {
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Takes [callbackHandle, userCallbackHandle, authToken, flavorUrl], stores them for
     * CallerPhoneServiceReceiver and starts the recording sync with the same URL and token.
     */
    private fun initialize(args: List<*>) {
        // The handles arrive as any Number and are widened with toLong, so Integer and Long are
        // both accepted. The token and URL may be null; putString with null removes the key.
        val authToken = args[2] as String?
        val flavorUrl = args[3] as String?
        getSharedPref().edit()
            .putLong(CALLBACK_KEY, (args[0] as Number).toLong())
            .putLong(CALLBACK_USER_KEY, (args[1] as Number).toLong())
            .putString(AUTH_TOKEN_KEY, authToken)
            .putString(FLAVOUR_URL_KEY, flavorUrl)
            .apply()
        // The worker gets the same URL and token as the preferences, under its own keys.
        val inputData = Data.Builder()
            .putString("baseUrl", flavorUrl)
            .putString("token", authToken)
            .build()
        // Each initialize call enqueues another one-time sync; nothing is deduplicated.
        WorkManager.getInstance(this)
            .enqueue(OneTimeWorkRequest.Builder(CallRecordingSyncWorker::class.java).setInputData(inputData).build())
    }
}
