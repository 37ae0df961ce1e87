package com.weldaria.oyerider

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.weldaria.oyerider.activities.DisabledAccountActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.LocateOnMapActivity
import com.weldaria.oyerider.activities.SearchStandActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.utils.IntentKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RideSearchTest : HostTest() {

    @Before
    fun rider() = riderWithLocation("9876540401")

    /** Home's Book a ride opens the stand search for the pickup, which takes the device's fix. */
    private fun pickupSearch(): Triple<HomeActivityV2, Intent, SearchStandActivity> {
        val home = home()
        home.findViewById<View>(R.id.btnBookRide).performClick()
        val toPickup = shadowOf(home).nextStartedActivity
        return Triple(home, toPickup, open(toPickup))
    }

    private fun open(intent: Intent): SearchStandActivity {
        val search = Robolectric.buildActivity(SearchStandActivity::class.java, intent).setup().get()
        fix()
        Host.waitUntil("the stands near the rider") { search.findViewById<ViewPager>(R.id.viewPager).adapter != null }
        return search
    }

    /** Types into the search box, lets the debounce pass, and taps the result named [name]. */
    private fun searchAndPick(search: SearchStandActivity, text: String, name: String) {
        search.findViewById<EditText>(R.id.etSearch).setText(text)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        var found: View? = null
        Host.waitUntil("a result named $name") { row(search.window.decorView, name).also { found = it } != null }
        found!!.performClick()
    }

    private fun moveMap(map: LocateOnMapActivity, lat: Double, lon: Double) =
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lon))) }

    /** The map that the pickup search's "locate on map" opens, once it shows the stand nearest the rider. */
    private fun locateOnMap(): Triple<SearchStandActivity, Intent, LocateOnMapActivity> {
        val (_, _, search) = pickupSearch()
        search.findViewById<View>(R.id.llMap).performClick()
        val toMap = shadowOf(search).nextStartedActivity
        val map = Robolectric.buildActivity(LocateOnMapActivity::class.java, toMap).setup().get()
        fix()
        Host.waitUntil("the nearest stand on the map") { map.findViewById<View>(R.id.layoutStandDetails).visibility == View.VISIBLE }
        return Triple(search, toMap, map)
    }

    private fun chosenStand(activity: Activity) = shadowOf(activity).resultIntent.getSerializableExtra(IntentKeys.dataExtra) as PickupStand

    @Test
    fun picksAPickupAndADestinationBySearch() {
        val (home, toPickup, search) = pickupSearch()
        searchAndPick(search, "IFFCO", "IFFCO Chowk Metro")
        assertEquals(103, chosenStand(search).id)

        shadowOf(home).receiveResult(toPickup, Activity.RESULT_OK, shadowOf(search).resultIntent)
        val destinationSearch = open(shadowOf(home).nextStartedActivity)
        // The pickup stand cannot also be the destination
        searchAndPick(destinationSearch, "IFFCO", "IFFCO Chowk Metro")
        assertEquals(search.getString(R.string.error_destination_not_same), ShadowToast.getTextOfLatestToast())
        assertFalse(destinationSearch.isFinishing)
        // Its map lists the stands reachable from the pickup
        destinationSearch.findViewById<View>(R.id.llMap).performClick()
        val map = Robolectric.buildActivity(LocateOnMapActivity::class.java, shadowOf(destinationSearch).nextStartedActivity).setup().get()
        fix()
        val destinations = map.findViewById<RecyclerView>(R.id.rvStandsListDestination)
        Host.waitUntil("the destinations") { destinations.childCount > 0 }
        searchAndPick(destinationSearch, "Cyber", "Cyber Hub")
        assertEquals(105, chosenStand(destinationSearch).id)
    }

    @Test
    fun aSearchWithNoStandSaysSoAndAPlaceIsReturnedAsAnAddress() {
        val (_, _, search) = pickupSearch()
        // A place matches but no stand: the stand tab has nothing to show
        search.findViewById<EditText>(R.id.etSearch).setText("mall")
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val none = search.getString(R.string.no_results_found_try_searching_by_address)
        Host.waitUntil("the no-results notice") { find(search.window.decorView, none)?.isShown == true }

        // A place is no stand: it is listed under the address tab, also when a stand matches too, and returned with the coordinates looked up for it
        search.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        Host.waitUntil("the places for mall") { row(search.window.decorView, "Ambience Mall") != null }
        searchAndPick(search, "Sector 29", "Kingdom of Dreams")
        Host.waitUntil("the address chosen") { search.isFinishing }
        val place = chosenStand(search)
        assertEquals(listOf(true, 0, 28.4677, 77.0686), listOf(place.isGoogleAddress, place.id, place.lat, place.lon))
    }

    @Test
    fun aPointWithNoStandNearIsConfirmedAsAnAddressForAPrivateRide() {
        val (search, toMap, map) = locateOnMap()
        // Over 1 km from any stand but inside the region: the point itself is offered as the pickup
        moveMap(map, 28.43, 77.05)
        Host.waitUntil("the address panel") { map.findViewById<View>(R.id.layoutAddress).visibility == View.VISIBLE }
        assertEquals("No Oye stand near this point; we can pick you up from this address", map.findViewById<TextView>(R.id.tvAddress).text.toString())

        // The region has private rides, so a shared-ride rider is asked which kind; the choice goes back with the address
        map.findViewById<View>(R.id.btnConfirmAddress).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYesPrivateRide).performClick()
        Host.waitUntil("the address chosen") { map.isFinishing }
        val result = shadowOf(map).resultIntent
        assertEquals(2, result.getIntExtra("rideTypeId", 0))
        val address = chosenStand(map)
        assertEquals(listOf(true, 28.43, 77.05), listOf(address.isGoogleAddress, address.lat, address.lon))
        assertEquals("28.43000, 77.05000, Gurugram", address.name)

        // The stand search hands the map's answer, ride type and all, on to its caller
        shadowOf(search).receiveResult(toMap, Activity.RESULT_OK, result)
        assertTrue(search.isFinishing)
        assertEquals(2, shadowOf(search).resultIntent.getIntExtra("rideTypeId", 0))
        assertEquals(address.name, chosenStand(search).name)
    }

    @Test
    fun picksAStandOnTheMap() {
        val (search, toMap, map) = locateOnMap()
        assertEquals("HUDA City Centre Metro", map.findViewById<TextView>(R.id.tvStandNameStandDetails).text.toString())

        // Dragged to a point no region serves: the out-of-service panel, then back to the stand
        moveMap(map, 28.70, 77.10)
        Host.waitUntil("out of service") { map.findViewById<View>(R.id.layoutOutOfService).visibility == View.VISIBLE }
        assertEquals("We are not in this area yet", map.findViewById<TextView>(R.id.tvOutOfServiceLabel).text.toString())
        moveMap(map, 28.4594, 77.0728)
        Host.waitUntil("the stand again") { map.findViewById<View>(R.id.layoutStandDetails).visibility == View.VISIBLE }
        map.findViewById<View>(R.id.btnConfirmStandDetails).performClick()
        assertEquals(101, chosenStand(map).id)

        shadowOf(search).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).resultIntent)
        assertEquals(101, chosenStand(search).id)
    }

    @Test
    fun aMockLocationIsRefused() {
        // Home shows the mock-location notice; the stand search gets the fix from the shared location service
        val home = home()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        fix(mock = true)
        assertEquals(DisabledAccountActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.btnBookRide).performClick()
        val search = Robolectric.buildActivity(SearchStandActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(search.getString(R.string.turn_off_mock_gps), ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(search.findViewById<ViewPager>(R.id.viewPager).adapter)
    }
}
