/*
 * Stand-in for Flutter's FlutterLoader (Flutter's engine is not served): there is no native
 * library or app bundle to load, so initialization only marks the loader ready.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public String findAppBundlePath() {
        if (!initialized) throw new IllegalStateException("ensureInitializationComplete must be called first");
        return "flutter_assets";
    }
}
