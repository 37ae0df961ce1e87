/*
 * Initializes the Google Maps SDK with the application as its context.
 */
package com.weldaria.oyerider.appinitializer

import android.app.Application

class MapsInitializer : AppInitializer {

    override fun init(app: Application) {
        com.google.android.gms.maps.MapsInitializer.initialize(app)
    }
}
