/*
 * A single callback object that can serve as a future resolver, a synchronization critical
 * section, an in-app message display, or a Task completion listener, storing a selector and two
 * untyped operands that each callback casts and forwards to a static method. Which interface
 * method the caller invokes decides how the fields are read, so a given instance is only
 * meaningful for the callback it was built for. The selector matters only in execute and
 * onComplete, where the same number picks different targets.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import android.app.Activity;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.installations.firebase_app_installations.FirebaseInstallationsPlugin;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;

/**
 * A mismatch between the selector and the runtime types of target and payload is not caught when
 * the object is built; it only shows up as a ClassCastException when the callback runs.
 */
public final class a_2 implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, FirebaseInAppMessagingDisplay, OnCompleteListener {

    /**
     * Selector read only by execute and onComplete; attachCompleter and displayMessage ignore it.
     */
    public final int kind;
    /**
     * Receiver or first operand, cast per callback to a Deferred, display, Uploader, or plugin.
     */
    public final Object target;
    public final Object payload;

    /**
     * Arguments are stored as given, with no null or type checks.
     */
    public a_2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Passes the returned tag object straight back to the adapter, so whatever
        // CoroutineAdapterKt.a returns becomes the completer's debug tag.
        return CoroutineAdapterKt.a((Deferred) this.target, this.payload, completer);
    }

    @Override
    public final void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        // target must be the display implementation and payload the Activity to show on; both casts
        // happen on each call.
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a((com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) this.target, (Activity) this.payload, inAppMessage, callbacks);
    }

    @Override
    public final Object execute() {
        final Uploader uploader = (Uploader) this.target;

        // Only 1 selects the Iterable path; every other value, including 0, treats payload as a
        // Map. For example, a_2(1, uploader, events) returns Uploader.e(uploader, events), while a_2(2,
        // uploader, map) returns Uploader.h(uploader, map).
        switch (this.kind) {
            case 1:
                return Uploader.e(uploader, (Iterable) this.payload);
            default:
                return Uploader.h(uploader, (Map) this.payload);
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Selectors 0 to 9 all route to the analytics plugin with payload as a Function1 callback,
        // each to a different static method.
        switch (this.kind) {
            case 0:
                FlutterFirebaseAnalyticsPlugin.i((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 1:
                FlutterFirebaseAnalyticsPlugin.k((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 2:
                FlutterFirebaseAnalyticsPlugin.s((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 3:
                FlutterFirebaseAnalyticsPlugin.m((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 4:
                FlutterFirebaseAnalyticsPlugin.h((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 5:
                FlutterFirebaseAnalyticsPlugin.o((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 6:
                FlutterFirebaseAnalyticsPlugin.l((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 7:
                FlutterFirebaseAnalyticsPlugin.t((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 8:
                FlutterFirebaseAnalyticsPlugin.j((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            case 9:
                FlutterFirebaseAnalyticsPlugin.u((FlutterFirebaseAnalyticsPlugin) this.target, (Function1) this.payload, task);
                return;
            // Any selector outside 0 to 9 is assumed to carry an installations plugin and a
            // MethodChannel.Result, so an unexpected value fails with a cast error rather than
            // being ignored.
            default:
                FirebaseInstallationsPlugin.d((FirebaseInstallationsPlugin) this.target, (MethodChannel.Result) this.payload, task);
                return;
        }
    }
}
