/*
 * Robolectric tests of booking a ride from Home, against the Host server: choosing stands, seats,
 * promo codes and payment modes, confirming, timing out and booking a nearby vehicle.
 * bookRideScreen leads every test to the book-ride screen through two stand searches, storing Home
 * in home for tests that look at Home afterwards. Results between screens are passed by hand with
 * receiveResult, and each change that reprices the ride is awaited by the fare shimmer going away.
 * Bookings a test leaves waiting are listed in bookings and cancelled after the test, except those
 * a test moved on itself, which it removes from the list.
 */
package com.weldaria.oyerider

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weldaria.oyerider.activities.BookRideActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.InstantBookingActivity
import com.weldaria.oyerider.activities.PaymentModeActivity
import com.weldaria.oyerider.activities.PromocodeActivity
import com.weldaria.oyerider.activities.SearchStandActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.model.PromocodeResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookRideTest : HostTest() {

    /**
     * Set by bookRideScreen; tests that return to Home after a booking pause and resume it through
     * this controller.
     */
    private lateinit var home: ActivityController<HomeActivityV2>

    /** Taps the stand named [name] among those the stand search lists before any typing. */
    private fun pickStand(intent: Intent, name: String): Intent {
        val search = Robolectric.buildActivity(SearchStandActivity::class.java, intent).setup().get()
        fix()
        // The stand list is paged, so the adapter being set is the first sign the stands near the
        // rider have loaded.
        Host.waitUntil("the stands near the rider") { search.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        var found: View? = null
        // The row is searched anew on each poll, because pages fill in asynchronously.
        Host.waitUntil("the stand $name") { row(search.window.decorView, name).also { found = it } != null }
        found!!.performClick()
        // The search screen's result carries the chosen stand for Home.
        return shadowOf(search).resultIntent
    }

    /** From Home: Book a ride, pickup stand 101, destination stand 103, then the book-ride screen. */
    private fun bookRideScreen(mobile: String): BookRideActivity {
        riderWithLocation(mobile)
        home = Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        fix()
        Host.waitUntil("the region") { home.get().regionDetails != null }
        home.get().findViewById<View>(R.id.btnBookRide).performClick()
        val toPickup = shadowOf(home.get()).nextStartedActivity
        // Pickup and destination are each chosen on a search screen Home starts, and each result
        // is passed back to Home in that order.
        shadowOf(home.get()).receiveResult(toPickup, Activity.RESULT_OK, pickStand(toPickup, "HUDA City Centre Metro"))
        val toDestination = shadowOf(home.get()).nextStartedActivity
        shadowOf(home.get()).receiveResult(toDestination, Activity.RESULT_OK, pickStand(toDestination, "IFFCO Chowk Metro"))
        var toBookRide: Intent? = null
        // Home starts the book-ride screen only after it has the fare, so the started intent is
        // polled for.
        Host.waitUntil("the fare") { shadowOf(home.get()).nextStartedActivity?.also { toBookRide = it } != null }
        return Robolectric.buildActivity(BookRideActivity::class.java, toBookRide).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Booking ids this test left waiting; cancelWaitingBookings ends each with state 7.
     */
    private val bookings = mutableListOf<String>()

    /** Cancels the bookings a test left waiting, so that the riders' next bookings start clean. */
    @After
    fun cancelWaitingBookings() = bookings.forEach { Host.server.advanceBooking(it, 7) }

    /** Opens the payment modes from [book], taps [row] and hands what they chose back to [book]. */
    private fun choosePaymentMode(book: BookRideActivity, row: Int): PaymentModeActivity {
        book.findViewById<View>(R.id.tvPaymentMode).performClick()
        val toModes = shadowOf(book).nextStartedActivity
        val modes = Robolectric.buildActivity(PaymentModeActivity::class.java, toModes).setup().get()
        Host.waitUntil("the payment modes") { modes.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        modes.findViewById<View>(row).performClick()
        // A mode that is accepted closes the list; a refused one, such as a low wallet or no pass,
        // leaves it open and nothing is handed back.
        if (modes.isFinishing) {
            shadowOf(book).receiveResult(toModes, Activity.RESULT_OK, shadowOf(modes).resultIntent)
            // The book screen reprices for the new mode, shown by the shimmer hiding.
            Host.waitUntil("the fare") { book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE }
        }
        return modes
    }

    private fun pickSeats(book: BookRideActivity, seats: Int) {
        // The private bookRideModel is read by reflection to wait until the seat choices have
        // arrived, before the seat dialog is opened.
        val model = BookRideActivity::class.java.getDeclaredField("bookRideModel").apply { isAccessible = true }.get(book) as BookRideModel
        Host.waitUntil("the seats") { model.seatsListResponse != null }
        book.findViewById<View>(R.id.tvSeat).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, seats - 1, seats - 1L)
        Host.waitUntil("the fare for $seats seats") {
            text(book, R.id.tvSeat).startsWith("$seats ") && book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE
        }
    }

    private fun confirm(mobile: String, book: BookRideActivity): String {
        book.findViewById<View>(R.id.btnConfirmRide).performClick()
        // This message shows once the booking is made and a driver is being sought.
        Host.waitUntil("the booking") { text(book, R.id.tvMessage) == "Allocating driver for you.." }
        // The server's latest booking for this mobile is the one just made; it is listed for
        // cancellation after the test.
        return Host.server.lastBookingId(mobile)!!.also { bookings += it }
    }

    @Test
    fun seesTheFareForOneAndForTwoSeats() {
        val book = bookRideScreen("9876540405")
        assertEquals(book.getString(R.string.one_seat), text(book, R.id.tvSeat))
        val oneSeat = text(book, R.id.tvTotalFare)
        pickSeats(book, 2)
        assertEquals("2 " + book.getString(R.string.seat), text(book, R.id.tvSeat))
        // 2 seats of 16 plus the access fee of 2, as the server prices stand 101 to 103
        assertEquals(book.getString(R.string.rs) + "34", text(book, R.id.tvTotalFare))
        // One seat is 16 plus the access fee of 2, so 18.
        assertEquals(book.getString(R.string.rs) + "18", oneSeat)
    }

    @Test
    fun appliesAPromoCodeAndShowsTheInvalidOnesDisabled() {
        val book = bookRideScreen("9876540406")
        book.findViewById<View>(R.id.tvApplyCoupon).performClick()
        val toPromo = shadowOf(book).nextStartedActivity
        val promo = Robolectric.buildActivity(PromocodeActivity::class.java, toPromo).setup().get()
        val disabled = promo.findViewById<RecyclerView>(R.id.rvDisabledPromocodes)
        Host.waitUntil("the promo codes") { disabled.childCount > 0 }
        val expired = (0 until disabled.childCount).map { disabled.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName).text == "OLD10" }
        assertEquals(View.GONE, expired.findViewById<View>(R.id.btnApply).visibility)

        val enabled = promo.findViewById<RecyclerView>(R.id.rvEnabledPromocode).getChildAt(0)
        assertEquals("FIRST20", enabled.findViewById<TextView>(R.id.tvName).text.toString())
        enabled.findViewById<View>(R.id.btnApply).performClick()
        // The chosen code travels in the result under PROMOCODE and must be the one the book
        // screen shows.
        val chosen = shadowOf(promo).resultIntent.getSerializableExtra("PROMOCODE") as PromocodeResponse.Promocode
        shadowOf(book).receiveResult(toPromo, Activity.RESULT_OK, shadowOf(promo).resultIntent)
        Host.waitUntil("the discounted fare") { book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE }
        assertEquals(chosen.code, text(book, R.id.tvPromoCodeValue))
        // The struck actual fare carries spaces, which are removed before it is compared with the
        // total.
        assertNotEquals(text(book, R.id.tvActualFare).replace(" ", ""), text(book, R.id.tvTotalFare))
        // The cross beside the code removes it and prices the ride again without a coupon
        book.findViewById<View>(R.id.ivCancelIcon).performClick()
        Host.waitUntil("the full fare") { book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE }
        assertEquals(View.GONE, book.findViewById<View>(R.id.tvPromoCodeValue).visibility)
        assertEquals(View.VISIBLE, book.findViewById<View>(R.id.tvApplyCoupon).visibility)
    }

    @Test
    fun choosesAPaymentMode() {
        val book = bookRideScreen("9876540407")
        // No pass bought yet: the pass row offers one instead of being chosen
        val modes = choosePaymentMode(book, R.id.llOyePass)
        // With no pass, tapping the pass row opens a dialog offering one and leaves the list open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Oye Money + not set up yet: its row sets the wallet up, and then shows its balance
        assertEquals(View.VISIBLE, modes.findViewById<View>(R.id.tvConnectOyeMoneyPlus).visibility)
        modes.findViewById<View>(R.id.llOyeMoneyPlus).performClick()
        // The connect label hides once the wallet is set up.
        Host.waitUntil("the wallet set up") { modes.findViewById<View>(R.id.tvConnectOyeMoneyPlus).visibility == View.GONE }
        modes.findViewById<View>(R.id.llCash).performClick()
        val mode = shadowOf(modes).resultIntent.getSerializableExtra("PAYMENT_MODE") as PaymentModeResponse.PaymentMode
        assertEquals("CASH", mode.mode)
    }

    @Test
    fun theWalletMustHoldTheLowBalanceMarkAndCoverTheFare() {
        val mobile = "9876540409"
        topUp(mobile, "20")
        val book = bookRideScreen(mobile)
        // 20 is below the server's low-balance mark of 50: Oye Money + is not chosen
        val low = choosePaymentMode(book, R.id.llOyeMoneyPlus)
        assertEquals(View.VISIBLE, low.findViewById<View>(R.id.tvLowBalanceOyeMoneyPlus).visibility)
        assertFalse(low.isFinishing)

        topUp(mobile, "30")
        // 20 plus 30 makes 50, which meets the mark, so the wallet is accepted.
        assertTrue(choosePaymentMode(book, R.id.llOyeMoneyPlus).isFinishing)
        // Four seats cost 53 with the coupon the server applies, more than the 50 in the wallet:
        // neither a booking nor a nearby search starts
        pickSeats(book, 4)
        for (button in listOf(R.id.btnConfirmRide, R.id.btnFindNearby)) {
            book.findViewById<View>(button).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // Both buttons show the same insufficient balance dialog.
            assertEquals(book.getString(R.string.insufficient_balance_msg), dialog.findViewById<TextView>(R.id.tvDescription).text.toString())
            dialog.dismiss()
        }
        // Neither button started a screen or made a booking.
        assertNull(shadowOf(book).nextStartedActivity)
        assertNull(Host.server.lastBookingId(mobile))
    }

    @Test
    fun aRidePaidByPassTakesNoCoupon() {
        val mobile = "9876540410"
        topUp(mobile, "200")
        // A pass is bought from the wallet through the server before the screen opens.
        Host.server.send(mobile, "POST", "subscription/buy", """{"subscription_id":"2","payment_mode":"OYE_MONEY_PLUS"}""")
        val book = bookRideScreen(mobile)
        assertTrue(choosePaymentMode(book, R.id.llOyePass).isFinishing)
        book.findViewById<View>(R.id.tvApplyCoupon).performClick()
        // A pass ride refuses a coupon with a toast and opens no promo screen.
        assertEquals(book.getString(R.string.coupon_not_applicable_msg), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(book).nextStartedActivity)
    }

    @Test
    fun highDemandShowsItsNoticeAndAnUnansweredBookingTimesOut() {
        val busy = bookRideScreen("9876540411")
        // State 6 is answered by the high-demand notice, which leaves the book screen open.
        Host.server.advanceBooking(confirm("9876540411", busy), 6)
        // That booking is already moved on, so it is taken off the cancellation list.
        bookings.clear()
        Host.waitUntil("the high-demand notice") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() ==
                busy.getString(R.string.we_are_currently_facing_high_demand)
        }
        assertFalse(busy.isFinishing)

        val waiting = bookRideScreen("9876540412")
        confirm("9876540412", waiting)
        // The server gives a booking 60 s to be answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(waiting.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(waiting.isFinishing)
    }

    @Test
    fun confirmsABookingAndSeesTheDriverAllocated() {
        val mobile = "9876540408"
        val book = bookRideScreen(mobile)
        val bookingId = confirm(mobile, book)
        bookings.clear()

        Host.server.advanceBooking(bookingId, 2)
        // State 2, a driver allocated, closes the book screen.
        Host.waitUntil("the driver allocated") { book.isFinishing }
        home.pause().resume()
        Host.waitUntil("the active ride") { home.get().activeRide != null }
        assertTrue(home.get().activeRide!!.data.driverName.isNotEmpty())
        assertEquals(View.VISIBLE, home.get().findViewById<View>(R.id.llActiveRide).visibility)
        // The booking is moved to state 5 so it does not stay open.
        Host.server.advanceBooking(bookingId, 5)
    }

    @Test
    fun theFloaterBooksANearbyVehicleAtOnce() {
        val mobile = "9876540413"
        val book = bookRideScreen(mobile)
        // The floater is polled for until it is actually shown.
        Host.waitUntil("the floater") { book.findViewById<View>(R.id.clFloater).isShown }
        book.findViewById<View>(R.id.clFloater).performClick()
        val nearby = open(book, InstantBookingActivity::class.java)
        var vehicle: View? = null
        Host.waitUntil("the nearby vehicles") { nearby.findViewById<RecyclerView>(R.id.rvNearbyVehicles).getChildAt(0).also { vehicle = it } != null }
        vehicle!!.findViewById<View>(R.id.button).performClick()
        // Booking a vehicle asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        started(nearby, HomeActivityV2::class.java)
        // Booked on that vehicle at once: its driver is allotted without a request
        val bookingId = Host.server.lastBookingId(mobile)!!.also { bookings += it }
        // The booking fetched from the server already holds driver 501.
        assertTrue(Host.server.send(mobile, "GET", "api/booking/$bookingId", null).contains("\"driverId\":\"501\""))
    }
}
