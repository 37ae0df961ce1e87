/*
 * Robolectric tests for InstantBookingActivity's list of nearby vehicles on a ride between stand
 * 101 and stand 103: booking one, viewing a vehicle's route, changing the destination and pickup
 * stands, and viewing a driver's safety details. Before each test, riderWithLocation sets up the
 * rider MOBILE. nearbyVehicles then builds a BookRideModel from Home's region details and starts
 * the screen directly with the extras it reads, without going through the book-ride screen.
 * Screens that a tap starts are built from the intent the tap produced. Lists are read only after
 * Host.waitUntil sees their rows.
 */
package com.weldaria.oyerider

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.weldaria.oyerider.activities.DriverSafetyDetailsActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.InstantBookingActivity
import com.weldaria.oyerider.activities.InstantRideChangeStandActivity
import com.weldaria.oyerider.activities.RouteDetailActivity
import com.weldaria.oyerider.activities.TrackDriverActivity
import com.weldaria.oyerider.adapter.PickupStandAdapter
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NearbyVehicleTest : HostTest() {

    /**
     * Runs before every test, so each test starts with the rider and their location in place.
     */
    @Before
    fun rider() = riderWithLocation(MOBILE)

    /**
     * Builds a stand in region 1 with the given id, name and coordinates.
     */
    private fun stand(id: Int, name: String, lat: Double, lon: Double) =
        PickupStand().apply { this.id = id; this.name = name; this.lat = lat; this.lon = lon; regionId = 1 }

    /** The nearby vehicles for a ride from stand 101 to 103, as the book-ride screen's "find nearby" opens them. */
    private fun nearbyVehicles(): InstantBookingActivity {
        // home() supplies regionDetails, which also gives the model its payment mode for instant
        // rides.
        val home = home()
        val model = BookRideModel().apply {
            regionDetailsResponse = home.regionDetails; regionId = "1"; rideTypeId = "1"; seatSelectedCount = "1"
            paymentMode = home.regionDetails!!.paymentModeForInstant
            pickupStand = stand(101, "HUDA City Centre Metro", 28.4593, 77.0727)
            destinationStand = stand(103, "IFFCO Chowk Metro", 28.4722, 77.0724)
        }
        // The extra keys must be spelled exactly as given here, "REGION RESPONSE" with its space
        // included.
        val intent = Intent(home, InstantBookingActivity::class.java).putExtra("BOOK_RIDE", model)
            .putExtra("REGION RESPONSE", model.regionDetailsResponse).putExtra("INSTA_STAND_AVAILABLE", false)
            .putExtra("RESERVE_SEAT_FLOW", true)
        val nearby = Robolectric.buildActivity(InstantBookingActivity::class.java, intent).setup().get()
        Host.waitUntil("the nearby vehicles") { vehicleRow(nearby) != null }
        return nearby
    }

    /**
     * getChildAt(0) is null until the list has laid out a row, so it also serves as the loaded
     * check.
     */
    private fun vehicleRow(activity: InstantBookingActivity): View? =
        activity.findViewById<RecyclerView>(R.id.rvNearbyVehicles).getChildAt(0)

    @Test
    fun booksANearbyVehicle() {
        val nearby = nearbyVehicles()
        val row = vehicleRow(nearby)!!
        assertEquals("HR55AB1234", row.findViewById<TextView>(R.id.tvOyeNumber).text.toString())
        // The row's button asks for confirmation, and btnPositive books. The screen then goes back
        // to Home and the server records a booking for MOBILE.
        row.findViewById<View>(R.id.button).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        Host.waitUntil("back home") { shadowOf(nearby).nextStartedActivity?.component?.className == HomeActivityV2::class.java.name }
        assertNotNull(Host.server.lastBookingId(MOBILE))
        Host.server.advanceBooking(Host.server.lastBookingId(MOBILE)!!, 5)
    }

    @Test
    fun seesARoutesStands() {
        val nearby = nearbyVehicles()
        vehicleRow(nearby)!!.findViewById<View>(R.id.clRoute).performClick()
        val route = Robolectric.buildActivity(RouteDetailActivity::class.java, shadowOf(nearby).nextStartedActivity).setup().get()
        val stands = route.findViewById<RecyclerView>(R.id.recyclerView)
        // Three stands: the pickup, one stop between, and the destination, in that order.
        Host.waitUntil("the route's stands") { stands.adapter?.itemCount == 3 }
        assertEquals(listOf("HUDA City Centre Metro", "Sector 29 Market", "IFFCO Chowk Metro"),
            (0 until 3).map { stands.getChildAt(it).findViewById<TextView>(R.id.tvPrimaryName).text.toString() })

        // Get directions tracks the row's driver towards the pickup stand
        route.findViewById<View>(R.id.llGetDirections).performClick()
        val track = shadowOf(route).nextStartedActivity
        assertEquals(TrackDriverActivity::class.java.name, track.component!!.className)
        // The driver id and the pickup coordinates travel as strings. The coordinates are those
        // given to stand 101 in nearbyVehicles.
        assertEquals("501", track.getStringExtra("driverId"))
        assertEquals(listOf("28.4593", "77.0727"), listOf(track.getStringExtra("PICKUP_STAND_LAT"), track.getStringExtra("PICKUP_STAND_LON")))
    }

    /** Taps a stand on the nearby-vehicles screen and opens the stand chooser it starts; waits for its [count] stands. */
    private fun chooser(nearby: InstantBookingActivity, stand: Int, count: Int): InstantRideChangeStandActivity {
        // Tapping a stand field starts the chooser. The wait for count stands shows its list has
        // loaded.
        nearby.findViewById<View>(stand).performClick()
        val chooser = Robolectric.buildActivity(InstantRideChangeStandActivity::class.java, shadowOf(nearby).nextStartedActivity).setup().get()
        Host.waitUntil("the stands to choose from") { chooser.findViewById<RecyclerView>(R.id.rvNearYouStands).adapter?.itemCount == count }
        return chooser
    }

    /** Taps the stand named [name] once the list has laid out its current rows. */
    private fun pick(chooser: InstantRideChangeStandActivity, name: String) {
        // Runs pending main-looper work first, so a filter just typed has been applied.
        shadowOf(Looper.getMainLooper()).idle()
        var found: View? = null
        // row comes from the base class. also stores the match, so the click below uses the same
        // view the wait found.
        Host.waitUntil("the stand $name") { row(chooser.findViewById(R.id.rvNearYouStands), name).also { found = it } != null }
        found!!.performClick()
        // Picking a stand closes the chooser.
        assertTrue(chooser.isFinishing)
    }

    private fun shown(nearby: InstantBookingActivity, id: Int) = nearby.findViewById<TextView>(id).text.toString()

    @Test
    fun changesTheDestinationAndThePickup() {
        // A ride booked before (then cancelled) from this pickup to IFFCO Chowk makes that a frequent destination
        Host.server.advanceBooking(bookedRide(MOBILE), 5)
        val nearby = nearbyVehicles()
        // The stands reachable from the pickup, narrowed by the typed name; the vehicles are fetched again for the new one
        val destinations = chooser(nearby, R.id.tvDestinationStand, 3)
        // The frequent list lies below this small test screen's fold, so its row is bound as the list binds it
        val frequentList = destinations.findViewById<RecyclerView>(R.id.rvFrequentlyVisited)
        // View type 0, bound at adapter position 0, gives the first frequent row.
        val frequent = (frequentList.adapter as PickupStandAdapter).run { createViewHolder(frequentList, 0).also { bindViewHolder(it, 0) } }.itemView
        assertEquals(listOf("IFFCO Chowk Metro", "1.4 km"), listOf(R.id.tvPrimaryName, R.id.tvDistance).map { frequent.findViewById<TextView>(it).text.toString() })
        // Leading and trailing spaces and capital letters still match exactly one stand.
        destinations.findViewById<EditText>(R.id.etSearchText).setText(" GALLER ")
        assertEquals(1, destinations.findViewById<RecyclerView>(R.id.rvNearYouStands).adapter!!.itemCount)
        pick(destinations, "Galleria Market")
        assertEquals("Galleria Market", shown(nearby, R.id.tvDestinationStand))
        // The vehicles fetched again for the new destination come back empty, so the no-vehicles
        // notice shows.
        Host.waitUntil("no vehicle to Galleria") { nearby.findViewById<View>(R.id.tvNoVehicles).visibility == View.VISIBLE }
        assertEquals("No vehicles nearby right now", shown(nearby, R.id.tvNoVehicles))

        // No stand is flagged near the rider, so the region's pickup stands are offered; a new pickup drops the destination
        val pickups = chooser(nearby, R.id.tvPickupStand, 5)
        pickups.findViewById<EditText>(R.id.etSearchText).setText("sector 29")
        assertEquals(1, pickups.findViewById<RecyclerView>(R.id.rvNearYouStands).adapter!!.itemCount)
        pick(pickups, "Sector 29 Market")
        assertEquals("Sector 29 Market", shown(nearby, R.id.tvPickupStand))
        // After the pickup changes, the destination goes back to its search_destination_stand
        // prompt.
        assertEquals(nearby.getString(R.string.search_destination_stand), shown(nearby, R.id.tvDestinationStand))
    }

    @Test
    fun seesDriverSafetyDetails() {
        val nearby = nearbyVehicles()
        // Tapping the row itself, not its button or its route, opens the safety details.
        vehicleRow(nearby)!!.performClick()
        val safety = Robolectric.buildActivity(DriverSafetyDetailsActivity::class.java, shadowOf(nearby).nextStartedActivity).setup().get()
        assertEquals("97.8 F", safety.findViewById<TextView>(R.id.tvTemp).text.toString())
        assertEquals("08:30 AM", safety.findViewById<TextView>(R.id.tvCheckedOn).text.toString())
        // One photo page. The two description cards are checked once the safety tips have loaded
        // later.
        assertEquals(1, safety.findViewById<ViewPager>(R.id.viewPagerPics).adapter!!.count)
        Host.waitUntil("the safety tips") { safety.findViewById<View>(R.id.viewPagerSafetyTips).visibility == View.VISIBLE }
        assertEquals("Safety tips", safety.findViewById<TextView>(R.id.tvSafetyTipsLabel).text.toString())
        assertEquals(2, safety.findViewById<ViewPager>(R.id.viewPagerDescCards).adapter!!.count)
    }

    companion object {
        /**
         * The one rider number shared by the setup, the booking lookup and bookedRide.
         */
        const val MOBILE = "9876540402"
    }
}
