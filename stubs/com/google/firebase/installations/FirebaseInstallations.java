/*
 * Stand-in for Firebase Installations' FirebaseInstallations, a library internal that no served
 * package has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package com.google.firebase.installations;

import standin.Recorder;

public final class FirebaseInstallations {
    public static Object a(FirebaseInstallations installations) throws FirebaseInstallationsException {
        return Recorder.record("FirebaseInstallations.a", installations);
    }
}
