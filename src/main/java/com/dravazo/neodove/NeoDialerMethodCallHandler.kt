/*
 * Serves the "com.neodove.neodialer" method channel by forwarding each recognised method to a
 * Context extension function from the utils package. It replies true as soon as that function
 * returns, and unknown methods get notImplemented.
 */
package com.dravazo.neodove

import android.content.Context
import com.dravazo.neodove.utils.logData
import com.dravazo.neodove.utils.stopSupportTracking
import com.dravazo.neodove.utils.syncCallMetaData
import com.dravazo.neodove.utils.syncNeoDialerUserID
import com.dravazo.neodove.utils.syncNewDispose
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NeoDialerMethodCallHandler(val ctx: Context) : MethodChannel.MethodCallHandler {
    val TAG = "NeoDialerMethodCallHandler"

    companion object {
        const val CHANNEL_NEODIALER = "com.neodove.neodialer"
        const val METHOD_SYNC_NEODIALER_USERID = "sync_neoDialer_userId"
        const val METHOD_NEW_DISPOSE = "update_new_dispose_id"
        const val METHOD_CALL_METADATA = "call_meta_data"
        const val METHOD_STOP_SUPPORT_CALL_SYNC = "stop_support_call_sync"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The "data" argument is read untyped here only for logging. The methods that need it read
        // it again as a String.
        val argument = call.argument<Any>("data")
        logData("$TAG onMethodCall called for ${call.method}\nand arguments is:- ${argument}", TAG)
        when (call.method) {
            METHOD_NEW_DISPOSE -> {
                // A missing "data" argument becomes an empty string before it is passed on.
                val data = call.argument<String>("data") ?: ""
                logData("data is:-  $data", TAG)
                ctx.syncNewDispose(data);
                result.success(true);
            }

            METHOD_STOP_SUPPORT_CALL_SYNC -> {
                logData("initSupportMethodChannel METHOD_STOP_SYNC_DATA_SUPPORT", TAG)
                ctx.stopSupportTracking();
                result.success(true);
            }

            // This method and the stop-tracking method take no arguments.
            METHOD_SYNC_NEODIALER_USERID -> {
                ctx.syncNeoDialerUserID();
                result.success(true);
            }

            METHOD_CALL_METADATA -> {
                val data = call.argument<String>("data") ?: ""
                logData("data is 1:-  $data", TAG)
                ctx.syncCallMetaData(data);
                result.success(true);
            }

            else -> result.notImplemented()
        }

    }
}
