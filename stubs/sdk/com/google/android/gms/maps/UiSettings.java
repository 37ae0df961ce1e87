// Stand-in for Google Maps' UiSettings: the map controls the app switches on or off.
package com.google.android.gms.maps;

/**
 * The flags are only stored; no map is drawn, so none of them changes what is shown.
 */
public final class UiSettings {
    private boolean zoomControls, mapToolbar = true, myLocationButton = true, rotateGestures = true, compass = true;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
}
