/*
 * Stand-in for WorkManager (androidx.work is a stand-in as a whole; see README): each enqueued
 * request creates its worker and runs it once on one background thread, in order. There are no
 * constraints, retries or persistence.
 */
package androidx.work;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Future<ListenableWorker.Result>> enqueued = new CopyOnWriteArrayList<>();

    private final Context context;

    private WorkManager(Context context) {
        this.context = context;
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context.getApplicationContext());
    }

    public Future<ListenableWorker.Result> enqueue(WorkRequest request) {
        Future<ListenableWorker.Result> outcome = executor.submit(() -> request.workerClass
                .getConstructor(Context.class, WorkerParameters.class)
                .newInstance(context, new WorkerParameters(request.inputData))
                .doWork());
        enqueued.add(outcome);
        return outcome;
    }

    /** The outcomes of the work enqueued so far, oldest first. */
    public List<Future<ListenableWorker.Result>> getEnqueuedWork() {
        return new ArrayList<>(enqueued);
    }
}
