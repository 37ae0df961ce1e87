package com.weldaria.oyerider

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.MyRidesActivity
import com.weldaria.oyerider.activities.RaiseTicketActivity
import com.weldaria.oyerider.activities.RideDetailActivity
import com.weldaria.oyerider.activities.RideInvoiceActivity
import com.weldaria.oyerider.activities.SOSActivity
import com.weldaria.oyerider.activities.TicketResponseActivity
import com.weldaria.oyerider.adapter.RideAdapter
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Ride history, a ride's details, rating a ride and sharing its invoice, from the home screen on. */
@RunWith(RobolectricTestRunner::class)
class RidesTest : HostTest() {

    private val ongoing = mutableListOf<String>()

    /** Ends the rides a test left running, so that their vehicles are free for the next test. */
    @After
    fun endOngoingRides() = ongoing.forEach {
        Host.server.advanceBooking(it, 4)
        Host.server.completeRide(it)
    }

    /** A shared cash ride booked as the app's confirm does, with a driver on the way. */
    private fun activeRide(mobile: String): String {
        val booking = JSONObject(Host.server.send(mobile, "POST", "api/booking/v3/confirm",
            """{"regionId":"1","transportTypeId":"1","rideTypeId":"1","noOfSeats":"1","startStandId":101,""" +
                """"endStandId":103,"paymentMode":"CASH","appVersion":57}"""))
        val id = booking.getString("bookingId")
        Host.server.advanceBooking(id, 2)
        return id
    }

    /** The same ride, then run by the backend to its end. */
    private fun completedRide(mobile: String): String {
        val id = activeRide(mobile)
        Host.server.advanceBooking(id, 4)
        Host.server.completeRide(id)
        return id
    }

    private fun serverRide(mobile: String, id: String) =
        JSONObject(Host.server.send(mobile, "GET", "ride/v2/$id", null)).getJSONObject("ride")

    private fun myRides(mobile: String): MyRidesActivity {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        home.findViewById<View>(R.id.btnMyRides).performClick()
        val toRides = shadowOf(home).nextStartedActivity
        assertEquals(MyRidesActivity::class.java.name, toRides.component!!.className)
        return Robolectric.buildActivity(MyRidesActivity::class.java, toRides).setup().get()
    }

    /** Home → My rides → the newest ride's details, loaded. */
    private fun details(mobile: String): RideDetailActivity {
        val rides = myRides(mobile)
        val list = rides.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the ride list") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_rv_ride_item).performClick()
        val toDetails = shadowOf(rides).nextStartedActivity
        assertEquals(RideDetailActivity::class.java.name, toDetails.component!!.className)
        val details = Robolectric.buildActivity(RideDetailActivity::class.java, toDetails).setup().get()
        Host.waitUntil("the ride's details") { details.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        return details
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun historyLoadsItsSecondPageWhenScrolledToTheEnd() {
        val mobile = "9876505001"
        val ids = (1..12).map { completedRide(mobile) }
        val rides = myRides(mobile)
        val list = rides.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as RideAdapter
        Host.waitUntil("the first page") { adapter.getRideCount() == 10 }
        assertFalse(adapter.getAllRidesLoaded())
        list.scrollToPosition(9)
        Host.waitUntil("the second page") { adapter.getRideCount() == 12 }
        assertTrue(adapter.getAllRidesLoaded())
        list.scrollToPosition(11)
        Host.waitUntil("the oldest ride") { list.findViewHolderForAdapterPosition(11) != null }
        val oldest = list.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("CRN: " + serverRide(mobile, ids.first()).getString("crn"), oldest.findViewById<TextView>(R.id.tvCrn).text.toString())
        // The first page's last row, a loading row while more pages were expected, shows its ride again
        val tenth = list.findViewHolderForAdapterPosition(9)!!.itemView
        assertEquals("CRN: " + serverRide(mobile, ids[2]).getString("crn"), tenth.findViewById<TextView>(R.id.tvCrn).text.toString())
    }

    @Test
    fun aRideOpensWithItsDetails() {
        val mobile = "9876505002"
        val ride = serverRide(mobile, completedRide(mobile))
        val details = details(mobile)
        assertEquals(ride.getString("crn"), text(details, R.id.tvCrnValue))
        assertEquals(ride.getString("start_address"), text(details, R.id.tvStartAddress))
        assertEquals(ride.getString("end_address"), text(details, R.id.tvEndAddress))
        assertEquals(details.getString(R.string.invoice), text(details, R.id.tvRideStatusTwo))
        assertEquals(details.getString(R.string.how_was_your_trip), text(details, R.id.tvEndTimeExtra))
    }

    @Test
    fun aCancelledBookingOpensFromHistoryAsABooking() {
        val mobile = "9876505011"
        val booking = JSONObject(Host.server.send(mobile, "POST", "api/booking/v3/confirm",
            """{"regionId":"1","transportTypeId":"1","rideTypeId":"2","noOfSeats":"1","startStandId":101,""" +
                """"endStandId":105,"paymentMode":"CASH","appVersion":57}""")).getString("bookingId")
        Host.server.advanceBooking(booking, 5)
        val details = details(mobile)
        assertEquals("CRN$booking", text(details, R.id.tvCrnValue))
        assertEquals("Cancelled", text(details, R.id.tvRideStatusTwo))
        // A private ride shows its mode instead of a seat count
        assertEquals(details.getString(R.string.private_mode), text(details, R.id.tvNoOfSeatsValue))
        assertEquals(View.GONE, details.findViewById<View>(R.id.clPaymentDetails).visibility)
    }

    @Test
    fun ratesARideWithStarsAndARemark() {
        val mobile = "9876505003"
        val id = completedRide(mobile)
        val details = details(mobile)
        val chips = details.findViewById<ChipGroup>(R.id.cgRatingRemarks)
        Host.waitUntil("the rating remarks") { chips.childCount == 4 }
        details.findViewById<View>(R.id.ivRatingStar2).performClick()
        (chips.getChildAt(0) as Chip).isChecked = true
        details.findViewById<EditText>(R.id.etFeedback).setText("Too fast")
        details.findViewById<View>(R.id.btnSubmitRating).performClick()
        val thanks = details.findViewById<View>(R.id.clThanksForRating)
        Host.waitUntil("the thanks panel") { thanks.visibility == View.VISIBLE }
        val rated = serverRide(mobile, id)
        assertEquals("2", rated.getString("rating"))
        // Two stars or fewer open a ticket, which the thanks panel offers to view
        assertFalse(rated.isNull("freshdesk_ticket"))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.btnViewGrievance).visibility)
    }

    @Test
    fun withNoStarChosenThereIsNoRatingToSubmit() {
        val mobile = "9876505004"
        val id = completedRide(mobile)
        val details = details(mobile)
        Host.waitUntil("the rating remarks") { details.findViewById<ChipGroup>(R.id.cgRatingRemarks).childCount == 4 }
        assertFalse(details.findViewById<View>(R.id.btnSubmitRating).isShown)
        assertTrue(serverRide(mobile, id).isNull("rating"))
        // Five stars asks only for free text: the remark chips go away
        details.findViewById<View>(R.id.ivRatingStar5).performClick()
        assertTrue(details.findViewById<View>(R.id.btnSubmitRating).isShown)
        assertEquals(View.GONE, details.findViewById<View>(R.id.cgRatingRemarks).visibility)
    }

    @Test
    fun sharesTheInvoiceAsAnImage() {
        val mobile = "9876505005"
        completedRide(mobile)
        val details = details(mobile)
        details.findViewById<View>(R.id.tvRideStatusTwo).performClick()
        val toInvoice = shadowOf(details).nextStartedActivity
        assertEquals(RideInvoiceActivity::class.java.name, toInvoice.component!!.className)
        val invoice = Robolectric.buildActivity(RideInvoiceActivity::class.java, toInvoice).setup().get()
        invoice.findViewById<View>(R.id.tvEmailInvoice).performClick()
        val chooser = shadowOf(invoice).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.weldaria.oyerider.fileprovider", image.authority)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider's "cache" path is the app's cache directory
        assertEquals("/cache/invoice.jpeg", image.path)
        val bitmap = BitmapFactory.decodeFile(File(invoice.cacheDir, "invoice.jpeg").path)
        assertNotNull(bitmap)
        assertTrue(bitmap.width > 0 && bitmap.height > 0)
    }

    private fun raiseTicketScreen(details: RideDetailActivity): RaiseTicketActivity {
        details.findViewById<View>(R.id.tvSupport).performClick()
        val toTicket = shadowOf(details).nextStartedActivity
        assertEquals(RaiseTicketActivity::class.java.name, toTicket.component!!.className)
        val raise = Robolectric.buildActivity(RaiseTicketActivity::class.java, toTicket).setup().get()
        val categories = raise.findViewById<RecyclerView>(R.id.rvCategories)
        Host.waitUntil("the ticket categories") { categories.findViewHolderForAdapterPosition(3) != null }
        return raise
    }

    @Test
    fun raisesATicketOnARide() {
        val mobile = "9876505006"
        val id = completedRide(mobile)
        val raise = raiseTicketScreen(details(mobile))
        raise.findViewById<RecyclerView>(R.id.rvCategories).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Driver behaviour", text(raise, R.id.tvCategory))
        raise.findViewById<EditText>(R.id.etShareYourExperience).setText("The driver was rude")
        raise.findViewById<View>(R.id.btnSubmitRaiseTicket).performClick()
        Host.waitUntil("the thanks panel") { raise.findViewById<View>(R.id.layoutThanksForRideRating).visibility == View.VISIBLE }
        val ticket = serverRide(mobile, id).getString("freshdesk_ticket")
        raise.findViewById<View>(R.id.btnViewGrievance).performClick()
        val toResponse = shadowOf(raise).nextStartedActivity
        assertEquals(TicketResponseActivity::class.java.name, toResponse.component!!.className)
        assertEquals(ticket, toResponse.getStringExtra("data"))
    }

    @Test
    fun withoutACategoryNoTicketCanBeSent() {
        val mobile = "9876505007"
        val id = completedRide(mobile)
        val raise = raiseTicketScreen(details(mobile))
        val submit = raise.findViewById<View>(R.id.btnSubmitRaiseTicket)
        assertFalse(submit.isShown)
        raise.findViewById<RecyclerView>(R.id.rvCategories).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(submit.isShown)
        // Back from the form drops the chosen category and shows the list again
        raise.onBackPressed()
        assertFalse(submit.isShown)
        assertTrue(raise.findViewById<View>(R.id.rvCategories).isShown)
        assertFalse(raise.isFinishing)
        assertTrue(serverRide(mobile, id).isNull("freshdesk_ticket"))
    }

    @Test
    fun readsATicketAndReplies() {
        val mobile = "9876505008"
        val id = completedRide(mobile)
        val crn = serverRide(mobile, id).getString("crn")
        val ticket = JSONObject(Host.server.send(mobile, "POST", "api/freshdesk/ticket",
            """{"ticketTypeId":"$id","crn":"$crn","category":"Lost an item","comment":"I left my bag","ticketType":"RIDE"}"""))
            .getString("fdTicketId")
        Host.server.replyToTicket(ticket, "We found your bag", false)
        val details = details(mobile)
        details.findViewById<View>(R.id.tvSupport).performClick()
        val toTicket = shadowOf(details).nextStartedActivity
        assertEquals(TicketResponseActivity::class.java.name, toTicket.component!!.className)
        val chat = Robolectric.buildActivity(TicketResponseActivity::class.java, toTicket).setup().get()
        val messages = chat.findViewById<RecyclerView>(R.id.rvChat)
        Host.waitUntil("the conversation") { messages.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Status: Replied", text(chat, R.id.tvStatusLabel))
        assertEquals("We found your bag", messages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvAgentMsg).text.toString())
        chat.findViewById<EditText>(R.id.etEnterChatText).setText("Thanks, I will collect it")
        chat.findViewById<View>(R.id.ibSendMsg).performClick()
        Host.waitUntil("the reply") { messages.adapter!!.itemCount == 3 }
        assertEquals("", text(chat, R.id.etEnterChatText))
        val onServer = JSONObject(Host.server.send(mobile, "GET", "api/freshdesk/$ticket?includeChat=true", null))
        val conversation = onServer.getJSONObject("data").getJSONArray("conversations")
        assertEquals("Thanks, I will collect it", conversation.getJSONObject(2).getString("body_text"))
    }

    private fun sosScreen(mobile: String): SOSActivity {
        ongoing += activeRide(mobile)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.4593
            longitude = 77.0727
            time = System.currentTimeMillis()
        })
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        Host.waitUntil("the active ride") { home.findViewById<View>(R.id.llActiveRide).visibility == View.VISIBLE }
        home.findViewById<View>(R.id.btnSos).performClick()
        val toSos = shadowOf(home).nextStartedActivity
        assertEquals(SOSActivity::class.java.name, toSos.component!!.className)
        return Robolectric.buildActivity(SOSActivity::class.java, toSos).setup().get()
    }

    @Test
    fun sendsAnSosDuringAnActiveRide() {
        val mobile = "9876505009"
        Host.server.send(mobile, "POST", "api/rider/profile", """{"emergencyContacts":[{"name":"Asha","mobile":"9876505999"}]}""")
        val sos = sosScreen(mobile)
        val send = sos.findViewById<View>(R.id.btnSendAlert)
        Host.waitUntil("the send button") { send.visibility == View.VISIBLE }
        send.performClick()
        Host.waitUntil("the alert sent") { sos.findViewById<View>(R.id.clSOSSentParent).visibility == View.VISIBLE }
        assertEquals(View.GONE, sos.findViewById<View>(R.id.clSOSUpdateContactParent).visibility)
    }

    @Test
    fun withoutAnEmergencyContactSosAsksForOne() {
        val sos = sosScreen("9876505010")
        val update = sos.findViewById<View>(R.id.btnUpdateContacts)
        Host.waitUntil("the profile") { !sos.findViewById<View>(R.id.clProgressBar).isShown && update.visibility == View.VISIBLE }
        assertEquals(View.GONE, sos.findViewById<View>(R.id.btnSendAlert).visibility)
    }
}
