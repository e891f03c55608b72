/*
 * Stand-in for Flutter's DartExecutor (Flutter's engine is not served). It holds the engine's two
 * sides: the platform's messenger and the Dart side's, which a test plays. A Dart callback runs as
 * the code registered for it with FlutterCallbackInformation, handed the Dart side.
 */
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final Side platform = new Side();
    private final Side dart = new Side();

    public DartExecutor() {
        platform.peer = dart;
        dart.peer = platform;
    }

    public BinaryMessenger getBinaryMessenger() {
        return platform;
    }

    /** The Dart side of this engine's channels. */
    public BinaryMessenger getDartSide() {
        return dart;
    }

    public void executeDartCallback(DartCallback dartCallback) {
        dartCallback.callbackHandle.callback.accept(dart);
    }

    /** There is no app bundle to load here: only the callback counts. */
    public static class DartCallback {
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackHandle) {
            this.callbackHandle = callbackHandle;
        }
    }

    private static final class Side implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        private Side peer;

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result reply) {
            MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
                @Override public void success(Object value) {}
                @Override public void error(String code, String message, Object details) {}
                @Override public void notImplemented() {}
            };
            MethodChannel.MethodCallHandler handler = peer.handlers.get(channel);
            if (handler == null) {
                result.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        }

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }
    }
}
