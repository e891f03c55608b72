/*
 * Receives phone-state and outgoing-call broadcasts and tracks the call state in companion fields
 * that outlive each receiver instance. onReceive makes sure a CallerPhoneStateListener is
 * registered with TelephonyManager and that a FlutterLoader is initialized. It then either stores
 * the dialed number or maps the EXTRA_STATE string to a CALL_STATE constant for
 * onCallStateChanged. That method compares the new state with lastState, and when OFFHOOK follows
 * anything but RINGING it calls notifyFlutterEngine. notifyFlutterEngine builds one shared
 * background engine from callback handles kept in shared preferences, then sends the call data to
 * Dart over a MethodChannel.
 */
package com.dravazo.neodove

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.dravazo.neodove.utils.getSharedPref
import com.dravazo.neodove.utils.logData
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation
import java.util.Date

class CallerPhoneServiceReceiver : BroadcastReceiver() {

    /**
     * Must be initialized before notifyFlutterEngine builds an engine, because the Dart callback
     * is loaded from this loader's app bundle path.
     */
    var flutterLoader: FlutterLoader? = null

    companion object {
        /**
         * Preference keys read by notifyFlutterEngine; both handle keys must hold non-zero values
         * before an engine can be started.
         */
        const val CALLBACK_KEY = "callerPluginCallbackHandler"
        const val CALLBACK_USER_KEY = "callerPluginCallbackHandlerUser"
        const val FLAVOUR_URL_KEY = "flavor_url"
        const val AUTH_TOKEN_KEY = "neodove_auth_token"
        const val TAG: String = "CallerPhoneServiceReceiver"


        /**
         * Held statically so the listener is created and registered with TelephonyManager only on
         * the first broadcast in the process.
         */
        @SuppressLint("StaticFieldLeak")
        private var callerPhoneStateListener: CallerPhoneStateListener? = null

        /** One background engine for the process, reused by every receiver instance. */
        private var sBackgroundFlutterEngine: FlutterEngine? = null

        /** Android hands each broadcast to a new receiver, so the call state is kept here. */
        var lastState = TelephonyManager.CALL_STATE_IDLE
        var callStartTime: Date? = null
        var isIncoming = false
        var savedNumber: String? = null
    }
    private var channel: MethodChannel? = null
    private var telephony: TelephonyManager? = null

    /**
     * Reads both handles, the flavour URL and the token; only when no engine exists yet does it
     * resolve the first handle and start it in a new engine.
     */
    internal fun notifyFlutterEngine(context: Context, callType: CallType, callerId: String) {
        val args = ArrayList<Any?>()
        val pref = context.getSharedPref()
        val callbackHandle: Long = pref.getLong(CALLBACK_KEY, 0)
        val callbackUserHandle: Long = pref.getLong(CALLBACK_USER_KEY, 0)
        val flavourUrl = pref.getString(FLAVOUR_URL_KEY, "https://api.callcrm.example/")
        val authToken = pref.getString(AUTH_TOKEN_KEY, "")
        if (sBackgroundFlutterEngine == null) {
            logData("Caller phone state listener", TAG)
            // 0 is the default passed to getLong, so zero means a handle was never stored;
            // returning leaves the engine null so a later call tries again.
            if (callbackHandle == 0L || callbackUserHandle == 0L) {
                logData("Incoming call method:- Fatal: No callback registered", TAG)
                return
            }
            logData(
                "Incoming call method:- Found callback handler $callbackHandle" +
                        "user callback handler $callbackUserHandle" +
                        "user flavor url $flavourUrl",
                TAG
            )
            // Only the first handle becomes the Dart entry point; the user handle is only passed
            // along as an argument.
            val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
            if (callbackInfo == null) {
                logData("Incoming call method Fatal: failed to find callback", TAG)
                return
            }

            // ensureInitializationComplete blocks until loading finishes, which findAppBundlePath
            // and the engine both need.
            if (flutterLoader == null) {
                flutterLoader = FlutterLoader()
                flutterLoader?.startInitialization(context)
                flutterLoader?.ensureInitializationComplete(context, null)
            }
            // Create an instance of FlutterEngine.
            sBackgroundFlutterEngine = FlutterEngine(context)
            val assets: AssetManager = context.assets
            val appBundlePath = flutterLoader!!.findAppBundlePath()
            val sBackgroundCallbackDispatcher: DartExecutor.DartCallback =
                DartExecutor.DartCallback(assets, appBundlePath, callbackInfo)
            // The engine is kept in the companion, so later calls skip this whole block and reuse
            // the running Dart code.
            sBackgroundFlutterEngine!!.dartExecutor.executeDartCallback(sBackgroundCallbackDispatcher)

        }
        logData("Final flavor $flavourUrl $sBackgroundFlutterEngine", TAG)

        // The channel is rebuilt on each call, but the engine is created only once per process
        // and then reused.
        if (sBackgroundFlutterEngine != null) {
            channel = MethodChannel(
                sBackgroundFlutterEngine!!.dartExecutor.binaryMessenger, "com.neodove.incoming.call_background"
            )
            // List order is handle, user handle, call type name, number, token, URL; reordering
            // changes what each index holds for the Dart handler.
            args.add(callbackHandle)
            args.add(callbackUserHandle)
            args.add(callType.toString())
            args.add(callerId)
            args.add(authToken)
            args.add(flavourUrl)
            channel?.invokeMethod(
                "call", args
            )
        }
    }

    /**
     * Example: RINGING after IDLE marks an incoming call; a following OFFHOOK comes after RINGING
     * and sends nothing, while IDLE then OFFHOOK is treated as outgoing and notifies Dart.
     */
    fun onCallStateChanged(context: Context, state: Int, number: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                    isIncoming = true
                    callStartTime = Date()
                    savedNumber = number
                    logData("Phone State event PHONE_RINGING number: $number", TAG)
                }
            }

            TelephonyManager.CALL_STATE_OFFHOOK -> {
                // A number already stored from NEW_OUTGOING_CALL is kept; the argument only fills
                // an empty value.
                if (savedNumber.isNullOrEmpty()) {
                    savedNumber = number
                }
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false
                    callStartTime = Date()
                    logData("Phone State event STATE_OFFHOOK $savedNumber", TAG)
                    notifyFlutterEngine(context, CallType.OUTGOING, savedNumber!!)
                }
            }
        }
        // Updated after every event so the next transition is judged against this one.
        lastState = state
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (callerPhoneStateListener == null) {
            flutterLoader = FlutterLoader()
            flutterLoader?.startInitialization(context)
            flutterLoader?.ensureInitializationComplete(context, null)
            callerPhoneStateListener = CallerPhoneStateListener(context, intent, flutterLoader!!)
            callerPhoneStateListener?.setMobile(savedNumber)
            telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                telephony?.listen(callerPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

            } catch (e: Exception) {

            }
        }
        // A receiver created after the listener exists skips the block above, so its loader is set
        // up here.
        if (flutterLoader == null) {
            flutterLoader = FlutterLoader()
            flutterLoader?.startInitialization(context)
            flutterLoader?.ensureInitializationComplete(context, null)

        }
        try {
            // This broadcast only records the dialed number; the later OFFHOOK event reads it from
            // savedNumber.
            if (intent.action == "android.intent.action.NEW_OUTGOING_CALL") {
                //Outgoing call
                savedNumber = intent.extras?.getString("android.intent.extra.PHONE_NUMBER")
            } else {
                val stateStr = intent.extras?.getString(TelephonyManager.EXTRA_STATE)
                // Broadcasts without the incoming-number extra return here, so lastState does not
                // advance for them.
                if(!intent.extras!!.containsKey(TelephonyManager.EXTRA_INCOMING_NUMBER)){
                    return
                }
                savedNumber = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
                // Any unrecognized state string is treated as IDLE.
                val state = when (stateStr) {
                    TelephonyManager.EXTRA_STATE_IDLE -> {
                        TelephonyManager.CALL_STATE_IDLE
                    }

                    TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                        TelephonyManager.CALL_STATE_OFFHOOK
                    }

                    TelephonyManager.EXTRA_STATE_RINGING -> {
                        TelephonyManager.CALL_STATE_RINGING
                    }

                    else -> {
                        TelephonyManager.CALL_STATE_IDLE
                    }
                }
                onCallStateChanged(context, state, savedNumber)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
