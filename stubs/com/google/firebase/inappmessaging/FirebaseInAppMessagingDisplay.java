/*
 * Stand-in for In-App Messaging's FirebaseInAppMessagingDisplay, a library internal that no served
 * package has: only the type that the first commit's code names.
 */
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDisplay {
    void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks);
}
