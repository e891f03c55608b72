/*
 * Stand-in for In-App Messaging's display FirebaseInAppMessagingDisplay, a library internal that
 * no served package has under the names the first commit calls; a called static only records
 * itself with standin.Recorder.
 */
package com.google.firebase.inappmessaging.display;

import android.app.Activity;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;
import standin.Recorder;

public final class FirebaseInAppMessagingDisplay {
    public static void a(FirebaseInAppMessagingDisplay display, Activity activity, InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks) {
        Recorder.record("FirebaseInAppMessagingDisplay.a", display, activity, inAppMessage, callbacks);
    }
}
