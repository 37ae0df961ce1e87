package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ItemHomeBookRideBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.HomeBanners

/**
 * Adapter class for displaying map banner images with click functionality.
 *
 * Loads images from URLs into ImageViews and handles item click events via a callback.
 *
 * @property listener   Callback interface to handle item clicks.
 * @property items      List of map banners (`HomeBanners`).
 */
class HomeMapsAdapter(
    private val listener: ItemClickListener,
    private val items: List<HomeBanners>
) : RecyclerView.Adapter<HomeMapsAdapter.HomeMapsViewHolder>() {

    /**
     * ViewHolder for individual map banner items.
     *
     * @param itemView  Root view of the item layout.
     */
    class HomeMapsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Bind the View Binding class to the item layout
        private val binding = ItemHomeBookRideBinding.bind(itemView)

        /** ImageView displaying the background image. */
        val backgroundImage = binding.backgroundImage
    }

    /**
     * Binds data to the ViewHolder at a specific position.
     *
     * - Loads the image using Glide with placeholder and cache options
     * - Attaches click listener to handle image interaction
     *
     * @param holder    The ViewHolder to update.
     * @param position  Index of the item in the data set.
     */
    override fun onBindViewHolder(holder: HomeMapsViewHolder, position: Int) {
        // Load image with Glide and placeholder
        val img = Glide.with(holder.itemView.context)
            .load(items[position].url)
            .apply(RequestOptions().placeholder(R.drawable.home_top_placeholder))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))

        img.transition(DrawableTransitionOptions.withCrossFade(500))
        img.into(holder.backgroundImage)

        // Set click listener for image
        holder.backgroundImage.setOnClickListener {
            // The click reports the position captured at bind time; items is only read by this
            // adapter, so the index stays in range.
            listener.onItemClick(items[position])
        }
    }

    /**
     * Inflates the item layout and creates a ViewHolder instance.
     *
     * @param parent    The parent ViewGroup.
     * @param viewType  View type (not used).
     * @return A configured ViewHolder instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMapsViewHolder {
        // attachToRoot false: RecyclerView adds the row itself, and inflating against parent still
        // applies its layout params.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_home_maps,
            parent,
            false
        )
        // The holder builds its binding once, so later rebinds reuse the same ImageView reference.
        return HomeMapsViewHolder(view)
    }

    /**
     * Returns the number of map banner items.
     *
     * @return Size of the data list.
     */
    override fun getItemCount(): Int = items.size
}
