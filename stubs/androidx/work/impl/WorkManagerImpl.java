/*
 * Stand-in for WorkManager's WorkManagerImpl, a library internal that no served package has: only
 * the type that the first commit's code names.
 */
package androidx.work.impl;

public final class WorkManagerImpl {
}
