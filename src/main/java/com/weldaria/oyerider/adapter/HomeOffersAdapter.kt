/*
 * Shows home offer banners as images loaded by Glide from each HomeBanners url. Tapping an image
 * hands that banner to the ItemClickListener supplied by the caller. The banner list is read
 * directly on each bind and count, so the adapter never copies it.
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
import com.weldaria.oyerider.binding.CardImageBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.HomeBanners

class HomeOffersAdapter(
		val onClickListener: ItemClickListener,
		private val homeOffer: List<HomeBanners>
) : RecyclerView.Adapter<HomeOffersAdapter.HomeOffersViewHolder>() {

	override fun onBindViewHolder(holder: HomeOffersViewHolder, position: Int) {
		// Shows home_top_placeholder until the image arrives, caches both the source and the
		// resized result on disk, and cross-fades in over 500 ms.
		Glide.with(holder.itemView.context)
				.load(homeOffer[position].url)
				.apply(RequestOptions().placeholder(R.drawable.home_top_placeholder))
				.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
				.transition(DrawableTransitionOptions.withCrossFade(500))
				.into(holder.background)

		holder.background.setOnClickListener {
			// The position is captured at bind time, so the click reports the banner that was
			// bound to this holder.
			onClickListener.onItemClick(homeOffer[position])
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeOffersViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_home_offers, parent, false)
		return HomeOffersViewHolder(itemView)
	}

	override fun getItemCount(): Int {
		return homeOffer.size
	}

	class HomeOffersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val binding: CardImageBinding = CardImageBinding.bind(itemView)
		val background: ImageView = binding.background
	}
}
