/*
 * Stand-in for Flutter's FlutterCallbackInformation (Flutter's engine is not served). A handle is
 * known once the Dart side registered code for it; running that callback hands the code the new
 * engine's Dart side.
 */
package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> registered = new HashMap<>();

    public final Consumer<BinaryMessenger> callback;

    private FlutterCallbackInformation(Consumer<BinaryMessenger> callback) {
        this.callback = callback;
    }

    /** The Dart side registers what its callback does for this handle. */
    public static void register(long handle, Consumer<BinaryMessenger> callback) {
        registered.put(handle, new FlutterCallbackInformation(callback));
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return registered.get(handle);
    }
}
