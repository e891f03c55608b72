/*
 * Stand-in for WorkManager's WorkerParameters (androidx.work is a stand-in as a whole; see
 * README): what a worker is created with.
 */
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
