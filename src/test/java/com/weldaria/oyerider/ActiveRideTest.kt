/*
 * Robolectric tests of a rider's booked ride, from tracking the driver to cancelling, SOS, calling
 * and the referral question, run against the Host server. Every test books through homeWithRide or
 * bookedRide, then moves the booking on the server with moveDriver, advanceBooking or completeRide
 * and polls the screens with Host.waitUntil, since the app hears from the server asynchronously.
 * Activities a click starts are built by hand from the intent the starter recorded, and their
 * results are handed back with receiveResult. Tracking counts as shown only once the private
 * driver marker exists, a rule track and driverMarker share.
 */
package com.weldaria.oyerider

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.weldaria.oyerider.activities.CancelRideActivity
import com.weldaria.oyerider.activities.EditProfileActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.SOSActivity
import com.weldaria.oyerider.activities.TrackDriverActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.viewmodel.RideViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActiveRideTest : HostTest() {

    /** Home showing the rider's ride with a driver on the way (booked on a nearby vehicle). */
    private fun homeWithRide(mobile: String, driverId: Int): Pair<HomeActivityV2, String> {
        // The driver is placed at 28.4660, 77.0650 before Home opens, so the ride Home finds
        // already has a driver position for the map.
        riderWithLocation(mobile)
        val bookingId = bookedRide(mobile, driverId)
        Host.server.moveDriver(bookingId, 28.4660, 77.0650)
        val home = home()
        // Home fetches the ride asynchronously, so the pair is returned only after activeRide is
        // set.
        Host.waitUntil("the active ride") { home.activeRide != null }
        return home to bookingId
    }

    /**
     * Reads the private driverMarker field by reflection; it stays null until the tracking screen
     * has drawn the driver, which is what the waits below key on.
     */
    private fun driverMarker(track: TrackDriverActivity): Marker? =
        TrackDriverActivity::class.java.getDeclaredField("driverMarker").apply { isAccessible = true }.get(track) as Marker?

    /** Home's Track: the tracking screen, once it shows the driver. */
    private fun track(home: HomeActivityV2): TrackDriverActivity {
        home.findViewById<View>(R.id.btnTrackRide).performClick()
        // The intent Home recorded for the click is used to build the tracking screen, since no
        // activity is launched for it.
        val track = Robolectric.buildActivity(TrackDriverActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        Host.waitUntil("the driver on the map") { driverMarker(track) != null }
        return track
    }

    @Test
    fun tracksTheDriver() {
        val (home, bookingId) = homeWithRide("9876540403", 502)
        // A rider who refused location still sees the driver.
        shadowOf(home.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val track = track(home)
        var camera: LatLng? = null
        (track.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { camera = it.cameraPosition.target }
        Host.waitUntil("the camera") { camera != null }
        // The camera target equals the position set in homeWithRide.
        assertEquals(LatLng(28.4660, 77.0650), camera)

        Host.server.moveDriver(bookingId, 28.4620, 77.0700)
        // A server move must reach the marker, not only the data.
        Host.waitUntil("the driver moved") { driverMarker(track)!!.position == LatLng(28.4620, 77.0700) }

        Host.server.advanceBooking(bookingId, 7)
        // State 7 is the cancelled booking: the tracking screen closes itself and toasts
        // booking_cancelled.
        Host.waitUntil("the booking cancelled") { track.isFinishing }
        assertEquals(track.getString(R.string.booking_cancelled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelsABookingWithAReason() {
        val (home, _) = homeWithRide("9876540404", 501)
        home.findViewById<View>(R.id.btnCancelRide).performClick()
        var toCancel: android.content.Intent? = null
        // The cancel screen starts only after a later asynchronous step, so the started intent is
        // polled for and kept to build that screen and to address the result.
        Host.waitUntil("the cancel reasons") { shadowOf(home).nextStartedActivity?.also { toCancel = it } != null }
        val cancel = Robolectric.buildActivity(CancelRideActivity::class.java, toCancel).setup().get()

        // No reason chosen: refused
        cancel.findViewById<View>(R.id.btnCancelRide).performClick()
        assertEquals(cancel.getString(R.string.please_select_reason), ShadowToast.getTextOfLatestToast())
        // Without a checked reason the screen refuses and stays open.
        assertTrue(!cancel.isFinishing)

        (cancel.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1) as android.view.ViewGroup)
            .findViewById<CheckBox>(R.id.cbCancelRide).performClick()
        cancel.findViewById<View>(R.id.btnCancelRide).performClick()
        // The cancel screen's result is passed back to Home by hand; Home then cancels the ride
        // and hides its active-ride panel.
        shadowOf(home).receiveResult(toCancel, Activity.RESULT_OK, shadowOf(cancel).resultIntent)
        Host.waitUntil("the ride cancelled") { home.activeRide == null }
        assertEquals("Your booking has been cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, home.findViewById<View>(R.id.llActiveRide).visibility)
        assertNull(home.activeRide)
    }

    @Test
    fun states5And8And11EndTrackingAs7DoesAndHomeThenDropsTheRide() {
        val mobile = "9876540491"
        riderWithLocation(mobile)
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // Home keeps the token it gets for the rider; the test waits for it before looking for
        // rides.
        Host.waitUntil("the rider's Firebase token") { SessionPrefs.getFirebaseAuthToken() != null }
        // Home's first answer (no ride) is in before the booking, so that it can't come after the next
        Host.waitUntil("Home's first look for a ride") { ViewModelProvider(home.get())[RideViewModel::class.java].activeRides.value != null }
        for (state in listOf(5, 8, 11)) {
            val bookingId = bookedRide(mobile)
            // Pausing and resuming makes Home look for the ride again, which is how it picks up
            // each new booking.
            home.pause().resume()
            Host.waitUntil("the ride on Home") { home.get().activeRide?.data?.bookingId?.toString() == bookingId }
            val track = track(home.get())
            Host.server.advanceBooking(bookingId, state)
            // States 5, 8 and 11 must each close tracking with the same toast that state 7 gives.
            Host.waitUntil("tracking ended on state $state") { track.isFinishing }
            assertEquals(track.getString(R.string.booking_cancelled), ShadowToast.getTextOfLatestToast())
        }
        home.pause().resume()
        // After all three bookings ended, a fresh look from Home finds no ride.
        Host.waitUntil("the ride gone from Home") { home.get().activeRide == null }
        assertEquals(View.GONE, home.get().findViewById<View>(R.id.llActiveRide).visibility)
    }

    @Test
    fun theDriverReachingThePickupAndTheRideStartingKeepTheTracking() {
        val (home, bookingId) = homeWithRide("9876540492", 501)
        val track = track(home)
        // The pickup position comes from the ride Home already holds, the stand's latitude and
        // longitude.
        val pickup = home.activeRide!!.data.let { LatLng(it.pickupStandLat, it.pickupStandLon) }
        Host.server.advanceBooking(bookingId, 3)
        // State 3 puts the driver marker on the pickup stand.
        Host.waitUntil("the driver at the pickup stand") { driverMarker(track)!!.position == pickup }
        Host.server.advanceBooking(bookingId, 4)
        Host.server.moveDriver(bookingId, 28.4620, 77.0700)
        Host.waitUntil("the driver on the way") { driverMarker(track)!!.position == LatLng(28.4620, 77.0700) }
        // States 3 and 4 keep the tracking screen open, unlike 5, 7, 8 and 11.
        assertFalse(track.isFinishing)
        Host.server.completeRide(bookingId)
    }

    @Test
    fun sosOffersTheAlertOnceTheRiderIsBackFromAddingAContact() {
        val mobile = "9876540493"
        val (home, bookingId) = homeWithRide(mobile, 501)
        home.findViewById<View>(R.id.btnSos).performClick()
        val sos = Robolectric.buildActivity(SOSActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val update = sos.get().findViewById<View>(R.id.btnUpdateContacts)
        // Update contacts is shown while the rider has no emergency contact.
        Host.waitUntil("update contacts") { update.visibility == View.VISIBLE }
        update.performClick()
        val toEdit = shadowOf(sos.get()).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, toEdit.component!!.className)
        assertEquals(IntentKeys.editEmergencyContactDetail, toEdit.getStringExtra("CALLER"))

        // The contact the editor saves, then back on the SOS screen
        Host.server.send(mobile, "POST", "api/rider/profile", """{"emergencyContacts":[{"name":"Asha","mobile":"9876540999"}]}""")
        // Coming back to the SOS screen makes it read the contacts again, which swaps Update
        // contacts for Send alert.
        sos.pause().resume()
        val send = sos.get().findViewById<View>(R.id.btnSendAlert)
        Host.waitUntil("send alert") { send.visibility == View.VISIBLE }
        assertEquals(View.GONE, update.visibility)
        Host.server.advanceBooking(bookingId, 7)
    }

    @Test
    fun callsTheDriverOfTheRide() {
        val (home, bookingId) = homeWithRide("9876540405", 501)
        val call = home.findViewById<View>(R.id.btnCallDriver)
        assertEquals(View.VISIBLE, call.visibility)
        // The call button must be laid out at least as wide as its minimum width beside the ride's
        // other buttons.
        assertTrue("room for the button beside the ride's other buttons", call.width >= call.minimumWidth)
        call.performClick()
        Host.waitUntil("the call") { ShadowToast.getTextOfLatestToast()?.startsWith("Connecting your call to") == true }
        Host.server.advanceBooking(bookingId, 7)
    }

    @Test
    fun theRiderAnswersTheReferralQuestionOfAStartedRideOnce() {
        val (_, bookingId) = homeWithRide("9876540406", 501)
        // Before the ride starts no dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog())
        Host.server.advanceBooking(bookingId, 4)
        val started = home()
        // A new Home opened after state 4 asks the referral question.
        Host.waitUntil("the question") { ShadowDialog.getLatestDialog() != null }
        assertTrue(started.activeRide!!.data.referralPopupEnable)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "Thanks for your answer" }
        val again = home()
        Host.waitUntil("the ride") { again.activeRide != null }
        // The answer is kept by the server: a further Home sees referralPopupEnable false and does
        // not ask again.
        assertFalse(again.activeRide!!.data.referralPopupEnable)
        Host.server.completeRide(bookingId)
    }
}
