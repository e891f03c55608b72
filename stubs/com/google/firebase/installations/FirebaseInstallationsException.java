/*
 * Stand-in for Firebase Installations' FirebaseInstallationsException, a library internal that no
 * served package has: only the type that the first commit's code names.
 */
package com.google.firebase.installations;

public class FirebaseInstallationsException extends Exception {
}
