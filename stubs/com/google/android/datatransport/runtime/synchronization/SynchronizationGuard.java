/*
 * Stand-in for Firebase transport's SynchronizationGuard, a library internal that no served
 * package has: only the type that the first commit's code names.
 */
package com.google.android.datatransport.runtime.synchronization;

public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }
}
