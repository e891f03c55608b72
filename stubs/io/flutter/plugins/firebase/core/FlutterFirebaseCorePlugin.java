/*
 * Stand-in for the Firebase Core Flutter plugin, a library internal that no served package has
 * under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import standin.Recorder;

public final class FlutterFirebaseCorePlugin {
    public static void g(FlutterFirebaseCorePlugin plugin, FirebaseApp app, TaskCompletionSource source) {
        Recorder.record("FlutterFirebaseCorePlugin.g", plugin, app, source);
    }
}
