/*
 * Stand-in for the lambda class of Jetpack WindowManager's
 * WindowAreaControllerImpl.windowAreaInfos, a library internal that no served package has under
 * the names the first commit calls; a called static only records itself with standin.Recorder.
 */
package androidx.window.area;

import androidx.window.extensions.area.ExtensionWindowAreaStatus;
import kotlinx.coroutines.channels.ProducerScope;
import standin.Recorder;

public final class WindowAreaControllerImpl$windowAreaInfos$1 {
    public static void a(WindowAreaControllerImpl controller, ProducerScope scope, ExtensionWindowAreaStatus status) {
        Recorder.record("WindowAreaControllerImpl$windowAreaInfos$1.a", controller, scope, status);
    }

    public static void b(WindowAreaControllerImpl controller, ProducerScope scope, Integer status) {
        Recorder.record("WindowAreaControllerImpl$windowAreaInfos$1.b", controller, scope, status);
    }
}
