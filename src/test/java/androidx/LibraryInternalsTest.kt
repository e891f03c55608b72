/*
 * Checks a set of small dispatcher classes inside the androidx and Firebase libraries, running
 * under Robolectric. Each case builds a receiver object, hands it to a dispatcher together with an
 * integer kind and operands, and triggers it. The case then compares Recorder.calls, which
 * collects one list per reached target in the form name, receiver, then operands, with the list
 * the case expects. Every case goes through reaches, except the first check in
 * adServicesCallbacks, which cannot know the completer object in advance.
 */
package androidx

import android.app.NotificationManager
import android.content.Context
import android.graphics.PixelFormat
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.privacysandbox.ads.adservices.java.internal.a_2 as AdCallback
import androidx.room.QueryInterceptorDatabase
import androidx.room.c_2 as RoomC2
import androidx.room.d as RoomD
import androidx.room.h_2 as RoomH2
import androidx.transition.a_2 as Transition
import androidx.room.RoomTrackingLiveData
import androidx.window.area.RearDisplaySessionImpl
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.c_2 as AreaC2
import androidx.window.area.d as AreaD
import androidx.window.area.e as AreaE
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.IdGenerator
import androidx.work.impl.utils.a_2 as WorkCallable
import androidx.work.impl.utils.futures.SettableFuture
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.inappmessaging.internal.CampaignCacheClient
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.installations.FirebaseInstallations
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.installations.firebase_app_installations.FirebaseInstallationsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Recorder

/** The first commit's library-internal dispatchers: each selector reaches its target with its operands. */
@RunWith(RobolectricTestRunner::class)
class LibraryInternalsTest {
    /**
     * Each expected argument is one recorded call. The run block must produce exactly these calls,
     * in this order and no others.
     */
    private fun reaches(vararg expected: List<Any?>, run: () -> Unit) {
        // Cleared first, so calls recorded by an earlier case in the same test cannot match.
        Recorder.calls.clear()
        run()
        // Lists compare element by element with equals, so operands must be equal, not merely of
        // the same type.
        assertEquals(expected.toList(), Recorder.calls)
    }

    @Test
    fun roomRunnables() {
        // The kind is the character's index: kind 0 expects QueryInterceptorDatabase.c, and kind 2
        // expects QueryInterceptorDatabase.d.
        val db = QueryInterceptorDatabase()
        "cedfhj".forEachIndexed { kind, name -> reaches(listOf("QueryInterceptorDatabase.$name", db)) { RoomC2(db, kind).run() } }
        // Kind 9 lies outside the six indexes above and is expected to reach j, the same target as
        // kind 5.
        reaches(listOf("QueryInterceptorDatabase.j", db)) { RoomC2(db, 9).run() }
        val liveData = RoomTrackingLiveData()
        // The two kinds reach two different RoomTrackingLiveData targets on the same object.
        reaches(listOf("RoomTrackingLiveData.h", liveData)) { RoomH2(liveData, 0).run() }
        reaches(listOf("RoomTrackingLiveData.g", liveData)) { RoomH2(liveData, 1).run() }

        // The array is passed as the query's argument array. Array equality is by reference, so
        // the recorded operand must be this same array.
        val args = arrayOf<Any>(1)
        val source = TaskCompletionSource<Any>()
        val throwable = Throwable()
        // Each case is the expected record: target name, receiver, and two operands. The case's
        // index is the kind handed to RoomD below, so the order of this list matters.
        val cases = listOf(
            listOf("QueryInterceptorDatabase.g", db, "SELECT ?", args),
            listOf("QueryInterceptorDatabase.a", db, "SELECT ?", listOf(1)),
            listOf("WorkerUpdater.b", SettableFuture(), WorkManagerImpl(), null),
            listOf("CrashlyticsCore.i", CrashlyticsCore(), throwable, mapOf("k" to "v")),
            listOf("FlutterFirebaseAnalyticsPlugin.d", FlutterFirebaseAnalyticsPlugin(), "event", source),
            listOf("FlutterFirebaseCorePlugin.g", FlutterFirebaseCorePlugin(), null, source),
            listOf("FlutterFirebaseCrashlyticsPlugin.e", FlutterFirebaseCrashlyticsPlugin(), source, null),
            listOf("FlutterFirebaseMessagingPlugin.p", FlutterFirebaseMessagingPlugin(), mapOf("k" to "v"), source),
        )
        // call[1] to call[3] are taken from the expected record, so the dispatcher must pass its
        // receiver and both operands through unchanged.
        cases.forEachIndexed { kind, call -> reaches(call) { RoomD(kind, call[1], call[2], call[3]).run() } }
    }

    @Test
    fun workCallable() {
        val source = TaskCompletionSource<Any>()
        // The index in this list is again the kind. The DisplayCallbacksImpl case uses a
        // TaskCompletionSource as its receiver.
        val cases = listOf(
            listOf("IdGenerator.b", IdGenerator()),
            listOf("CrashlyticsCore.b", CrashlyticsCore()),
            listOf("CampaignCacheClient.a", CampaignCacheClient()),
            listOf("DisplayCallbacksImpl.e", source),
            listOf("FirebaseInstallations.a", FirebaseInstallations()),
        )
        // Runs through call() rather than run(), so the dispatcher is driven through its Callable
        // entry.
        cases.forEachIndexed { kind, call -> reaches(call) { WorkCallable(call[1], kind).call() } }
    }

    @Test
    fun windowAreaCallbacks() {
        // Both objects are placed in the recorded list, so the callback must keep the exact
        // consumer and session it was built with.
        val consumer = WindowAreaControllerImpl.RearDisplaySessionConsumer()
        val session = RearDisplaySessionImpl()
        reaches(listOf("RearDisplaySessionConsumer.a", consumer, session)) { AreaC2(consumer, session).run() }
        val controller = WindowAreaControllerImpl()
        // The value given to accept is recorded after the null operand that was passed to the
        // constructor.
        reaches(listOf("WindowAreaControllerImpl\$windowAreaInfos\$1.b", controller, null, 2)) { AreaD(controller, null).accept(2) }
        reaches(listOf("WindowAreaControllerImpl\$windowAreaInfos\$1.a", controller, null, null)) { AreaE(controller, null).accept(null) }
    }

    @Test
    fun adServicesCallbacks() {
        val deferred = CompletableDeferred<Int>()
        // This check does not use reaches because the completer is created inside getFuture, so
        // its identity is not known in advance.
        Recorder.calls.clear()
        CallbackToFutureAdapter.getFuture(AdCallback(0, deferred, "tag"))
        // Only the first three items of the one recorded call are compared. The fourth is checked
        // by type below.
        assertEquals(listOf("CoroutineAdapterKt.a", deferred, "tag"), Recorder.calls.single().take(3))
        assertTrue(Recorder.calls.single()[3] is CallbackToFutureAdapter.Completer<*>)
        val display = com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay()
        val message = InAppMessage()
        // The two nulls show where the constructor's null and the second argument of
        // displayMessage fall in the record.
        reaches(listOf("FirebaseInAppMessagingDisplay.a", display, null, message, null)) {
            AdCallback(0, display, null).displayMessage(message, null)
        }
        val uploader = Uploader()
        // Kinds 1 and 2 on the same Uploader reach two different targets, each with the operand
        // passed to the constructor.
        reaches(listOf("Uploader.e", uploader, listOf(1))) { AdCallback(1, uploader, listOf(1)).execute() }
        reaches(listOf("Uploader.h", uploader, mapOf(1 to 2))) { AdCallback(2, uploader, mapOf(1 to 2)).execute() }

        // Every onComplete case below receives this one task, so the recorded task can be compared
        // by identity.
        val task = TaskCompletionSource<Any>().task
        val plugin = FlutterFirebaseAnalyticsPlugin()
        val callback: (Any?) -> Unit = {}
        "iksmholtju".forEachIndexed { kind, name ->
            reaches(listOf("FlutterFirebaseAnalyticsPlugin.$name", plugin, callback, task)) {
                // Kinds 0 to 9 follow the letters of the string: kind 0 expects
                // FlutterFirebaseAnalyticsPlugin.i, and kind 9 expects u.
                AdCallback(kind, plugin, callback).onComplete(task)
            }
        }
        // Kind 10 uses a different plugin class and a null second operand.
        val installations = FirebaseInstallationsPlugin()
        reaches(listOf("FirebaseInstallationsPlugin.d", installations, null, task)) {
            AdCallback(10, installations, null).onComplete(task)
        }
    }

    @Test
    fun transitionWrapsApi29PlatformCalls() {
        // The application's real NotificationManager under Robolectric, so the effects can be read
        // back from it.
        val context = RuntimeEnvironment.getApplication()
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // o is expected to set the notification delegate to the Google Play services package, and
        // B is expected to clear it to null.
        Transition.o(notifications)
        assertEquals("com.google.android.gms", notifications.notificationDelegate)
        Transition.B(notifications)
        assertEquals(null, notifications.notificationDelegate)

        // The reader is expected to keep the requested 64 by 32 size, with RGBA_8888 format and at
        // most 3 images.
        val reader = Transition.f(64, 32)
        assertEquals(listOf(64, 32, PixelFormat.RGBA_8888, 3), listOf(reader.width, reader.height, reader.imageFormat, reader.maxImages))
        assertEquals("WINDOW_AREA_REAR_DISPLAY", Transition.h().interfaceDescriptor)
        // Two calls must return different objects, so h builds a new one each time.
        assertNotSame(Transition.h(), Transition.h())

        val view = View(context)
        // n takes the visibility first and the view second.
        Transition.n(View.INVISIBLE, view)
        assertEquals(View.INVISIBLE, view.visibility)
    }
}
