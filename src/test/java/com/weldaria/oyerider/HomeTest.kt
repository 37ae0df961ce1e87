package com.weldaria.oyerider

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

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

    @Test
    fun bookingARideWaitsForARegionThatServesTheRider() {
        riderWithLocation("9876522002")
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        val book = home.findViewById<View>(R.id.btnBookRide)
        // No fix yet
        book.performClick()
        assertEquals(home.getString(R.string.please_check_gps_and_location_permission), ShadowToast.getTextOfLatestToast())
        // A place no region serves: the server's word, on Home and when booking
        fix(28.70, 77.10)
        Host.waitUntil("the region") { home.regionDetails != null }
        assertEquals("We are not in this area yet", home.findViewById<TextView>(R.id.tvRegionName).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnRideViaQrAndOtp).visibility)
        book.performClick()
        assertEquals("We are not in this area yet", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
        // Once the rider is inside a region, Home finds it and booking goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fix()
        Host.waitUntil("the rider's region") { home.regionDetails!!.status }
        assertEquals("Gurugram", home.findViewById<TextView>(R.id.tvRegionName).text.toString())
        book.performClick()
        assertNotNull(shadowOf(home).nextStartedActivity)
    }
}
