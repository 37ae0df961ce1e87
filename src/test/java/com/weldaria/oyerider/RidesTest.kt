/*
 * Tests ride history and the screens reached from one ride: details, rating, invoice sharing,
 * support tickets and SOS. Each test first creates its rides directly on the host server through
 * send, advanceBooking and completeRide, then logs in, opens Home and walks through My rides into
 * a ride's details. What the screens show is checked against the server's own record of the ride,
 * read by serverRide. Rides that must stay active, as the SOS tests need, are recorded in ongoing
 * and run to their end after each test.
 */
package com.weldaria.oyerider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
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
import androidx.test.platform.app.InstrumentationRegistry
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

    /**
     * JUnit makes a new instance of the class for each test, so this list starts empty every time;
     * sosScreen adds to it.
     */
    private val ongoing = mutableListOf<String>()

    /** Ends the rides a test left running, so that their vehicles are free for the next test. */
    @After
    fun endOngoingRides() = ongoing.forEach {
        // These are the same two final steps that completedRide takes.
        Host.server.advanceBooking(it, 4)
        Host.server.completeRide(it)
    }

    /** A cash booking from stand 101, confirmed as the app's confirm does (ride type 1 is shared, 2 private). */
    private fun booking(mobile: String, rideTypeId: Int = 1, endStandId: Int = 103): String =
        JSONObject(Host.server.send(mobile, "POST", "api/booking/v3/confirm",
            """{"regionId":"1","transportTypeId":"1","rideTypeId":"$rideTypeId","noOfSeats":"1","startStandId":101,""" +
                """"endStandId":$endStandId,"paymentMode":"CASH","appVersion":57}""")).getString("bookingId")

    /** A shared cash ride with a driver on the way. */
    private fun activeRide(mobile: String): String = booking(mobile).also { Host.server.advanceBooking(it, 2) }

    /** The same ride, then run by the backend to its end. */
    private fun completedRide(mobile: String): String {
        // The ride is advanced to step 2 by activeRide, then to step 4, and only then completed.
        val id = activeRide(mobile)
        Host.server.advanceBooking(id, 4)
        Host.server.completeRide(id)
        return id
    }

    /**
     * This record is the reference that every screen assertion compares against.
     */
    private fun serverRide(mobile: String, id: String) =
        JSONObject(Host.server.send(mobile, "GET", "ride/v2/$id", null)).getJSONObject("ride")

    /** Home, opened by the logged-in rider. */
    private fun homeOf(mobile: String): HomeActivityV2 {
        // Unlike home(), no location is granted and nothing waits for a region, so callers depend
        // only on the login token.
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        return Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
    }

    private fun myRides(mobile: String): MyRidesActivity {
        val home = homeOf(mobile)
        home.findViewById<View>(R.id.btnMyRides).performClick()
        return open(home, MyRidesActivity::class.java)
    }

    /** Home → My rides → the details of the ride in [row] (0 is the newest), loaded. */
    private fun details(mobile: String, row: Int = 0): RideDetailActivity {
        val rides = myRides(mobile)
        val list = rides.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows bind asynchronously after the history loads, so the test waits for the holder at
        // row before reading it.
        Host.waitUntil("the ride list") { list.findViewHolderForAdapterPosition(row) != null }
        // A tap on the row's text reaches the row's listener
        val item = list.findViewHolderForAdapterPosition(row)!!.itemView
        clickText(item, item.findViewById<TextView>(R.id.tvCrn).text.toString())
        val details = open(rides, RideDetailActivity::class.java)
        // The scroll view becomes visible once the details have loaded, and the assertions after
        // this need them.
        Host.waitUntil("the ride's details") { details.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        return details
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The text of [id] in the list's row at [position]. */
    private fun rowText(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun historyLoadsItsSecondPageWhenScrolledToTheEnd() {
        val mobile = "9876505001"
        // ids is oldest first and the rows are newest first, so row r shows ids[11 - r]: row 9 is
        // ids[2] and row 11 is ids[0].
        val ids = (1..12).map { completedRide(mobile) }
        val rides = myRides(mobile)
        val list = rides.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as RideAdapter
        // A page holds 10 rides, so two remain to load and getAllRidesLoaded must still be false.
        Host.waitUntil("the first page") { adapter.getRideCount() == 10 }
        assertFalse(adapter.getAllRidesLoaded())
        // The first page's last ride shows, with the loading row after it
        list.scrollToPosition(10)
        // Idling lets the scroll lay out its rows before row 9 is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("CRN: " + serverRide(mobile, ids[2]).getString("crn"), rowText(list, 9, R.id.tvCrn))
        Host.waitUntil("the second page") { adapter.getRideCount() == 12 }
        assertTrue(adapter.getAllRidesLoaded())
        list.scrollToPosition(11)
        Host.waitUntil("the oldest ride") { list.findViewHolderForAdapterPosition(11) != null }
        assertEquals("CRN: " + serverRide(mobile, ids.first()).getString("crn"), rowText(list, 11, R.id.tvCrn))
        // The first page's last row still shows its ride
        list.scrollToPosition(9)
        Host.waitUntil("the first page's last row") { list.findViewHolderForAdapterPosition(9) != null }
        assertEquals("CRN: " + serverRide(mobile, ids[2]).getString("crn"), rowText(list, 9, R.id.tvCrn))

        // Back on the history near its top, it reloads from the first page, and the second still follows
        list.scrollToPosition(0)
        Host.waitUntil("the top") { list.findViewHolderForAdapterPosition(0) != null }
        // After the pause and resume the count drops back to 10 and the flag resets, which shows
        // the list restarts from page one instead of appending.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(rides); callActivityOnResume(rides) }
        Host.waitUntil("the first page again") { adapter.getRideCount() == 10 }
        assertFalse(adapter.getAllRidesLoaded())
        list.scrollToPosition(10)
        Host.waitUntil("the second page again") { adapter.getRideCount() == 12 }
    }

    @Test
    fun aRideOpensWithItsDetailsAndACancelledBookingOpensFromHistoryAsABooking() {
        val mobile = "9876505002"
        val ride = serverRide(mobile, completedRide(mobile))
        // This booking is made after the completed ride, so it is the newest and takes row 0, and
        // the completed ride moves to row 1.
        val booking = booking(mobile, rideTypeId = 2, endStandId = 105)
        Host.server.advanceBooking(booking, 5)
        val details = details(mobile, row = 1)
        assertEquals(ride.getString("crn"), text(details, R.id.tvCrnValue))
        assertEquals(ride.getString("start_address"), text(details, R.id.tvStartAddress))
        assertEquals(ride.getString("end_address"), text(details, R.id.tvEndAddress))
        // A completed ride uses the status slot for its invoice link and asks for a rating below
        // it.
        assertEquals(details.getString(R.string.invoice), text(details, R.id.tvRideStatusTwo))
        assertEquals(details.getString(R.string.how_was_your_trip), text(details, R.id.tvEndTimeExtra))

        val cancelled = details(mobile)
        // A booking that never became a ride shows "CRN" followed by its booking id.
        assertEquals("CRN$booking", text(cancelled, R.id.tvCrnValue))
        assertEquals("Cancelled", text(cancelled, R.id.tvRideStatusTwo))
        // A private ride shows its mode instead of a seat count
        assertEquals(cancelled.getString(R.string.private_mode), text(cancelled, R.id.tvNoOfSeatsValue))
        // A cancelled booking shows no payment breakdown.
        assertEquals(View.GONE, cancelled.findViewById<View>(R.id.clPaymentDetails).visibility)
    }

    @Test
    fun withNoStarChosenThereIsNoRatingToSubmitThenRatesARideWithStarsAndARemark() {
        val mobile = "9876505003"
        val id = completedRide(mobile)
        val details = details(mobile)
        val chips = details.findViewById<ChipGroup>(R.id.cgRatingRemarks)
        // The four remark chips load with the details; until a star is chosen, submit stays hidden
        // and the server holds no rating.
        Host.waitUntil("the rating remarks") { chips.childCount == 4 }
        val submit = details.findViewById<View>(R.id.btnSubmitRating)
        assertFalse(submit.isShown)
        assertTrue(serverRide(mobile, id).isNull("rating"))
        // Five stars asks only for free text: the remark chips go away
        details.findViewById<View>(R.id.ivRatingStar5).performClick()
        assertTrue(submit.isShown)
        assertEquals(View.GONE, chips.visibility)
        // Dropping to two stars makes the remark chips usable again, and the first chip is checked
        // as the remark sent with the text.
        details.findViewById<View>(R.id.ivRatingStar2).performClick()
        (chips.getChildAt(0) as Chip).isChecked = true
        details.findViewById<EditText>(R.id.etFeedback).setText("Too fast")
        submit.performClick()
        val thanks = details.findViewById<View>(R.id.clThanksForRating)
        Host.waitUntil("the thanks panel") { thanks.visibility == View.VISIBLE }
        val rated = serverRide(mobile, id)
        // The server stores the rating as a string.
        assertEquals("2", rated.getString("rating"))
        // Two stars or fewer open a ticket, which the thanks panel offers to view
        assertFalse(rated.isNull("freshdesk_ticket"))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.btnViewGrievance).visibility)
        // Done shows the rating given, spaced as words
        details.findViewById<View>(R.id.btnBackRaiseTicket).performClick()
        assertEquals("You rated this ride 2 stars", text(details, R.id.tvEndTimeExtra))
    }

    @Test
    fun sharesTheInvoiceAsAnImage() {
        val mobile = "9876505005"
        val ride = serverRide(mobile, completedRide(mobile))
        val details = details(mobile)
        // The status slot that showed the invoice label opens the invoice screen.
        details.findViewById<View>(R.id.tvRideStatusTwo).performClick()
        val invoice = open(details, RideInvoiceActivity::class.java)
        // The invoice is of the ride the details passed on: the total fare adds the access fee, and only the ways it was paid show
        assertEquals(ride.getString("crn"), text(invoice, R.id.tvCrnValue))
        // Both amounts are read as strings and summed. For example, a fare of "40" and an access
        // fee of "5" must show the rupee sign, a space and "45.00".
        val fare = ride.getString("fare").toDouble() + ride.getString("access_fee").toDouble()
        assertEquals(invoice.getString(R.string.rs) + " " + String.format("%.2f", fare), text(invoice, R.id.tvTotalFareValue))
        assertEquals(View.VISIBLE, invoice.findViewById<View>(R.id.tvCashValue).visibility)
        assertEquals(View.GONE, invoice.findViewById<View>(R.id.tvOyeMoneyPlusAmount).visibility)
        invoice.findViewById<View>(R.id.tvEmailInvoice).performClick()
        // Sharing goes through a chooser whose EXTRA_INTENT carries the actual send intent.
        val chooser = shadowOf(invoice).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is exposed through the app's file provider, and the read-permission flag on
        // the intent lets the chosen app open it.
        assertEquals("com.weldaria.oyerider.fileprovider", image.authority)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(ride.getString("crn")))
        // The provider's "cache" path is the app's cache directory
        assertEquals("/cache/invoice.jpeg", image.path)
        // The file must exist in cacheDir and decode to a bitmap with a non-zero size, so the
        // invoice was really rendered to a JPEG before sharing.
        val bitmap = BitmapFactory.decodeFile(File(invoice.cacheDir, "invoice.jpeg").path)
        assertNotNull(bitmap)
        assertTrue(bitmap.width > 0 && bitmap.height > 0)
    }

    private fun raiseTicketScreen(details: RideDetailActivity): RaiseTicketActivity {
        details.findViewById<View>(R.id.tvSupport).performClick()
        val raise = open(details, RaiseTicketActivity::class.java)
        val categories = raise.findViewById<RecyclerView>(R.id.rvCategories)
        // Waiting for position 3 means at least four categories have been bound.
        Host.waitUntil("the ticket categories") { categories.findViewHolderForAdapterPosition(3) != null }
        return raise
    }

    @Test
    fun withoutACategoryNoTicketCanBeSentThenRaisesATicketOnARide() {
        val mobile = "9876505006"
        val id = completedRide(mobile)
        val raise = raiseTicketScreen(details(mobile))
        val categories = raise.findViewById<RecyclerView>(R.id.rvCategories)
        val submit = raise.findViewById<View>(R.id.btnSubmitRaiseTicket)
        // Submit stays hidden until a category is chosen.
        assertFalse(submit.isShown)
        categories.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(submit.isShown)
        // Back from the form drops the chosen category and shows the list again
        raise.onBackPressed()
        assertFalse(submit.isShown)
        assertTrue(categories.isShown)
        assertFalse(raise.isFinishing)
        // Nothing was sent: the ride on the server still has no ticket.
        assertTrue(serverRide(mobile, id).isNull("freshdesk_ticket"))

        categories.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 is the category shown as "Driver behaviour".
        assertEquals("Driver behaviour", text(raise, R.id.tvCategory))
        raise.findViewById<EditText>(R.id.etShareYourExperience).setText("The driver was rude")
        submit.performClick()
        Host.waitUntil("the thanks panel") { raise.findViewById<View>(R.id.layoutThanksForRideRating).visibility == View.VISIBLE }
        // The ticket id stored on the ride must be the one the grievance button hands to the
        // conversation screen.
        val ticket = serverRide(mobile, id).getString("freshdesk_ticket")
        raise.findViewById<View>(R.id.btnViewGrievance).performClick()
        assertEquals(ticket, open(raise, TicketResponseActivity::class.java).intent.getStringExtra("data"))
    }

    @Test
    fun readsATicketAndReplies() {
        val mobile = "9876505008"
        val id = completedRide(mobile)
        val crn = serverRide(mobile, id).getString("crn")
        // The ticket is created through the API, keyed to the ride by its id and CRN, before any
        // screen opens.
        val ticket = JSONObject(Host.server.send(mobile, "POST", "api/freshdesk/ticket",
            """{"ticketTypeId":"$id","crn":"$crn","category":"Lost an item","comment":"I left my bag","ticketType":"RIDE"}"""))
            .getString("fdTicketId")
        // The reply is added before the details open, so the conversation already holds it when
        // the screen loads.
        Host.server.replyToTicket(ticket, "We found your bag", false)
        val details = details(mobile)
        // Here Support opens the conversation, whereas raiseTicketScreen's ride with no ticket
        // gets the raise screen.
        details.findViewById<View>(R.id.tvSupport).performClick()
        val chat = open(details, TicketResponseActivity::class.java)
        val messages = chat.findViewById<RecyclerView>(R.id.rvChat)
        Host.waitUntil("the conversation") { messages.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Status: Replied", text(chat, R.id.tvStatusLabel))
        assertEquals("We found your bag", rowText(messages, 1, R.id.tvAgentMsg))
        chat.findViewById<EditText>(R.id.etEnterChatText).setText("Thanks, I will collect it")
        chat.findViewById<View>(R.id.ibSendMsg).performClick()
        // Sending appends a third message, and the input field must be cleared afterwards.
        Host.waitUntil("the reply") { messages.adapter!!.itemCount == 3 }
        assertEquals("", text(chat, R.id.etEnterChatText))
        val onServer = JSONObject(Host.server.send(mobile, "GET", "api/freshdesk/$ticket?includeChat=true", null))
        val conversation = onServer.getJSONObject("data").getJSONArray("conversations")
        // The server's conversation holds the new message at index 2, the same position the screen
        // shows it in.
        assertEquals("Thanks, I will collect it", conversation.getJSONObject(2).getString("body_text"))
    }

    private fun sosScreen(mobile: String): SOSActivity {
        // The ride is recorded in ongoing so that endOngoingRides completes it after the test.
        ongoing += activeRide(mobile)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix is set directly rather than through fix(), so it has no accuracy or mock flag,
        // and the main looper is not idled here.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 28.4593
            longitude = 77.0727
            time = System.currentTimeMillis()
        })
        val home = homeOf(mobile)
        // The panel holding the SOS button appears only once Home has loaded the active ride.
        Host.waitUntil("the active ride") { home.findViewById<View>(R.id.llActiveRide).visibility == View.VISIBLE }
        home.findViewById<View>(R.id.btnSos).performClick()
        return open(home, SOSActivity::class.java)
    }

    @Test
    fun sendsAnSosDuringAnActiveRide() {
        val mobile = "9876505009"
        // The emergency contact is saved on the profile before the SOS screen loads it.
        Host.server.send(mobile, "POST", "api/rider/profile", """{"emergencyContacts":[{"name":"Asha","mobile":"9876505999"}]}""")
        val sos = sosScreen(mobile)
        val send = sos.findViewById<View>(R.id.btnSendAlert)
        // The send button only appears once the screen has loaded the profile.
        Host.waitUntil("the send button") { send.visibility == View.VISIBLE }
        send.performClick()
        Host.waitUntil("the alert sent") { sos.findViewById<View>(R.id.clSOSSentParent).visibility == View.VISIBLE }
        // With a contact present, the prompt to update contacts stays hidden.
        assertEquals(View.GONE, sos.findViewById<View>(R.id.clSOSUpdateContactParent).visibility)
    }

    @Test
    fun withoutAnEmergencyContactSosAsksForOne() {
        val sos = sosScreen("9876505010")
        val update = sos.findViewById<View>(R.id.btnUpdateContacts)
        // Both conditions are needed: the progress overlay must be gone and the update button
        // visible, so the assertion below sees the loaded state.
        Host.waitUntil("the profile") { !sos.findViewById<View>(R.id.clProgressBar).isShown && update.visibility == View.VISIBLE }
        assertEquals(View.GONE, sos.findViewById<View>(R.id.btnSendAlert).visibility)
    }
}
