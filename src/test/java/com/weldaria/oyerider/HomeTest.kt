package com.weldaria.oyerider

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : HostTest() {

    @Test
    fun homeFindsTheRegionOfTheRidersLocationAndKeepsTheRidersFirebaseToken() {
        SessionPrefs.setAccessToken(Host.server.login("9876522001"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.4593; longitude = 77.0727; time = System.currentTimeMillis()
        })
        val region = home.findViewById<TextView>(R.id.tvRegionName)
        Host.waitUntil("the region") { region.text.isNotEmpty() }
        assertEquals("Gurugram", region.text.toString())
        Host.waitUntil("the rider's Firebase token") { SessionPrefs.getFirebaseAuthToken() != null }
    }
}
