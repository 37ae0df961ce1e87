/*
 * Shows cancellation reasons as checkboxes and keeps a running multi-selection. setReasons
 * replaces the displayed list and onBindViewHolder sets each box from selectedReasons. Every tap
 * adds or removes that reason and hands the whole selection list to the listener.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ItemCancelRideReasonBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.CancelRideReasonResponse.CancelRideReason

class CancelReasonAdapter(private val clickListener: ItemClickListener) :
    RecyclerView.Adapter<CancelReasonAdapter.CancelReasonViewHolder>() {

    val reasons = ArrayList<CancelRideReason>()

    /**
     * setReasons does not clear this list, so earlier picks survive a reload and show as checked
     * when an equal reason is bound again.
     */
    val selectedReasons = ArrayList<CancelRideReason>()

    fun setReasons(cancelRideReason: ArrayList<CancelRideReason>) {
        this.reasons.clear()
        this.reasons.addAll(cancelRideReason)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CancelReasonViewHolder, position: Int) {
        holder.checkBox.text = reasons[position].description
        // Restoring the checked state on every bind stops a recycled checkbox from showing the
        // previous row's tick.
        holder.checkBox.isChecked = selectedReasons.contains(reasons[position])
        holder.checkBox.setOnClickListener {
            // By the time the click listener runs the checkbox has already toggled, so isChecked
            // is the new state.
            if (holder.checkBox.isChecked) {
                selectedReasons.add(reasons[position])
            } else {
                selectedReasons.remove(reasons[position])
            }
            // The listener receives the live selectedReasons list itself, not a snapshot.
            clickListener.onItemClick(selectedReasons)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CancelReasonViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_cancel_ride_reason, viewGroup, false)
        return CancelReasonViewHolder(view)
    }


    override fun getItemCount(): Int {
        return reasons.size
    }

    class CancelReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemCancelRideReasonBinding.bind(itemView)
        val checkBox = binding.cbCancelRide
    }
}
