/*
 * Stand-in for Crashlytics' CrashlyticsCore, a library internal that no served package has under
 * the names the first commit calls; a called static only records itself with standin.Recorder.
 */
package com.google.firebase.crashlytics.internal.common;

import java.util.Map;
import standin.Recorder;

public final class CrashlyticsCore {
    public static Object b(CrashlyticsCore core) {
        return Recorder.record("CrashlyticsCore.b", core);
    }

    public static void i(CrashlyticsCore core, Throwable throwable, Map keys) {
        Recorder.record("CrashlyticsCore.i", core, throwable, keys);
    }
}
