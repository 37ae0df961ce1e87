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
 * Adapter class for displaying home ride booking banner images in a RecyclerView.
 *
 * This adapter uses Glide to load banner images. Each item in the list is represented by a [HomeBanners] model
 * containing an image URL.
 *
 * @property listener Callback interface to handle user clicks on images.
 * @property items List of [HomeBanners] representing all banner cards to display.
 */
class HomeBookRideAdapter(
    private val listener: ItemClickListener,
    private val items: List<HomeBanners>
) : RecyclerView.Adapter<HomeBookRideAdapter.HomeBookRideViewHolder>() {

    /**
     * ViewHolder class for individual banner items.
     * Uses ViewBinding to access the image view from `item_home_book_ride.xml`.
     *
     * @property binding The binding reference to access views inside the layout.
     * @property backgroundImage The ImageView used to display the banner image.
     */
    class HomeBookRideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is created once per holder and reused on every later bind.
         */
        private val binding = ItemHomeBookRideBinding.bind(itemView)
        val backgroundImage = binding.backgroundImage
    }

    /**
     * Binds data to the ViewHolder at the specified position.
     * Loads the image using Glide with a placeholder image and a disk cache strategy.
     *
     * @param holder The ViewHolder that holds the image view.
     * @param position The position of the item in the dataset.
     */
    override fun onBindViewHolder(holder: HomeBookRideViewHolder, position: Int) {
        val img = Glide.with(holder.itemView.context)
            .load(items[position].url)
            .apply(RequestOptions().placeholder(R.drawable.home_top_placeholder))
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
        img.transition(DrawableTransitionOptions.withCrossFade(500))
        img.into(holder.backgroundImage)

        // The listener is replaced on each bind, so a recycled view never reports the previous
        // item.
        holder.backgroundImage.setOnClickListener {
            // Uses the position captured at bind time; this adapter never changes items, so the
            // index stays valid.
            listener.onItemClick(items[position])
        }
    }

    /**
     * Inflates the layout for each item and creates a new ViewHolder instance.
     *
     * @param parent The parent ViewGroup where the new view will be added.
     * @param viewType The view type of the new View.
     * @return A new instance of [HomeBookRideViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBookRideViewHolder {
        // attachToRoot false lets RecyclerView attach the row itself while the parent still
        // supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_home_book_ride,
            parent,
            false
        )
        // Holders are created only here and are rebound many times through onBindViewHolder.
        return HomeBookRideViewHolder(view)
    }

    /**
     * Returns the total number of items in the adapter.
     *
     * @return The number of banner items.
     */
    override fun getItemCount(): Int = items.size
}
