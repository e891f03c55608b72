/*
 * Stand-in for the Firebase Installations Flutter plugin, a library internal that no served
 * package has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package io.flutter.plugins.firebase.installations.firebase_app_installations;

import com.google.android.gms.tasks.Task;
import io.flutter.plugin.common.MethodChannel;
import standin.Recorder;

public final class FirebaseInstallationsPlugin {
    public static void d(FirebaseInstallationsPlugin plugin, MethodChannel.Result result, Task task) {
        Recorder.record("FirebaseInstallationsPlugin.d", plugin, result, task);
    }
}
