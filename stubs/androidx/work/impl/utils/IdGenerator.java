/*
 * Stand-in for WorkManager's IdGenerator, a library internal that no served package has under the
 * names the first commit calls; a called static only records itself with standin.Recorder.
 */
package androidx.work.impl.utils;

import standin.Recorder;

public final class IdGenerator {
    public static Object b(IdGenerator generator) {
        return Recorder.record("IdGenerator.b", generator);
    }
}
