/*
 * Keeps one BookRideModel as the booking's state, taking it from the saved state before the
 * intent, so a recreated screen keeps its stand and fare changes. Control runs fare first, then
 * vehicles: a fare answer is stored on the model and handed to the adapter, which triggers the
 * vehicle request. No vehicles are requested while the destination is missing. A stand change from
 * the event bus empties the list and restarts that chain. A Book Now tap goes through a confirm
 * dialog to either a driver request or a direct booking, and a successful booking returns to home.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.NearbyVehiclesAdapter
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.events.EventBus
import com.weldaria.oyerider.events.EventListener
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.model.RegionDetailsResponse
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.BookRideViewModel
import com.weldaria.oyerider.viewmodel.InstantBookingViewModel
import org.json.JSONObject

/**
 * The vehicles near the pickup stand that serve the ride, each with its fare and a Book Now
 * button. Started by the book-ride screen's "find nearby" (RESERVE_SEAT_FLOW: the chosen
 * vehicle's driver gets a request) and by an instant-booking floater (the vehicle is booked at
 * once). The pickup and destination stands can be changed here (InstantRideChangeStand answers
 * on the event bus); the fare and the vehicles are then fetched again.
 */
class InstantBookingActivity : AppCompatActivity(), ItemClickListener {

    /**
     * Set in onCreate before any other use; onSaveInstanceState stores it under the key onCreate
     * reads first.
     */
    private lateinit var bookRideModel: BookRideModel
    /**
     * Used to open the change-stand screen; when the starter sent no region, the model's own
     * region is used instead.
     */
    private var regionDetailsResponse: RegionDetailsResponse? = null
    private var instaStandAvailable = false
    private var reserveSeatFlow = false

    private lateinit var bookingViewModel: InstantBookingViewModel
    private lateinit var fareViewModel: BookRideViewModel
    private lateinit var vehiclesAdapter: NearbyVehiclesAdapter
    /**
     * Set by a row's vehicle report and kept until the next one. While it is null, Book Now does
     * nothing.
     */
    private var selectedVehicle: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_booking)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A saved model wins over the intent's, so changes made here survive recreation. One of
        // the two must hold a BookRideModel, or the cast fails.
        bookRideModel = (savedInstanceState?.getSerializable("BOOK_RIDE")
            ?: intent.getSerializableExtra("BOOK_RIDE")) as BookRideModel
        regionDetailsResponse = intent.getSerializableExtra("REGION RESPONSE") as RegionDetailsResponse?
        instaStandAvailable = intent.getBooleanExtra("INSTA_STAND_AVAILABLE", false)
        reserveSeatFlow = intent.getBooleanExtra("RESERVE_SEAT_FLOW", false)

        bookingViewModel = ViewModelProvider(this).get(InstantBookingViewModel::class.java)
        fareViewModel = ViewModelProvider(this).get(BookRideViewModel::class.java)
        // The adapter receives the pickup stand's coordinates through its constructor, which is
        // why onStandChanged rebuilds it for a new pickup.
        vehiclesAdapter = NearbyVehiclesAdapter(this, bookRideModel.pickupStand?.lat.toString(),
            bookRideModel.pickupStand?.lon.toString(), false)
        findViewById<RecyclerView>(R.id.rvNearbyVehicles).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvNearbyVehicles).adapter = vehiclesAdapter

        findViewById<View>(R.id.tvPickupStand).setOnClickListener { changeStand("SOURCE_STAND") }
        findViewById<View>(R.id.tvDestinationStand).setOnClickListener { changeStand("DESTINATION_STAND") }
        // Each key has its own listener that fixes which end of the ride changed, and onDestroy
        // unregisters both keys.
        EventBus.getInstance().register("CHANGE SOURCE STAND", StandChangeListener(this, false))
        EventBus.getInstance().register("CHANGE DESTINATION STAND", StandChangeListener(this, true))

        observeViewModels()
        showStands()
        // A model that already carries a fare skips the fare request and goes straight to the
        // vehicles.
        val fare = bookRideModel.fareSelected
        if (fare != null) {
            vehiclesAdapter.setFareDetails(fare)
            fetchVehicles()
        } else fetchFare()
    }

    private fun observeViewModels() {
        fareViewModel.seatFare.observe(this, Observer {
            // A good fare is stored on the model, so the saved state keeps it, and then the
            // vehicles are fetched for it.
            if (it.status) {
                bookRideModel.fareSelected = it
                vehiclesAdapter.setFareDetails(it)
                fetchVehicles()
            } else showMessage(it.message)
        })
        fareViewModel.errorCode.observe(this, Observer { showMessage(getString(R.string.something_went_wrong)) })
        bookingViewModel.bookResult.observe(this, Observer { result ->
            setLoading(false)
            // Only a true status with a data array fills the list. Any other answer empties it,
            // and the answer's message shows while the list is empty.
            val vehicles = ArrayList<JSONObject>()
            val data = result.optJSONArray("data")
            if (result.optBoolean("status") && data != null) {
                for (i in 0 until data.length()) vehicles.add(data.getJSONObject(i))
            }
            vehiclesAdapter.updateVehicles(vehicles)
            findViewById<TextView>(R.id.tvNoVehicles).text = result.optString("message")
            findViewById<View>(R.id.tvNoVehicles).visibility = if (vehicles.isEmpty()) View.VISIBLE else View.GONE
        })
        bookingViewModel.rideResult.observe(this, Observer { result ->
            setLoading(false)
            ToastUtils.showToast(this, result.optString("message"))
            // On failure the rider stays here with the message shown.
            if (result.optBoolean("status")) {
                // Home shows the new booking as the active ride.
                startActivity(Intent(this, HomeActivityV2::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                finish()
            }
        })
        bookingViewModel.errorResult.observe(this, Observer { showMessage(getString(R.string.something_went_wrong)) })
    }

    private fun showStands() {
        findViewById<TextView>(R.id.tvPickupStand).text = bookRideModel.pickupStand?.name
        findViewById<TextView>(R.id.tvDestinationStand).text =
            bookRideModel.destinationStand?.name ?: getString(R.string.search_destination_stand)
    }

    private fun fetchFare() {
        setLoading(true)
        fareViewModel.fetchFare(fareViewModel.fareRequestCode(), bookRideModel)
    }

    private fun fetchVehicles() {
        // Without a destination there is nothing to match vehicles against, so loading just stops;
        // onStandChanged resumes once a destination is chosen.
        if (bookRideModel.destinationStand == null) {
            setLoading(false)
            return
        }
        setLoading(true)
        bookingViewModel.confirmRide(bookingViewModel.codeBook, bookRideModel)
    }

    private fun changeStand(which: String) {
        // With no region from either source, the stand screen cannot open and the tap does
        // nothing.
        val region = regionDetailsResponse ?: bookRideModel.regionDetailsResponse ?: return
        val intent = Intent(this, InstantRideChangeStandActivity::class.java).putExtra(which, region)
        // A pickup change carries whether instant stands exist. A destination change needs the
        // current pickup's id and is skipped when there is no pickup.
        if (which == "SOURCE_STAND") intent.putExtra("INSTA_STAND_AVAILABLE", instaStandAvailable)
        else {
            val pickup = bookRideModel.pickupStand ?: return
            intent.putExtra("PICKUP_STAND_ID", pickup.id.toString()).putExtra("RESERVE_SEAT_FLOW", reserveSeatFlow)
        }
        startActivity(intent)
    }

    /** A stand chosen on InstantRideChangeStand; a new pickup drops a destination not served from it. */
    internal fun onStandChanged(stand: PickupStand, destination: Boolean) {
        if (destination) bookRideModel.destinationStand = stand
        else {
            // Example: changing the pickup from stand 4 to stand 7 clears the destination, while
            // choosing stand 4 again keeps it.
            if (bookRideModel.pickupStand?.id != stand.id) bookRideModel.destinationStand = null
            bookRideModel.pickupStand = stand
            // The adapter is rebuilt with the new stand's coordinates, which it receives through
            // its constructor.
            vehiclesAdapter = NearbyVehiclesAdapter(this, stand.lat.toString(), stand.lon.toString(), false)
            findViewById<RecyclerView>(R.id.rvNearbyVehicles).adapter = vehiclesAdapter
        }
        showStands()
        // The old list is emptied at once, so vehicles for the previous stands are not offered
        // while the new ones load.
        vehiclesAdapter.updateVehicles(ArrayList())
        // A new fare round starts only when a destination is set, and its answer then fetches the
        // vehicles.
        if (bookRideModel.destinationStand != null) fetchFare()
    }

    /**
     * A row reports its vehicle, then "BOOK_NOW"; the booking is confirmed in a dialog first.
     */
    override fun onItemClick(obj: Any) {
        // A vehicle report only remembers the row; any other value is an action on the remembered
        // vehicle.
        if (obj is JSONObject) {
            selectedVehicle = obj
            return
        }
        val vehicle = selectedVehicle ?: return
        // Anything but BOOK_NOW is ignored.
        if (obj != "BOOK_NOW") return
        val dialog = AlertDialog.Builder(this).setView(R.layout.generic_alert_dialog_layout).create()
        // The dialog is shown before its views are looked up, since its custom layout is in place
        // only after show.
        dialog.show()
        dialog.findViewById<TextView>(R.id.tvTitle)!!.text = vehicle.optString("vbn")
        dialog.findViewById<TextView>(R.id.tvDescription)!!.text =
            getString(R.string.book_nearby_vehicle, vehicle.optString("eta"), bookRideModel.destinationStand?.name)
        dialog.findViewById<Button>(R.id.btnNegative)!!.text = getString(R.string.action_cancel)
        dialog.findViewById<Button>(R.id.btnNegative)!!.setOnClickListener(InstantBookingDismissListener(dialog))
        dialog.findViewById<Button>(R.id.btnPositive)!!.text = getString(R.string.book_a_ride)
        dialog.findViewById<Button>(R.id.btnPositive)!!.setOnClickListener {
            dialog.dismiss()
            book(vehicle)
        }
    }

    private fun book(vehicle: JSONObject) {
        setLoading(true)
        // The ids are written to the model first, so both booking paths read the chosen vehicle
        // from it. getInt and getString throw when the vehicle lacks these fields.
        bookRideModel.driverId = vehicle.getInt("driverId").toString()
        bookRideModel.vehicleId = vehicle.getInt("vehicleId").toString()
        bookRideModel.routeId = vehicle.getString("routeId")
        // The reserve-seat flow sends only the model as a request to the driver, while the instant
        // path below passes every field separately.
        if (reserveSeatFlow) {
            bookingViewModel.bookRideRequest(bookingViewModel.codeDriverBook, bookRideModel)
            return
        }
        // Both stands are required from here on, and the nullable seat count and ride type fall
        // back to "1".
        val pickup = bookRideModel.pickupStand!!
        val destination = bookRideModel.destinationStand!!
        bookingViewModel.bookRide(bookingViewModel.codeDriverBook, bookRideModel.driverId, bookRideModel.vehicleId,
            bookRideModel.regionId!!, bookRideModel.routeId, bookRideModel.transportationId, pickup.id.toString(),
            pickup.lat.toString(), pickup.lon.toString(), destination.id.toString(), destination.lat.toString(),
            destination.lon.toString(), pickup.name, destination.name, bookRideModel.currentLatitude.toString(),
            bookRideModel.currentLongitude.toString(), bookRideModel.seatSelectedCount ?: "1",
            bookRideModel.rideTypeId ?: "1", bookRideModel)
    }

    private fun setLoading(loading: Boolean) {
        val progress = findViewById<ContentLoadingProgressBar>(R.id.clProgressBar)
        if (loading) progress.show() else progress.hide()
    }

    private fun showMessage(message: String?) {
        setLoading(false)
        ToastUtils.showToast(this, message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes this screen and returns to whichever activity started it.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("BOOK_RIDE", bookRideModel)
    }

    override fun onDestroy() {
        // Removed by the same keys onCreate registered.
        EventBus.getInstance().unregister("CHANGE SOURCE STAND")
        EventBus.getInstance().unregister("CHANGE DESTINATION STAND")
        super.onDestroy()
    }

    private class StandChangeListener(private val activity: InstantBookingActivity, private val destination: Boolean) :
        EventListener() {
        override fun onEvent(`object`: Any?) {
            // The event's payload must be a PickupStand, and the flag fixed at registration tells
            // onStandChanged which end of the ride it is.
            activity.onStandChanged(`object` as PickupStand, destination)
        }
    }
}
