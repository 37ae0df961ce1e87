package com.weldaria.oyerider

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weldaria.oyerider.activities.BookRideActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.PaymentModeActivity
import com.weldaria.oyerider.activities.PromocodeActivity
import com.weldaria.oyerider.activities.SearchStandActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.model.PromocodeResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookRideTest : HostTest() {

    private lateinit var home: ActivityController<HomeActivityV2>

    /** Taps the stand named [name] among those the stand search lists before any typing. */
    private fun pickStand(intent: Intent, name: String): Intent {
        val search = Robolectric.buildActivity(SearchStandActivity::class.java, intent).setup().get()
        fix()
        Host.waitUntil("the stands near the rider") { search.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        var found: View? = null
        Host.waitUntil("the stand $name") { row(search.window.decorView, name).also { found = it } != null }
        found!!.performClick()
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
        shadowOf(home.get()).receiveResult(toPickup, Activity.RESULT_OK, pickStand(toPickup, "HUDA City Centre Metro"))
        val toDestination = shadowOf(home.get()).nextStartedActivity
        shadowOf(home.get()).receiveResult(toDestination, Activity.RESULT_OK, pickStand(toDestination, "IFFCO Chowk Metro"))
        var toBookRide: Intent? = null
        Host.waitUntil("the fare") { shadowOf(home.get()).nextStartedActivity?.also { toBookRide = it } != null }
        return Robolectric.buildActivity(BookRideActivity::class.java, toBookRide).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun seesTheFareForOneAndForTwoSeats() {
        val book = bookRideScreen("9876540405")
        assertEquals(book.getString(R.string.one_seat), text(book, R.id.tvSeat))
        val oneSeat = text(book, R.id.tvTotalFare)

        val model = BookRideActivity::class.java.getDeclaredField("bookRideModel").apply { isAccessible = true }.get(book) as BookRideModel
        Host.waitUntil("the seats") { model.seatsListResponse != null }
        book.findViewById<View>(R.id.tvSeat).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 1, 1)
        Host.waitUntil("the fare for two seats") { text(book, R.id.tvTotalFare) != oneSeat && book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE }
        assertEquals("2 " + book.getString(R.string.seat), text(book, R.id.tvSeat))
        // 2 seats of 16 plus the access fee of 2, as the server prices stand 101 to 103
        assertEquals(book.getString(R.string.rs) + "34", text(book, R.id.tvTotalFare))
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
        val chosen = shadowOf(promo).resultIntent.getSerializableExtra("PROMOCODE") as PromocodeResponse.Promocode
        shadowOf(book).receiveResult(toPromo, Activity.RESULT_OK, shadowOf(promo).resultIntent)
        Host.waitUntil("the discounted fare") { book.findViewById<View>(R.id.shimmerFare).visibility == View.GONE }
        assertEquals(chosen.code, text(book, R.id.tvPromoCodeValue))
        assertNotEquals(text(book, R.id.tvActualFare).replace(" ", ""), text(book, R.id.tvTotalFare))
    }

    @Test
    fun choosesAPaymentMode() {
        val book = bookRideScreen("9876540407")
        book.findViewById<View>(R.id.tvPaymentMode).performClick()
        val toModes = shadowOf(book).nextStartedActivity
        val modes = Robolectric.buildActivity(PaymentModeActivity::class.java, toModes).setup().get()
        Host.waitUntil("the payment modes") { modes.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE }
        // No pass bought yet: the pass row offers one instead of being chosen
        modes.findViewById<View>(R.id.llOyePass).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        modes.findViewById<View>(R.id.llCash).performClick()
        val mode = shadowOf(modes).resultIntent.getSerializableExtra("PAYMENT_MODE") as PaymentModeResponse.PaymentMode
        assertEquals("CASH", mode.mode)
    }

    @Test
    fun confirmsABookingAndSeesTheDriverAllocated() {
        val mobile = "9876540408"
        val book = bookRideScreen(mobile)
        book.findViewById<View>(R.id.btnConfirmRide).performClick()
        Host.waitUntil("the booking") { text(book, R.id.tvMessage) == "Allocating driver for you.." }
        val bookingId = Host.server.lastBookingId(mobile)!!

        Host.server.advanceBooking(bookingId, 2)
        Host.waitUntil("the driver allocated") { book.isFinishing }
        home.pause().resume()
        Host.waitUntil("the active ride") { home.get().activeRide != null }
        assertTrue(home.get().activeRide!!.data.driverName.isNotEmpty())
        assertEquals(View.VISIBLE, home.get().findViewById<View>(R.id.llActiveRide).visibility)
        Host.server.advanceBooking(bookingId, 5)
    }
}
