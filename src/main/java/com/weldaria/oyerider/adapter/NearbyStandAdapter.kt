/*
 * Shows a list of pickup stands, each row with a name, a secondary line and a marker icon, and
 * passes the tapped stand to the listener. Callers replace the whole list through setStands, and
 * each bind reads from that same list.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LocationItemBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.PickupStand

class NearbyStandAdapter(onClickListener: ItemClickListener): RecyclerView.Adapter<NearbyStandAdapter.PickupStandViewHolder>() {

    private val listener: ItemClickListener
    /**
     * Owned by the adapter, so the caller's list can change without altering the rows until
     * setStands is called again.
     */
    private val stands: ArrayList<PickupStand>

    init {
        this.listener = onClickListener
        stands = ArrayList()
    }


    /**
     * Copies the given items into the adapter's own list and redraws every row; a null argument
     * throws at the !! before anything is added, leaving the list empty.
     */
    fun setStands(list: ArrayList<PickupStand>?) {
        stands.clear()
        stands.addAll(list!!)
        notifyDataSetChanged()
    }

    fun getStands() = stands


    override fun onBindViewHolder(holder: PickupStandViewHolder, position: Int) {
        holder.primaryNameView.text = stands[position].name

        // The secondary line falls back in order: the stand's own secondary name, then a fixed
        // label for a non-Google stand, then an empty text for a Google address; every branch sets
        // the text so a recycled row keeps no old value.
        if (stands[position].secondaryName != null) {
            holder.secondaryNameView.text = stands[position].secondaryName
        } else {
            if (!stands[position].isGoogleAddress) {
                holder.secondaryNameView.text = "Tukto Stand"
            } else {
                holder.secondaryNameView.text = ""
            }
        }

        holder.itemView.setOnClickListener {
            listener.onItemClick(getStands()[position])
        }

        // The marker marks where an entry came from: a grey location icon for a Google address,
        // the stand icon otherwise.
        if (stands[position].isGoogleAddress) {
            holder.markerView.setImageResource(R.drawable.ic_location_bg_grey)
        } else {
            holder.markerView.setImageResource(R.drawable.ic_nearby_stand)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupStandViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_stand, parent, false)
        return PickupStandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stands.size
    }


    class PickupStandViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val binding = LocationItemBinding.bind(itemView)
        val primaryNameView: TextView = binding.tvPrimaryName
        val secondaryNameView: TextView = binding.tvSecondaryName
        val markerView: ImageView = binding.marker
    }

}
