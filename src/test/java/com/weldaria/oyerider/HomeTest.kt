/*
 * Tests how Home turns location fixes into a region and what it reports to the server. Each test
 * logs a rider in, builds HomeActivityV2, feeds fixes through fix, and waits on the region text,
 * regionDetails, toasts, or the records Host.server keeps of service requests and device profiles.
 * Fixes that arrive in the same instant are not treated as new ones, so tests let the main
 * looper's clock move one second between fixes. Other tests check the Firebase token, the
 * installed-apps profile and how a refused referral code is handled.
 */
package com.weldaria.oyerider

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest : HostTest() {

    @Test
    fun homeFindsTheRegionOfTheRidersLocationAndKeepsTheRidersFirebaseToken() {
        SessionPrefs.setAccessToken(Host.server.login("9876522001"))
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted before Home is built, so Home can request updates
        // without asking the rider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        // The fix is stamped with the current time so it counts as fresh; these coordinates give
        // the Gurugram region.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.4593; longitude = 77.0727; time = System.currentTimeMillis()
        })
        val region = home.findViewById<TextView>(R.id.tvRegionName)
        Host.waitUntil("the region") { region.text.isNotEmpty() }
        assertEquals("Gurugram", region.text.toString())
        // The token is stored asynchronously, after the region has been found.
        Host.waitUntil("the rider's Firebase token") { SessionPrefs.getFirebaseAuthToken() != null }
    }

    @Test
    fun bookingARideWaitsForARegionThatServesTheRider() {
        riderWithLocation("9876522002")
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        val book = home.findViewById<View>(R.id.btnBookRide)
        // No fix yet
        book.performClick()
        // With no fix yet, booking only shows the GPS and permission toast.
        assertEquals(home.getString(R.string.please_check_gps_and_location_permission), ShadowToast.getTextOfLatestToast())
        // A place no region serves: the server's word, on Home and when booking
        fix(28.70, 77.10)
        // regionDetails is set even for an unserved place, with the server's message as the region
        // name.
        Host.waitUntil("the region") { home.regionDetails != null }
        assertEquals("We are not in this area yet", home.findViewById<TextView>(R.id.tvRegionName).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.btnRideViaQrAndOtp).visibility)
        book.performClick()
        assertEquals("We are not in this area yet", ShadowToast.getTextOfLatestToast())
        // Booking from an unserved place opens no screen.
        assertNull(shadowOf(home).nextStartedActivity)
        // Once the rider is inside a region, Home finds it and booking goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fix()
        // status turns true only once the rider is inside a served region.
        Host.waitUntil("the rider's region") { home.regionDetails!!.status }
        assertEquals("Gurugram", home.findViewById<TextView>(R.id.tvRegionName).text.toString())
        book.performClick()
        assertNotNull(shadowOf(home).nextStartedActivity)
    }

    /** Lets a second of time pass, so the next fix counts as a new one. */
    private fun aSecondLater() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theRegionFollowsTheRider() {
        riderWithLocation("9876522003")
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        val region = home.findViewById<TextView>(R.id.tvRegionName)
        fix(28.5700, 77.3210)
        Host.waitUntil("Noida") { region.text.toString() == "Noida" }
        // Without this second, the Gurugram fix could be taken for the Noida one.
        aSecondLater()
        fix()
        Host.waitUntil("Gurugram") { region.text.toString() == "Gurugram" }
    }

    @Test
    fun gpsTurnedOnWhileHomeWasAwayIsUsedOnReturn() {
        riderWithLocation("9876522004")
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // GPS is off when Home starts, then turned on while Home is already running.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Pausing and resuming makes Home check the provider again, so the fix that follows is
        // used.
        home.pause().resume()
        fix()
        Host.waitUntil("the region") { home.get().regionDetails?.status == true }
    }

    @Test
    fun anUnservedPlaceIsAskedForWithItsAddressOncePerPlace() {
        riderWithLocation("9876522005")
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // Counts from the size before this test, since earlier entries may already be in the
        // server's list.
        val before = Host.server.serviceRequests().size
        fix(28.7000, 77.1000)
        Host.waitUntil("the request for service") { Host.server.serviceRequests().size == before + 1 }
        val asked = JSONObject(Host.server.serviceRequests().last())
        // With no street address, the address is the coordinates to five decimals.
        assertEquals("28.70000, 77.10000", asked.getString("address"))
        assertEquals(28.7, asked.getDouble("lat"), 1e-9)
        // A few metres on is the same place; a few kilometres on is another
        aSecondLater()
        // Moving 0.0003 degrees, about 33 m of latitude, counts as the same place and sends no
        // request; 0.05 degrees, about 5.5 km, counts as a new place and sends one.
        fix(28.7003, 77.1003)
        aSecondLater()
        fix(28.7500, 77.1500)
        // Exactly two new requests means the nearby fix was not reported.
        Host.waitUntil("the second request") { Host.server.serviceRequests().size == before + 2 }
        assertEquals("28.75000, 77.15000", JSONObject(Host.server.serviceRequests().last()).getString("address"))
    }

    @Test
    fun homeSendsTheDeviceProfileWithTheInstalledApps() {
        val mobile = "9876522006"
        riderWithLocation(mobile)
        val app = RuntimeEnvironment.getApplication()
        // An extra installed package that the profile must list.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.metro"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.metro" } })
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        Host.waitUntil("the device profile") { JSONObject(Host.server.deviceProfile(mobile)).has("apps") }
        val profile = JSONObject(Host.server.deviceProfile(mobile))
        // The profile's firebaseId is the device's Firebase instance id.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.id, profile.getString("firebaseId"))
        assertTrue(profile.get("apps").toString().contains("\"com.example.metro\""))
        // The app's own package is listed as well.
        assertTrue(profile.get("apps").toString().contains("\"${app.packageName}\""))
    }

    @Test
    fun aRefusedReferralCodeShowsTheServersWordAndIsNotAskedAgain() {
        riderWithLocation("9876522007")
        // APP_REFERRAL is set before Home is built, so Home asks for a referral code.
        SessionPrefs.putBoolean("APP_REFERRAL", true)
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        val ask = applyReferralCode("NOSUCH")
        Host.waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "This referral code is not valid" }
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // A second Home opens no new dialog, so the latest dialog is still the first one.
        assertSame(ask, ShadowDialog.getLatestDialog())
    }
}
