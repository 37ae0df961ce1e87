/*
 * Initializes the Places client once with the app's key string; the check makes repeated calls do
 * nothing.
 */
package com.weldaria.oyerider.appinitializer

import android.app.Application
import com.google.android.libraries.places.api.Places
import com.weldaria.oyerider.R

class PlacesInitializer : AppInitializer {

    override fun init(app: Application) {
        if (!Places.isInitialized()) {
            Places.initialize(app, app.getString(R.string.google_api_key))
        }
    }
}
