/*
 * Streams location fixes from the fused location provider to LiveData observers, and offers
 * permission and provider checks. requestLocationUpdates registers one lazily built callback on
 * the main looper. Each result that has locations records its arrival time and is posted to
 * liveData, which locationLiveData exposes. stopLocationUpdates removes that same callback.
 * accuracy and timeoutMillis are read from SessionPrefs once, at construction.
 */
package com.weldaria.oyerider.components

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.utils.SessionPrefs

class LocationTracker(private val context: Context) {

    /**
     * The Lazy is kept as its own field so stopLocationUpdates can ask isInitialized() without
     * creating the client as a side effect.
     */
    private val fusedClientLazy = lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }
    private val fusedClient: FusedLocationProviderClient by fusedClientLazy

    val isMockLocationEnabled: Boolean = BuildConfig.MOCK_LOCATION_ENABLED
    /**
     * Starts at construction time and is overwritten with each delivered result's arrival time.
     */
    private var lastLocationTime = System.currentTimeMillis()
    val accuracy = SessionPrefs.getLong("location_accuracy", 50L)

    private val liveData: MutableLiveData<LocationResult> by lazy { MutableLiveData<LocationResult>() }
    val locationLiveData: MutableLiveData<LocationResult> get() = liveData

    /**
     * The preference holds seconds, so the default of 3 gives 3000 ms.
     */
    val timeoutMillis: Long = SessionPrefs.getLong("location_timeout", 3L) * 1000

    /**
     * Returns true only when both fine and coarse location are granted.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Either the GPS or the network provider being on is enough.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * One shared instance is needed because the fused client matches removal by callback identity.
     * Requesting again with it replaces the earlier request rather than adding a second stream.
     */
    private val locationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationResult(result: LocationResult?) {
                super.onLocationResult(result)

                // Ignore results that carry no locations
                if (result?.locations?.size == 0) return

                // postValue hands the result to the main thread, and if several arrive before it
                // runs, observers see only the last.
                recordLocationTime(System.currentTimeMillis())

                // Notify subscribers
                liveData.postValue(result)
            }
        }
    }

    fun recordLocationTime(time: Long) {
        lastLocationTime = time
    }

    /**
     * Callers must check hasLocationPermission first, because the lint check is suppressed and the
     * call fails without the permission.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(priority: Int = LocationRequest.PRIORITY_HIGH_ACCURACY) {
        fusedClient.requestLocationUpdates(
            createRequest(priority),
            locationCallback,
            Looper.getMainLooper()
        )
    }

    fun stopLocationUpdates() {
        // Calling this before any request is a no-op and does not build the client.
        if (fusedClientLazy.isInitialized()) fusedClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Intervals are in milliseconds. Priority comes from the caller and defaults to high accuracy.
     */
    private fun createRequest(priority: Int): LocationRequest {
        return LocationRequest().apply {
            setPriority(priority)
            setInterval(450)
            setFastestInterval(500)
        }
    }
}
