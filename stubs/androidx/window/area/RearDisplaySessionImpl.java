/*
 * Stand-in for Jetpack WindowManager's RearDisplaySessionImpl, a library internal that no served
 * package has: only the type that the first commit's code names.
 */
package androidx.window.area;

public final class RearDisplaySessionImpl implements WindowAreaSession {
}
