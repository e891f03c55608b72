/*
 * Stand-in for the window extensions' ExtensionWindowAreaStatus, a library internal that no served
 * package has: only the type that the first commit's code names.
 */
package androidx.window.extensions.area;

public interface ExtensionWindowAreaStatus {
}
