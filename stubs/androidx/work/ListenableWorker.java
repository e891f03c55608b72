/*
 * Stand-in for WorkManager's ListenableWorker (androidx.work is a stand-in as a whole; see
 * README): a worker's context, input and outcome.
 */
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return workerParams.inputData;
    }

    public static final class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}
