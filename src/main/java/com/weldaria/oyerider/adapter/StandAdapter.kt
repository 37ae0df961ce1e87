/*
 * Lists the stands of a route in a RecyclerView, one name per row, and hides the row icon on the
 * final stand. The list is given at construction and read directly. A null list throws as soon as
 * getItemCount or onBindViewHolder dereferences it with !!.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ItemRouteBinding
import com.weldaria.oyerider.model.Stand

class StandAdapter(private val stands: ArrayList<Stand>?) :
    RecyclerView.Adapter<StandAdapter.StandViewHolder>() {

    override fun onBindViewHolder(holder: StandViewHolder, position: Int) {
        val stand = stands!![position]
        if (stand.name != null) {
            holder.nameView.text = stand.name
        }
        // With three stands, positions 0 and 1 show the icon and position 2 hides it; the else
        // branch turns the icon back on for recycled holders.
        if (position == stands.size - 1) { holder.iconView?.visibility = View.GONE }
        else { holder.iconView?.visibility = View.VISIBLE }
    }


    class StandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemRouteBinding.bind(itemView)
        val nameView: TextView = binding.tvPrimaryName
        val iconView: ImageView? = binding.ivIcon
        
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_route, parent, false)
        return StandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stands!!.size
    }
}
