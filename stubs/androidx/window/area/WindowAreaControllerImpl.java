/*
 * Stand-in for Jetpack WindowManager's WindowAreaControllerImpl, a library internal that no served
 * package has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package androidx.window.area;

import standin.Recorder;

public final class WindowAreaControllerImpl {
    public static final class RearDisplaySessionConsumer {
        public static void a(RearDisplaySessionConsumer consumer, WindowAreaSession session) {
            Recorder.record("RearDisplaySessionConsumer.a", consumer, session);
        }
    }
}
