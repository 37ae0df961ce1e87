// Stand-in for play-services-location's LocationSettingsStates: which location sources are usable, as
// Android's LocationManager reports them. fromIntent reads what a settings resolution returns (null when
// the result carries no states, as with the real SDK).
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {
    static final String EXTRA = "com.google.android.gms.location.LOCATION_SETTINGS_STATES";

    private final boolean gpsUsable;
    private final boolean networkLocationUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        this.gpsUsable = gpsUsable;
        this.networkLocationUsable = networkLocationUsable;
    }

    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA)) return null;
        boolean[] states = intent.getBooleanArrayExtra(EXTRA);
        return states == null || states.length < 2 ? null : new LocationSettingsStates(states[0], states[1]);
    }

    public boolean isLocationPresent() {
        return gpsUsable || networkLocationUsable;
    }
}
