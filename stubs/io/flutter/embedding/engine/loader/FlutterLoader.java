/*
 * Stand-in for Flutter's FlutterLoader (Flutter's engine is not served): there is no native
 * library or app bundle to load, so initialization does nothing.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    public void startInitialization(Context applicationContext) {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
