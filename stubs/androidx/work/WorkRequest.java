/*
 * Stand-in for WorkManager's WorkRequest (androidx.work is a stand-in as a whole; see README):
 * which worker to run, with what input.
 */
package androidx.work;

public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Data inputData;

    WorkRequest(Class<? extends Worker> workerClass, Data inputData) {
        this.workerClass = workerClass;
        this.inputData = inputData;
    }
}
