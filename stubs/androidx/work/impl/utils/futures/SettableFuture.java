/*
 * Stand-in for WorkManager's SettableFuture, a library internal that no served package has: only
 * the type that the first commit's code names.
 */
package androidx.work.impl.utils.futures;

public final class SettableFuture {
}
