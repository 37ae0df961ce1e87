// Stand-in for play-services-location's LocationSettingsResponse: the outcome of a satisfied settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
