/*
 * Stand-in for the Firebase Crashlytics Flutter plugin, a library internal that no served package
 * has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package io.flutter.plugins.firebase.crashlytics;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import standin.Recorder;

public final class FlutterFirebaseCrashlyticsPlugin {
    public static void e(FlutterFirebaseCrashlyticsPlugin plugin, TaskCompletionSource source, FirebaseApp app) {
        Recorder.record("FlutterFirebaseCrashlyticsPlugin.e", plugin, source, app);
    }
}
