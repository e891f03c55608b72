/*
 * Stand-in for In-App Messaging's InAppMessage, a library internal that no served package has:
 * only the type that the first commit's code names.
 */
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
