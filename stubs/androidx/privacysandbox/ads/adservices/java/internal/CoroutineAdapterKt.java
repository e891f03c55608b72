/*
 * Stand-in for the ads services library's CoroutineAdapterKt, a library internal that no served
 * package has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import kotlinx.coroutines.Deferred;
import standin.Recorder;

public final class CoroutineAdapterKt {
    public static Object a(Deferred deferred, Object tag, CallbackToFutureAdapter.Completer completer) {
        return Recorder.record("CoroutineAdapterKt.a", deferred, tag, completer);
    }
}
