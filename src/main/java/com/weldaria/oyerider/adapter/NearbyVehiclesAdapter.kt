/*
 * Fills a RecyclerView with nearby vehicles, each held as a JSONObject, and shows each vehicle's
 * vbn, seat count, eta and fare, plus an optional route panel and safe badge. updateVehicles
 * replaces the whole list and redraws it. setFareDetails stores a single SeatFareResponse that
 * every row and the fare dialog read, so it must be called before the first bind. A Book now tap
 * goes to the ItemClickListener, the route panel opens RouteDetailActivity, a badge row opens
 * DriverSafetyDetailsActivity, and the fare views open a dialog built from the same fare details.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.DriverSafetyDetailsActivity
import com.weldaria.oyerider.activities.RouteDetailActivity
import com.weldaria.oyerider.binding.VehicleRouteBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.SeatFareResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import org.json.JSONObject

/**
 * userLat and userLon are passed unchanged to RouteDetailActivity as the pickup stand position;
 * hideRouteInfo hides every route panel and chooses which safe-badge analytics event fires.
 */
class NearbyVehiclesAdapter(
    private var onClickListener: ItemClickListener,
    private var userLat: String,
    private var userLon: String,
    private var hideRouteInfo: Boolean
): RecyclerView.Adapter<NearbyVehiclesAdapter.NearbyVehicleViewHolder>() {

    /**
     * One fare is shared by all rows; because it is lateinit, reading it before setFareDetails
     * throws.
     */
    private lateinit var fareDetails: SeatFareResponse
    /**
     * Time of the last accepted Book now tap. It is shared across all rows, so a tap on any row
     * within 250 ms is dropped; 0 means no tap has been accepted yet.
     */
    private var lastClickTime: Long = 0
    private val nearbyVehicles = ArrayList<JSONObject>()
    /**
     * Caches the row's views from VehicleRouteBinding so each bind reuses them instead of looking
     * them up again.
     */
    class NearbyVehicleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val binding = VehicleRouteBinding.bind(itemView)
        val oyeNumberView = binding.tvOyeNumber
        val availableSeatsView = binding.tvAvailableSeats
        val etaView = binding.tvEta
        val fareView = binding.tvFare
        val bookNowButton = binding.button
        val fareLabelView = binding.tvFareLabel
        val fareTotalView = binding.tvFareTotal
        val infoIconView = binding.ivInfoIcon
        val safeBadgeView = binding.ivSafeBadge
        val routeLayout = binding.clRoute
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyVehicleViewHolder {
        return NearbyVehicleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_vehicle, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return nearbyVehicles.size
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until the next call; then all rows are redrawn.
     */
    fun updateVehicles(data: ArrayList<JSONObject>) {
        this.nearbyVehicles.clear()
        this.nearbyVehicles.addAll(data)
        notifyDataSetChanged()
    }

    fun setFareDetails(seatFare: SeatFareResponse) {
        this.fareDetails = seatFare
    }

    /**
     * The route panel, badge and row listener are set in every branch because holders are reused
     * for other positions and would otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: NearbyVehicleViewHolder, position: Int) {
        holder.oyeNumberView.text = nearbyVehicles[position].getString("vbn")
        holder.availableSeatsView.text =
            nearbyVehicles[position].getString("availableSeatCount") + holder.availableSeatsView.context.getString(R.string.space) + holder.availableSeatsView.context.getString(R.string.seat)

        holder.bookNowButton.setOnClickListener {
            // Ignore repeated taps within 250 ms
            if ((lastClickTime != 0L) && (((System.currentTimeMillis() - lastClickTime) <= 250))) return@setOnClickListener
            // Sends the vehicle JSON and then the BOOK_NOW tag to the same listener, in that
            // order.
            onClickListener.onItemClick(nearbyVehicles[position])
            onClickListener.onItemClick("BOOK_NOW")
            // Stamped only after an accepted tap: if a tap is accepted at 1000 ms, a tap at 1200
            // ms is dropped (200 <= 250) and one at 1300 ms passes.
            lastClickTime = System.currentTimeMillis()
        }

        // The panel is shown only for a non-null routeId when hideRouteInfo is false; its click
        // opens RouteDetailActivity with the route id, driverId as a string and the user's
        // position.
        if (nearbyVehicles[position].getString("routeId") != null && !nearbyVehicles[position].isNull("routeId")) {
            if (hideRouteInfo) holder.routeLayout.visibility = View.GONE
            else {
                holder.routeLayout.visibility = View.VISIBLE
                holder.routeLayout.setOnClickListener {
                    holder.routeLayout.context.startActivity(Intent(holder.routeLayout.context, RouteDetailActivity::class.java).apply {
                        this.putExtra("com.weldaria.oyerider.routeId", nearbyVehicles[position].getString("routeId"))
                        this.putExtra("driverId", nearbyVehicles[position].getInt("driverId").toString())
                        this.putExtra("PICKUP_STAND_LAT", userLat)
                        this.putExtra("PICKUP_STAND_LON", userLon)
                    })

                    if (hideRouteInfo) it.context.analytics().logEvent(AnalyticsEvents.Events.hiddenRouteClicked())
                    else it.context.analytics().logEvent(AnalyticsEvents.Events.routeClicked())
                }
            }
        } else holder.routeLayout.visibility = View.GONE

        // The fare text comes from fareDetails, not from the row's JSON, so every row shows the
        // same fare.
        bindFareViews(holder)

        // A JSON null eta clears the text view.
        if (nearbyVehicles[position].getString("eta") != null && !nearbyVehicles[position].isNull("eta"))
            holder.etaView.text =
                nearbyVehicles[position].getString("eta") + " " + holder.etaView.context.getString(R.string.mins)
        else holder.etaView.text = ""

        // The fare, its label and the info icon all open the same dialog.
        holder.fareView.setOnClickListener {
            showFareInfoDialog(it.context)
        }

        holder.fareLabelView.setOnClickListener {
            showFareInfoDialog(it.context)
        }

        holder.infoIconView.setOnClickListener {
            showFareInfoDialog(it.context)
        }

        // With a badge the whole row becomes clickable. A tap does nothing when sanitizedData is
        // JSON null; otherwise it logs an event and opens DriverSafetyDetailsActivity with that
        // object as a string and this class name as CALLER.
        if (nearbyVehicles[position].getBoolean("showSafeBadge")) {
            holder.safeBadgeView.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { v ->
                if (!nearbyVehicles[position].isNull("sanitizedData")) {
                    if (hideRouteInfo) v.context.analytics().logEvent(AnalyticsEvents.Events.hiddenRouteSafeBadgeClicked())
                    else v.context.analytics().logEvent(AnalyticsEvents.Events.safeBadgeClicked())

                    holder.itemView.context.startActivity(
                        Intent(holder.itemView.context, DriverSafetyDetailsActivity::class.java).apply {
                            putExtra(IntentKeys.dataExtra, nearbyVehicles[position].getJSONObject("sanitizedData").toString())
                            putExtra("CALLER", NearbyVehiclesAdapter::class.java.name)
                        }
                    )
                }
            }
        } else {
            holder.safeBadgeView.visibility = View.GONE
            // Clearing the listener stops a reused holder from keeping a badge row's click action.
            holder.itemView.setOnClickListener(null)
        }
    }

    // Shows the discounted fare with the full fare struck through, unless neither a coupon nor Oye money applies
    private fun bindFareViews(holder: NearbyVehicleViewHolder) {
        // A null oyeMoneyAmount compares unequal to 0.0, so it also takes the discounted branch.
        // For example, no coupon with oyeMoneyAmount 0 shows only the plain total fare.
        if (fareDetails.isCouponApplied || fareDetails.oyeMoneyAmount?.toDouble() != 0.0) {
            holder.fareView.text = "${holder.fareView.context.getString(R.string.rs)}${fareDetails.discountedFare}"
            holder.fareTotalView.text = "${holder.fareTotalView.context.getString(R.string.rs)}${fareDetails.totalFare}"
            holder.fareTotalView.paintFlags = holder.fareTotalView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.fareTotalView.visibility = View.VISIBLE
        } else {
            holder.fareView.text = "${holder.fareLabelView.context.getString(R.string.rs)} ${fareDetails.totalFare}"
        }
    }

    /**
     * Builds a new dialog on every tap. Each findViewById uses !!, so layout_fare_info must
     * contain all these ids or this throws. The to-be-paid line uses the same test as
     * bindFareViews, and Got it closes the dialog through DismissClickListener.
     */
    private fun showFareInfoDialog(context: Context) {
        AppCompatDialog(context).apply {
            setContentView(R.layout.layout_fare_info)

            findViewById<TextView>(R.id.tvFareAmount)!!.text = "${context.getString(R.string.rs)} ${fareDetails.totalFare}"
            findViewById<TextView>(R.id.tvDiscountAmount)!!.text = "${context.getString(R.string.rs)} ${fareDetails.discountedAmountInRs}"
            findViewById<TextView>(R.id.tvAccessFeeAmount)!!.text = "${context.getString(R.string.rs)}${context.getString(R.string.space)}${fareDetails.accessFeeAmount}"
            findViewById<TextView>(R.id.tvPaidViaOyeMoneyAmount)!!.text = "${context.getString(R.string.rs)} ${fareDetails.oyeMoneyAmount}"

            val toBePaid = findViewById<TextView>(R.id.tvToBePaidAmount)!!
            if (fareDetails.isCouponApplied || fareDetails.oyeMoneyAmount?.toDouble() != 0.0)
                toBePaid.text = "${context.getString(R.string.rs)} ${fareDetails.discountedFare}"
            else toBePaid.text = "${context.getString(R.string.rs)} ${fareDetails.totalFare}"

            findViewById<Button>(R.id.btnGotIt)!!.setOnClickListener(DismissClickListener(this))
            show()
        }
    }
}
