/*
 * Stand-in for the Firebase Messaging Flutter plugin, a library internal that no served package
 * has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package io.flutter.plugins.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.Map;
import standin.Recorder;

public final class FlutterFirebaseMessagingPlugin {
    public static void p(FlutterFirebaseMessagingPlugin plugin, Map message, TaskCompletionSource source) {
        Recorder.record("FlutterFirebaseMessagingPlugin.p", plugin, message, source);
    }
}
