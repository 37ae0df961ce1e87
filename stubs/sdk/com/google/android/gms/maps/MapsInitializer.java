// Stand-in for Google Maps (a renderer that cannot run here): the app's maps go through the classes
// beside this file. Initializing only marks the stand-in ready.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean initialized;

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        initialized = true;
        return 0;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
