/*
 * A window-extensions Consumer that forwards each area-status update, with a controller and a
 * coroutine producer scope, to a static helper.
 */
package androidx.window.area;

import androidx.window.extensions.area.ExtensionWindowAreaStatus;
import androidx.window.extensions.core.util.function.Consumer;

import kotlinx.coroutines.channels.ProducerScope;

public final class e implements Consumer {

    public final WindowAreaControllerImpl controller;
    public final ProducerScope scope;

    public e(WindowAreaControllerImpl controller, ProducerScope scope) {
        this.controller = controller;
        this.scope = scope;
    }

    @Override
    public final void accept(Object o) {
        // The value is cast to ExtensionWindowAreaStatus, so this consumer must only be registered
        // for status updates, not integer updates.
        WindowAreaControllerImpl$windowAreaInfos$1.a(this.controller, this.scope, (ExtensionWindowAreaStatus) o);
    }
}
