/*
 * A window-extensions Consumer that forwards each value, with a controller and a coroutine
 * producer scope, to a static helper.
 */
package androidx.window.area;

import androidx.window.extensions.core.util.function.Consumer;

import kotlinx.coroutines.channels.ProducerScope;

public final class d implements Consumer {

    public final WindowAreaControllerImpl controller;
    public final ProducerScope scope;

    public d(WindowAreaControllerImpl controller, ProducerScope scope) {
        this.controller = controller;
        this.scope = scope;
    }

    @Override
    public final void accept(Object o) {
        // The incoming value must be an Integer; anything else fails the cast inside accept.
        WindowAreaControllerImpl$windowAreaInfos$1.b(this.controller, this.scope, (Integer) o);
    }
}
