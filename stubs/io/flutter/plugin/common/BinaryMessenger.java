/*
 * Stand-in for Flutter's BinaryMessenger (Flutter's embedding is not served). One side of an
 * engine's channels: what it sends reaches the handlers set on the other side, calls unencoded.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
