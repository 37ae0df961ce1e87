/*
 * Builds the high-accuracy location request and checks location permissions and whether any
 * location provider is switched on. The companion holds shared state: isLocationEnabled stores the
 * system LocationManager in locationManager, which stays null until that first call, and keeps the
 * latest provider results.
 */
package com.weldaria.oyerider.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationRequest

class LocationHelper {

    companion object {
        var locationManager: LocationManager? = null
        private var isGpsEnabled = false
        private var isNetworkEnabled = false

        /**
         * Returns a new request on each call, with its intervals in milliseconds.
         */
        fun createLocationRequest(): LocationRequest {
            return LocationRequest().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 450
                fastestInterval = 500
            }
        }
        /**
         * This is used to check location permission has bein granted or not
         */
        fun hasLocationPermission(context: Context?): Boolean =
            ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        /**
         * This is used to check if location is enabled or not
         */
        fun isLocationEnabled(context: Context): Boolean {
            // The cast throws if the system returns no location service.
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            isGpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // Either provider is enough: GPS off with network on still returns true.
            return isGpsEnabled || isNetworkEnabled
        }
    }
}
