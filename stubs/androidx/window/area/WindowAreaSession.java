/*
 * Stand-in for Jetpack WindowManager's WindowAreaSession, a library internal that no served
 * package has: only the type that the first commit's code names.
 */
package androidx.window.area;

public interface WindowAreaSession {
}
