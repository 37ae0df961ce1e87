package com.weldaria.oyerider

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weldaria.oyerider.activities.DriverSafetyDetailsActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.InstantBookingActivity
import com.weldaria.oyerider.activities.RouteDetailActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NearbyVehicleTest : HostTest() {

    @Before
    fun rider() = riderWithLocation(MOBILE)

    private fun stand(id: Int, name: String, lat: Double, lon: Double) =
        PickupStand().apply { this.id = id; this.name = name; this.lat = lat; this.lon = lon; regionId = 1 }

    /** The nearby vehicles for a ride from stand 101 to 103, as the book-ride screen's "find nearby" opens them. */
    private fun nearbyVehicles(): InstantBookingActivity {
        val home = home()
        val model = BookRideModel().apply {
            regionDetailsResponse = home.regionDetails; regionId = "1"; rideTypeId = "1"; seatSelectedCount = "1"
            paymentMode = home.regionDetails!!.paymentModeForInstant
            pickupStand = stand(101, "HUDA City Centre Metro", 28.4593, 77.0727)
            destinationStand = stand(103, "IFFCO Chowk Metro", 28.4722, 77.0724)
        }
        val intent = Intent(home, InstantBookingActivity::class.java).putExtra("BOOK_RIDE", model)
            .putExtra("REGION RESPONSE", model.regionDetailsResponse).putExtra("INSTA_STAND_AVAILABLE", false)
            .putExtra("RESERVE_SEAT_FLOW", true)
        val nearby = Robolectric.buildActivity(InstantBookingActivity::class.java, intent).setup().get()
        Host.waitUntil("the nearby vehicles") { vehicleRow(nearby) != null }
        return nearby
    }

    private fun vehicleRow(activity: InstantBookingActivity): View? =
        activity.findViewById<RecyclerView>(R.id.rvNearbyVehicles).getChildAt(0)

    @Test
    fun booksANearbyVehicle() {
        val nearby = nearbyVehicles()
        val row = vehicleRow(nearby)!!
        assertEquals("HR55AB1234", row.findViewById<TextView>(R.id.tvOyeNumber).text.toString())
        row.findViewById<View>(R.id.button).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        Host.waitUntil("back home") { shadowOf(nearby).nextStartedActivity?.component?.className == HomeActivityV2::class.java.name }
        assertNotNull(Host.server.lastBookingId(MOBILE))
    }

    @Test
    fun seesARoutesStands() {
        val nearby = nearbyVehicles()
        vehicleRow(nearby)!!.findViewById<View>(R.id.clRoute).performClick()
        val route = Robolectric.buildActivity(RouteDetailActivity::class.java, shadowOf(nearby).nextStartedActivity).setup().get()
        val stands = route.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the route's stands") { stands.adapter?.itemCount == 3 }
        assertEquals(listOf("HUDA City Centre Metro", "Sector 29 Market", "IFFCO Chowk Metro"),
            (0 until 3).map { stands.getChildAt(it).findViewById<TextView>(R.id.tvPrimaryName).text.toString() })
    }

    @Test
    fun seesDriverSafetyDetails() {
        val nearby = nearbyVehicles()
        vehicleRow(nearby)!!.performClick()
        val safety = Robolectric.buildActivity(DriverSafetyDetailsActivity::class.java, shadowOf(nearby).nextStartedActivity).setup().get()
        assertEquals("97.8 F", safety.findViewById<TextView>(R.id.tvTemp).text.toString())
        assertEquals("08:30 AM", safety.findViewById<TextView>(R.id.tvCheckedOn).text.toString())
        assertEquals(1, safety.findViewById<ViewPager>(R.id.viewPagerPics).adapter!!.count)
        Host.waitUntil("the safety tips") { safety.findViewById<View>(R.id.viewPagerSafetyTips).visibility == View.VISIBLE }
        assertEquals("Safety tips", safety.findViewById<TextView>(R.id.tvSafetyTipsLabel).text.toString())
        assertEquals(2, safety.findViewById<ViewPager>(R.id.viewPagerDescCards).adapter!!.count)
    }

    companion object {
        const val MOBILE = "9876540402"
    }
}
