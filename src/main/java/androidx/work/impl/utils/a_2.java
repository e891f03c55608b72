/*
 * A Callable that runs one of five static methods on a stored target, chosen by a selector set at
 * construction. It lets the same class be submitted to an executor for ID generation, Crashlytics,
 * in-app campaign cache, display callback, and installations work.
 */
package androidx.work.impl.utils;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;

import java.util.concurrent.Callable;

public final class a_2 implements Callable {

    public final int kind;
    public final Object target;

    /**
     * The target comes first and the selector second, the reverse of the field order.
     */
    public a_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only the installations path is declared to throw a checked exception, but the whole method
     * carries the throws clause, so every caller must handle it.
     */
    @Override
    public final Object call() throws FirebaseInstallationsException {
        switch (this.kind) {
            case 0:
                return IdGenerator.b((IdGenerator) this.target);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) this.target);
            case 2:
                return CampaignCacheClient.a((CampaignCacheClient) this.target);
            case 3:
                // Here the target is a TaskCompletionSource rather than an instance of the class
                // that owns the called method.
                return DisplayCallbacksImpl.e((TaskCompletionSource) this.target);
            // Covers selector 4 and any unlisted value.
            default:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
        }
    }
}
