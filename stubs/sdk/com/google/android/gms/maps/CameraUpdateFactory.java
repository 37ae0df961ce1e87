// Stand-in for Google Maps' CameraUpdateFactory: the camera moves the app asks for. A bounds move centres
// the bounds and picks the zoom at which their larger span fits the map (256 px tiles; a map of
// 1080 x 1920 px when the caller gives no size).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(from -> new CameraPosition(latLng, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(from -> new CameraPosition(latLng, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, 1080, 1920, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(from -> {
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double lonSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double fitWidth = Math.max(width - 2 * padding, 1), fitHeight = Math.max(height - 2 * padding, 1);
            double zoom = Math.min(Math.log(fitWidth * 360 / (256 * lonSpan)), Math.log(fitHeight * 180 / (256 * latSpan))) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, zoom)), from.tilt, from.bearing);
        });
    }
}
