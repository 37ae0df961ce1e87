/*
 * Shows subscription banners as images loaded by Glide from each HomeBanners url. A tap forwards
 * that banner to the caller's ItemClickListener. Binding and click handling match the home offers
 * list, but this adapter inflates item_home_oye_pass with its own binding.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.CardBackgroundBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.HomeBanners

class OyePassAdapter(
		private val onClickListener: ItemClickListener,
		private val homeSubscription: List<HomeBanners>
) : RecyclerView.Adapter<OyePassAdapter.OyePassViewHolder>() {

	/**
	 * Overwritten by every onCreateViewHolder, so it only ever holds the most recently inflated
	 * item view.
	 */
	private lateinit var rootView: View

	override fun onBindViewHolder(holder: OyePassViewHolder, position: Int) {
		// Shows home_top_placeholder until the image arrives, caches both the source and the
		// resized result on disk, and cross-fades in over 500 ms.
		Glide.with(holder.itemView.context)
				.load(homeSubscription[position].url)
				.apply(RequestOptions().placeholder(R.drawable.home_top_placeholder))
				.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(DrawableTransitionOptions.withCrossFade(500))
				.into(holder.background)

		holder.background.setOnClickListener {
			// The position is captured when the row is bound, so the callback receives the banner
			// shown in this holder.
			onClickListener.onItemClick(homeSubscription[position])
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OyePassViewHolder {
		rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_home_oye_pass, parent, false)
		return OyePassViewHolder(rootView)
	}

	override fun getItemCount(): Int {
		return homeSubscription.size
	}

	class OyePassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val binding = CardBackgroundBinding.bind(itemView)
		val background: ImageView = binding.background
	}
}
