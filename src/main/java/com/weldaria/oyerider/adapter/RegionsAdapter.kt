/*
 * Shows a selectable list of regions in which at most the tapped region is styled as active:
 * filled black with white text, while others get a black outline and black text. A tap sets the
 * active flags on the shared Regions objects, rebinds all rows and then reports the region to the
 * ItemClickListener. The list may be declared null, but every access asserts non-null, so it has
 * to be supplied.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ExpiredRegionBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.Regions

class RegionsAdapter(
		private val onClickListener: ItemClickListener,
		val regions: ArrayList<Regions>?) : RecyclerView.Adapter<RegionsAdapter.RegionsViewHolder>() {

	/**
	 * Rewrites the active flag of every region in place: true where the id matches, false
	 * elsewhere. Regions sharing that id would all become active.
	 */
	private fun setActiveRegion(id: Int) {
		regions!!.forEach { region ->
			region.active = region.id == id
		}
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: RegionsViewHolder, position: Int) {
		// Styling comes only from the active flag, so a rebind after setActiveRegion repaints
		// every row.
		if (regions!![position].active) {
			holder.regionName.setBackgroundResource(R.drawable.bg_roundcorner_black_fill_4dp)
			holder.regionName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
		} else {
			holder.regionName.setBackgroundResource(R.drawable.bg_rouncorner_blackoutline_whitefill_4dp)
			holder.regionName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
		}

		holder.regionName.text = regions[position].name

		holder.regionName.setOnClickListener {
			// Paints the tapped row as selected at once, before the full rebind triggered by
			// setActiveRegion.
			holder.regionName.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_roundcorner_black_fill_4dp)
			holder.regionName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))

			setActiveRegion(regions[position].id)
			// The callback runs after the flags are updated, so the listener sees this region
			// already marked active.
			onClickListener.onItemClick(regions[position])
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionsViewHolder {
		val itemView = LayoutInflater
				.from(parent.context).inflate(R.layout.item_home_regions, parent, false)

		return RegionsViewHolder(itemView)
	}

	override fun getItemCount(): Int {
		return regions!!.size
	}

	class RegionsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
		private val binding: ExpiredRegionBinding = ExpiredRegionBinding.bind(itemView)
		val regionName: TextView = binding.expiredRegionText
	}
}
