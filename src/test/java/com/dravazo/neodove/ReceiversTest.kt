/*
 * Sends phone-state and data broadcasts to the manifest's receivers and follows what reaches a
 * background Flutter engine. Before each test, the receiver's static listener, engine and call
 * state are reset, and two callback handles are registered that record every engine started. start
 * opens MainActivity and calls initialize, so the receiver finds callback handle 11 and the other
 * values in preferences. Calls on the background channel are collected in background, and calls on
 * the foreground channel are collected per test.
 */
package com.dravazo.neodove

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.work.WorkManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.view.FlutterCallbackInformation
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manifest's receivers, started by broadcasts, and the phone-state listener they register. */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    /**
     * The same application that the receivers and MainActivity use, so preferences written by
     * initialize are visible to the receivers.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Gets every call made on the background engine's channel, across the whole test.
     */
    private val background = mutableListOf<MethodCall>()
    /**
     * One entry per engine started, whichever handle started it.
     */
    private val engines = mutableListOf<BinaryMessenger>()

    @Before
    fun dartSide() {
        // The listener, engine and call state are kept for the process; each test starts as a fresh process would.
        listOf("callerPhoneStateListener", "sBackgroundFlutterEngine").forEach {
            // The fields are static, so reflection with a null target clears them. Without this, a
            // listener or engine from an earlier test would carry over.
            CallerPhoneServiceReceiver::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        CallerPhoneServiceReceiver.lastState = TelephonyManager.CALL_STATE_IDLE
        // Handle 11 is the one initialize stores. The engine it starts listens on the background
        // channel.
        FlutterCallbackInformation.register(11L) { dart ->
            engines.add(dart)
            dart.listen("com.neodove.incoming.call_background", background)
        }
        // Handle 0 is also registered, so an engine started with no stored handle would still
        // appear in engines.
        FlutterCallbackInformation.register(0L) { engines.add(it) }
    }

    private fun start(): BinaryMessenger {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().dart
        dart.call(MainActivity.CHANNEL_INCOMING_CALL, "initialize", listOf(11L, 12L, "token1", "http://127.0.0.1:9/"))
        // Waits for the sync that initialize enqueued, so it cannot run during the test.
        WorkManager.getInstance(app).enqueuedWork.last().get(10, TimeUnit.SECONDS)
        return dart
    }

    /**
     * Idling the main looper delivers the broadcast to the receiver before phoneState returns.
     */
    private fun phoneState(state: String, number: String) = app.sendBroadcast(
        Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)
    ).also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun outgoingCallCallsTheStoredCallbackOnTheBackgroundEngine() {
        start()
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "9876543210")
        assertEquals(listOf("call"), background.map { it.method })
        // The arguments are the two handles, the call type, the number, the token and the URL.
        assertEquals(listOf(11L, 12L, "OUTGOING", "9876543210", "token1", "http://127.0.0.1:9/"), background[0].arguments)
    }

    @Test
    fun broadcastsOnFreshReceiversKeepTheCallStateAndOneEngine() {
        // The sequence holds one answered incoming call and two outgoing calls. Only OFFHOOK after
        // IDLE counts as outgoing, so exactly two OUTGOING calls are expected.
        start()
        // Android hands each broadcast to a new receiver instance.
        listOf(
            TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
            TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE,
            TelephonyManager.EXTRA_STATE_OFFHOOK
        ).forEach {
            // A new receiver for each broadcast shows that the call state lives outside any
            // receiver instance.
            CallerPhoneServiceReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, it).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "9876543210"))
        }
        assertEquals(listOf("OUTGOING", "OUTGOING"), background.map { (it.arguments as List<*>)[2] })
        // One engine for all seven broadcasts: later broadcasts reuse the engine the first one
        // started.
        assertEquals(1, engines.size)
    }

    @Test
    fun noStoredCallbackStartsNoEngine() {
        // No initialize was called, so no handle is stored and no engine starts, not even with
        // handle 0.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "9876543210")
        assertEquals(emptyList<BinaryMessenger>(), engines)
    }

    @Test
    fun listenerTellsOfIncomingCallsAndCallEndsAndPostsTheScreenTasks() {
        val screen = start().listen(MainActivity.CHANNEL_INCOMING_CALL)
        // An IDLE broadcast with no call in progress sets up the listener before the call states
        // below arrive.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "")
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        fun call(vararg states: Int) {
            states.forEach { telephony.setCallState(it, "9876543210") }
            // Two seconds passes the listener's one-second task delay, so the screen tasks posted
            // for each call run before the next call starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // A missed call: INCOMING, then INCOMING_CALL_ENDED, and the missed task.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE)
        // An answered incoming call ends with INCOMING_CALL_ENDED and posts tasks 1 and 3.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        // An outgoing call ends with OUTGOING_CALL_ENDED and posts tasks 2 and 3. Task 3 calls
        // nothing on the screen channel, so only three screen methods are expected.
        call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        assertEquals(
            listOf("INCOMING", "INCOMING_CALL_ENDED", "INCOMING", "INCOMING_CALL_ENDED", "OUTGOING_CALL_ENDED"),
            background.map { (it.arguments as List<*>)[2] }
        )
        // setCallState passes the number with every state, so every background call carries it.
        assertTrue(background.all { (it.arguments as List<*>)[3] == "9876543210" })
        assertEquals(listOf("passNullDataMissed", "passNullData", "passNullDataOutgoing"), screen.map { it.method })
    }

    @Test
    fun dataReceiverSavesTheUserIdForFlutter() {
        // The receiver is addressed by class name, so only it gets this broadcast.
        app.sendBroadcast(Intent().setClassName(app, "com.dravazo.neodove.utils.DataReceiver").putExtra("userId", "user7"))
        shadowOf(Looper.getMainLooper()).idle()
        // The shared_preferences plugin stores its values in this file, with keys prefixed by
        // "flutter.", so Flutter reads this value as neouser.
        val flutterPref = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        assertEquals("user7", flutterPref.getString("flutter.neouser", null))
    }
}
