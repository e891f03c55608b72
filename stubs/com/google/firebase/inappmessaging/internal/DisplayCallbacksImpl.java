/*
 * Stand-in for In-App Messaging's DisplayCallbacksImpl, a library internal that no served package
 * has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package com.google.firebase.inappmessaging.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import standin.Recorder;

public final class DisplayCallbacksImpl {
    public static Object e(TaskCompletionSource source) {
        return Recorder.record("DisplayCallbacksImpl.e", source);
    }
}
