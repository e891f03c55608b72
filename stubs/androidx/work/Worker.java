/*
 * Stand-in for WorkManager's Worker (androidx.work is a stand-in as a whole; see README): work
 * done synchronously on WorkManager's background thread.
 */
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();
}
