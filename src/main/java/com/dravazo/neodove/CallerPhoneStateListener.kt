package com.dravazo.neodove

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.dravazo.neodove.utils.logData
import io.flutter.embedding.engine.loader.FlutterLoader

/**
 * Follows the call state for the process. Tells the background Flutter engine of an incoming call
 * and of the end of every call, through the receiver's own notifyFlutterEngine, and posts
 * MainActivity's after-call tasks.
 */
class CallerPhoneStateListener(
    private val context: Context,
    intent: Intent,
    flutterLoader: FlutterLoader
) : PhoneStateListener() {
    companion object {
        const val TAG = "CallerPhoneStateListener"

        /** Gives the system time to write its call log entry before the tasks read it. */
        const val TASK_DELAY_MS = 1000L
    }

    private val receiver = CallerPhoneServiceReceiver().also { it.flutterLoader = flutterLoader }
    private var mobile: String? = null
    private var lastState = TelephonyManager.CALL_STATE_IDLE
    private var isIncoming = false

    /** The number of a call whose state change carries none. */
    fun setMobile(number: String?) {
        mobile = number
    }

    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        if (!phoneNumber.isNullOrEmpty()) mobile = phoneNumber
        logData("Call state $state after $lastState for $mobile", TAG)
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                isIncoming = true
                notify(CallType.INCOMING)
            }

            TelephonyManager.CALL_STATE_OFFHOOK -> if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                isIncoming = false
            }

            TelephonyManager.CALL_STATE_IDLE -> when {
                // Ringing straight to idle: a missed call.
                lastState == TelephonyManager.CALL_STATE_RINGING -> {
                    notify(CallType.INCOMING_CALL_ENDED)
                    post(0)
                }

                lastState == TelephonyManager.CALL_STATE_OFFHOOK && isIncoming -> {
                    notify(CallType.INCOMING_CALL_ENDED)
                    post(1, 3)
                }

                lastState == TelephonyManager.CALL_STATE_OFFHOOK -> {
                    notify(CallType.OUTGOING_CALL_ENDED)
                    post(2, 3)
                }
            }
        }
        lastState = state
    }

    private fun notify(callType: CallType) {
        receiver.notifyFlutterEngine(context, callType, mobile ?: "")
    }

    private fun post(vararg kinds: Int) {
        val activity = MainActivity.instance ?: return
        val handler = Handler(Looper.getMainLooper())
        kinds.forEach { handler.postDelayed(MainActivityTask(activity, it), TASK_DELAY_MS) }
    }
}
