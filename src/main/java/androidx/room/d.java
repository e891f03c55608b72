/*
 * A Runnable that holds a selector and three untyped operands and, when run, casts them and calls
 * one static method across Room, WorkManager, Crashlytics, and several Flutter Firebase plugins.
 * Nothing is checked at construction; the casts only happen inside run, so a wrong operand
 * surfaces as a ClassCastException on whichever thread executes the task.
 */
package androidx.room;

import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin;

import java.util.List;
import java.util.Map;

public final class d implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object argument;
    /**
     * Third operand, usually the completion sink, such as a TaskCompletionSource, Object[], or
     * List.
     */
    public final Object extra;

    /**
     * Operands are kept in call order: owner is the receiver, argument the second parameter, and
     * extra the third.
     */
    public d(int kind, Object owner, Object argument, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // extra must be an Object[] here, while case 1 expects a List for the same SQL
                // string slot.
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) owner, (String) argument, (Object[]) extra);
                break;
            case 1:
                QueryInterceptorDatabase.a((QueryInterceptorDatabase) owner, (String) argument, (List) extra);
                break;
            case 2:
                // owner is the future, not the WorkManagerImpl; the receiver role moves to
                // argument for this case.
                WorkerUpdater.b((SettableFuture) owner, (WorkManagerImpl) argument, (WorkRequest) extra);
                break;
            case 3:
                CrashlyticsCore.i((CrashlyticsCore) owner, (Throwable) argument, (Map) extra);
                break;
            case 4:
                FlutterFirebaseAnalyticsPlugin.d((FlutterFirebaseAnalyticsPlugin) owner, (String) argument, (TaskCompletionSource) extra);
                break;
            case 5:
                // Example: new d(5, corePlugin, app, source) calls
                // FlutterFirebaseCorePlugin.g(corePlugin, app, source).
                FlutterFirebaseCorePlugin.g((FlutterFirebaseCorePlugin) owner, (FirebaseApp) argument, (TaskCompletionSource) extra);
                break;
            case 6:
                // The argument and extra roles are swapped compared with case 5, with the
                // TaskCompletionSource second and the FirebaseApp third.
                FlutterFirebaseCrashlyticsPlugin.e((FlutterFirebaseCrashlyticsPlugin) owner, (TaskCompletionSource) argument, (FirebaseApp) extra);
                break;
            // Covers selector 7 and any unlisted value, treating argument as a Map and extra as a
            // TaskCompletionSource.
            default:
                FlutterFirebaseMessagingPlugin.p((FlutterFirebaseMessagingPlugin) owner, (Map) argument, (TaskCompletionSource) extra);
                break;
        }
    }
}
