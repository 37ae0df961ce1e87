/*
 * Shows a paged history of rides and bookings, with one extra progress row after the last item
 * while more pages may still arrive. Callers append each page with addRides and call
 * setAllRidesLoaded(true) when none are left; that flag, together with whether the list is empty,
 * decides the item count and the view type at position rides.size. Binding fills a ride row from
 * its Ride, picks the booking or ride styling by type, and opens RideDetailActivity on tap.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.RideDetailActivity
import com.weldaria.oyerider.binding.RideItemBinding
import com.weldaria.oyerider.model.Ride
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents

class RideAdapter(context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the most recently inflated ride row; each call to onCreateViewHolder for a ride row
     * overwrites it.
     */
    private lateinit var rootView: View
    private val context: Context
    private val rides: ArrayList<Ride>
    private var allRidesLoaded = false
    /**
     * These two values let onCreateViewHolder tell the progress row apart from ride rows; any type
     * other than rideViewType inflates the progress row.
     */
    private val progressViewType = 2
    private val rideViewType = 1


    init {
        this.context = context
        rides = ArrayList()
        setHasStableIds(true)
    }


    /**
     * The new items are announced as inserted after the old ones; with 10 rides and a page of 5,
     * positions 10 to 14 are reported, and a progress row moves from position 10 to 15.
     */
    fun addRides(ridesArrayList: ArrayList<Ride>) {
        val initialSize = rides.size
        rides.addAll(ridesArrayList)
        notifyItemRangeInserted(initialSize, ridesArrayList.size)
    }

    /**
     * Clears all rides and redraws; the flag is left as it was, so with no rides getItemCount
     * returns 0 either way.
     */
    fun clearRides() {
        rides.clear()
        notifyDataSetChanged()
    }

    fun getRideCount() = rides.size


    /**
     * Once all rides are loaded, the loading row after the last ride is announced as removed.
     */
    fun setAllRidesLoaded(allRidesLoaded: Boolean) {
        // With 10 rides the progress row sits at position 10, so position 10 is reported as
        // removed; with no rides there is no progress row to remove, and a repeated true reports
        // nothing.
        if (allRidesLoaded && !this.allRidesLoaded && rides.isNotEmpty()) notifyItemRemoved(rides.size)
        this.allRidesLoaded = allRidesLoaded
    }

    fun getAllRidesLoaded() = allRidesLoaded


    override fun getItemCount(): Int {
        // An empty list shows no progress row, so 0 rides give 0 items, while 10 rides give 11
        // until all are loaded and 10 after.
        return if (allRidesLoaded || rides.isEmpty()) rides.size else rides.size + 1
    }

    /**
     * While more pages are expected, the position after the last ride is drawn as a progress row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == rides.size && !allRidesLoaded) {
            progressViewType
        } else {
            rideViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RideViewHolder) {
            // Rows are recycled, so every field is rewritten; a null field is shown empty, and the
            // fare only for a ride with an actual fare.
            val ride = rides[position]
            if (ride.startDate != null) holder.startDateView.text = ride.startDate else holder.startDateView.text = ""
            if (ride.crn != null) holder.crnView.text = "CRN: ${ride.crn}" else holder.crnView.text = "CRN: "
            if (ride.startAddress != null) holder.startAddressView.text = ride.startAddress else holder.startAddressView.text = ""
            if (ride.endAddress != null) holder.endAddressView.text = ride.endAddress else holder.endAddressView.text = ""
            if (ride.actualFare != null) holder.fareView.text = context.getString(R.string.rs)+" ${ride.totalBill}" else holder.fareView.text = ""
            if (ride.type == "BOOKING") {
                applyBookingState(ride, holder)
            } else {
                applyRideState(ride, holder)
            }
            holder.rideLayout.setOnClickListener {
                val intent = Intent(context, RideDetailActivity::class.java)
                // The type is matched without regard to case, and the extra's key is the type name
                // itself; a type that is neither gets no extras and still starts the activity.
                if (ride.type.equals("RIDE", true)) {
                    intent.putExtra("RIDE", ride.type)
                    intent.putExtra("rideId", ride.id.toString())
                } else if (ride.type.equals("BOOKING", true)) {
                    intent.putExtra("BOOKING", ride.type)
                    intent.putExtra("rideId", ride.id.toString())
                }
                context.startActivity(intent)
                context.analytics.logEvent(AnalyticsEvents.rideItemClicked)
            }
        }
    }

    /**
     * A null state leaves the icon and the divider color as they were.
     */
    private fun applyRideState(ride: Ride, holder: RideViewHolder) {
        if (ride.state != null) {
            when (ride.state) {
                1 -> {
                    holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_ongoing))
                    holder.startView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_app))
                }
                // State 2 shows a cash icon for CASH and an online-payment icon for any mode other
                // than NA; for NA only the divider color changes, and the earlier icon stays.
                2 -> {
                    if (ride.paymentMode == "CASH") {
                        holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_cash))
                    } else if (ride.paymentMode != "NA") {
                        holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_online_payment))
                    }
                    holder.startView.setBackgroundColor(ContextCompat.getColor(context, R.color.green_A700))
                }
                else -> {
                    holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_cancelled))
                    holder.startView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_f83424))
                }
            }
        }
    }

    /**
     * Only states 2 and 3 and states 5, 7, 8, 9 and 11 change the row; any other state, or null,
     * leaves the icon and the color as they were.
     */
    private fun applyBookingState(ride: Ride, holder: RideViewHolder) {
        if (ride.state != null) {
            when(ride.state) {
                2,3 -> {
                    holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_ongoing))
                    holder.startView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_app))
                }
                5,7,8,9,11 -> {
                    holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ride_cancelled))
                    holder.startView.setBackgroundColor(ContextCompat.getColor(context, R.color.red_f83424))
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == rideViewType) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_rv_ride_v, parent, false)
            RideViewHolder(rootView)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_progressbar_adapter, parent, false)
            ProgressViewHolder(view)
        }
    }

    /**
     * The id of each item is its position in the adapter, so position 10 has id 10.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    class RideViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val binding = RideItemBinding.bind(itemView)
        val startDateView: TextView = binding.startDate
        val crnView: TextView = binding.crn
        val startAddressView: TextView = binding.startAddress
        val endAddressView: TextView = binding.endAddress
        val fareView: TextView = binding.farePaid
        val rideLayout: ConstraintLayout = binding.rideItemLayout
        val stateIcon: ImageView = binding.rideState
        val startView: View = binding.divider
    }

    /**
     * A row type with no fields; it only shows the progress layout, and onBindViewHolder writes
     * nothing into it.
     */
    class ProgressViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

}
