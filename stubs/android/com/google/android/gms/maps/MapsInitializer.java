// Stand-in for the Google Maps SDK (see README): a plain model of the map.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }

    /** The stand-in has no renderers to choose from: it reports the one asked for, and success (0). */
    public static int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        callback.onMapsSdkInitialized(preferredRenderer);
        return 0;
    }
}
