/*
 * Lists recommended pickup stands with their name and distance text, and reports the tapped stand
 * to the ItemClickListener. setStands copies the given list into the adapter's own list and
 * redraws every row.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LocationItemBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.PickupStand

class PickupStandAdapter(private val clickListener: ItemClickListener) :
    RecyclerView.Adapter<PickupStandAdapter.StandViewHolder>() {

    val stands = ArrayList<PickupStand>()

    /**
     * Because the items are copied, later changes to recommendedStands are not shown until
     * setStands is called again.
     */
    fun setStands(recommendedStands: ArrayList<PickupStand>) {
        this.stands.clear()
        this.stands.addAll(recommendedStands)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stands.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandViewHolder {
        return StandViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_stand, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StandViewHolder, position: Int) {
        holder.distanceView.text = stands[position].distanceText
        holder.nameView.text = stands[position].name
        holder.itemView.setOnClickListener {
            // position is captured at bind time; notifyDataSetChanged rebinds all rows, so it
            // stays in step with stands after setStands.
            clickListener.onItemClick(stands[position])
        }
    }

    class StandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = LocationItemBinding.bind(itemView)
        val nameView = binding.tvPrimaryName
        val distanceView = binding.tvDistance
    }

}
