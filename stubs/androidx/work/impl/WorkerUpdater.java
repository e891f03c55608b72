/*
 * Stand-in for WorkManager's WorkerUpdater, a library internal that no served package has under
 * the names the first commit calls; a called static only records itself with standin.Recorder.
 */
package androidx.work.impl;

import androidx.work.WorkRequest;
import androidx.work.impl.utils.futures.SettableFuture;
import standin.Recorder;

public final class WorkerUpdater {
    public static void b(SettableFuture future, WorkManagerImpl workManager, WorkRequest request) {
        Recorder.record("WorkerUpdater.b", future, workManager, request);
    }
}
