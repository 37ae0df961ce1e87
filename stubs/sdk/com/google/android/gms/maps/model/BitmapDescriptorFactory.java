// Stand-in for Google Maps' BitmapDescriptorFactory. As in the real SDK it works only once Maps is
// initialised (MapsInitializer.initialize or a ready map).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        if (!MapsInitializer.isInitialized()) throw new NullPointerException("IBitmapDescriptorFactory is not initialized");
        return new BitmapDescriptor(resourceId);
    }

    /** The map's own pin; resource 0 stands for it. */
    public static BitmapDescriptor defaultMarker() {
        if (!MapsInitializer.isInitialized()) throw new NullPointerException("IBitmapDescriptorFactory is not initialized");
        return new BitmapDescriptor(0);
    }
}
