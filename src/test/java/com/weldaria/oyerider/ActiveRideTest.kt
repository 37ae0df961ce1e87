package com.weldaria.oyerider

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.weldaria.oyerider.activities.CancelRideActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.TrackDriverActivity
import com.weldaria.oyerider.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActiveRideTest : HostTest() {

    /** Home showing the rider's ride with a driver on the way (booked on a nearby vehicle). */
    private fun homeWithRide(mobile: String, driverId: Int): Pair<HomeActivityV2, String> {
        riderWithLocation(mobile)
        val bookingId = bookedRide(mobile, driverId)
        Host.server.moveDriver(bookingId, 28.4660, 77.0650)
        val home = home()
        Host.waitUntil("the active ride") { home.activeRide != null }
        return home to bookingId
    }

    private fun driverMarker(track: TrackDriverActivity): Marker? =
        TrackDriverActivity::class.java.getDeclaredField("driverMarker").apply { isAccessible = true }.get(track) as Marker?

    @Test
    fun tracksTheDriver() {
        val (home, bookingId) = homeWithRide("9876540403", 502)
        home.findViewById<View>(R.id.btnTrackRide).performClick()
        val track = Robolectric.buildActivity(TrackDriverActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        Host.waitUntil("the driver on the map") { driverMarker(track) != null }
        var camera: LatLng? = null
        (track.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { camera = it.cameraPosition.target }
        Host.waitUntil("the camera") { camera != null }
        assertEquals(LatLng(28.4660, 77.0650), camera)

        Host.server.moveDriver(bookingId, 28.4620, 77.0700)
        Host.waitUntil("the driver moved") { driverMarker(track)!!.position == LatLng(28.4620, 77.0700) }

        Host.server.advanceBooking(bookingId, 7)
        Host.waitUntil("the booking cancelled") { track.isFinishing }
        assertEquals(track.getString(R.string.booking_cancelled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelsABookingWithAReason() {
        val (home, _) = homeWithRide("9876540404", 501)
        home.findViewById<View>(R.id.btnCancelRide).performClick()
        var toCancel: android.content.Intent? = null
        Host.waitUntil("the cancel reasons") { shadowOf(home).nextStartedActivity?.also { toCancel = it } != null }
        val cancel = Robolectric.buildActivity(CancelRideActivity::class.java, toCancel).setup().get()

        // No reason chosen: refused
        cancel.findViewById<View>(R.id.btnCancelRide).performClick()
        assertEquals(cancel.getString(R.string.please_select_reason), ShadowToast.getTextOfLatestToast())
        assertTrue(!cancel.isFinishing)

        (cancel.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1) as android.view.ViewGroup)
            .findViewById<CheckBox>(R.id.cbCancelRide).performClick()
        cancel.findViewById<View>(R.id.btnCancelRide).performClick()
        shadowOf(home).receiveResult(toCancel, Activity.RESULT_OK, shadowOf(cancel).resultIntent)
        Host.waitUntil("the ride cancelled") { home.activeRide == null }
        assertEquals("Your booking has been cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, home.findViewById<View>(R.id.llActiveRide).visibility)
        assertNull(home.activeRide)
    }
}
