/*
 * Stand-in for the Firebase Analytics Flutter plugin, a library internal that no served package
 * has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package io.flutter.plugins.firebase.analytics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import kotlin.jvm.functions.Function1;
import standin.Recorder;

public final class FlutterFirebaseAnalyticsPlugin {
    public static void d(FlutterFirebaseAnalyticsPlugin plugin, String name, TaskCompletionSource source) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.d", plugin, name, source);
    }

    public static void h(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.h", plugin, callback, task);
    }

    public static void i(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.i", plugin, callback, task);
    }

    public static void j(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.j", plugin, callback, task);
    }

    public static void k(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.k", plugin, callback, task);
    }

    public static void l(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.l", plugin, callback, task);
    }

    public static void m(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.m", plugin, callback, task);
    }

    public static void o(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.o", plugin, callback, task);
    }

    public static void s(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.s", plugin, callback, task);
    }

    public static void t(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.t", plugin, callback, task);
    }

    public static void u(FlutterFirebaseAnalyticsPlugin plugin, Function1 callback, Task task) {
        Recorder.record("FlutterFirebaseAnalyticsPlugin.u", plugin, callback, task);
    }
}
