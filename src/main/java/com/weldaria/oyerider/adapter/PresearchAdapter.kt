/*
 * Shows a pre-search list that mixes section titles and place entries, with each item's runtime
 * type picking its row: a String becomes a title and a Data becomes a place. setItems replaces the
 * whole list and sets one distance-hiding flag for every place row. Tapping a place reports its
 * Data and bind-time position to the PositionItemClickListener. The context used for image loading
 * is captured in onCreateViewHolder, which RecyclerView always calls before a holder is bound.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LocationItemBinding
import com.weldaria.oyerider.binding.TextViewBinding
import com.weldaria.oyerider.callback.PositionItemClickListener
import com.weldaria.oyerider.model.presearch.Data

class PresearchAdapter(private val onClickListener: PositionItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds Strings and Data objects; an element of any other type maps to viewTypeDefault and
     * shows as an empty view.
     */
    private val items = ArrayList<Any>()
    private var hideDistance: Boolean = false

    private val viewTypeTitle = 1
    private val viewTypeAddress = 2
    private var viewTypeDefault = 0

    private var context: Context? = null

    fun setItems(items: ArrayList<Any>?, hideDistance: Boolean) {
        this.items.clear()
        // items must not be null, because !! throws NullPointerException on null.
        this.items.addAll(items!!)
        // A single flag for all place rows, read by StandAddressViewHolder.bind.
        this.hideDistance = hideDistance
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Stored from the parent on each create, then passed to StandAddressViewHolder.bind for
        // Glide.
        context = parent.context
        return when (viewType) {
            viewTypeTitle -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_presearch_title, parent, false)
                TitleViewHolder(view)
            }

            viewTypeAddress -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_presearch_stand_address, parent, false)
                StandAddressViewHolder(view)
            }

            else -> {
                val view = View(parent.context)
                // Fallback for viewTypeDefault; onBindViewHolder leaves it untouched.
                object : RecyclerView.ViewHolder(view) {}
            }
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // String is checked before Data, and anything else gets viewTypeDefault.
        return if (items[position] is String) {
            viewTypeTitle
        } else if (items[position] is Data) {
            viewTypeAddress
        } else {
            viewTypeDefault
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            holder.setTitle(items[position].toString())
        } else if (holder is StandAddressViewHolder) {
            // The position passed here is fixed at bind time and is the one reported back on a
            // click.
            holder.bind(context, items[position] as Data, hideDistance, position, onClickListener)
        }
    }


    class StandAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            context: Context?,
            data: Data,
            hideDistance: Boolean,
            position: Int,
            onClickListener: PositionItemClickListener,
        ) {
            // The binding is made from itemView on every bind rather than kept in the holder.
            val binding = LocationItemBinding.bind(itemView)

            binding.tvPrimaryName.text = data.name
            // A null subName shows as blank text.
            binding.tvSecondaryName.text = data.subName ?: ""

            // Distance shows only when it isn't hidden and its text is non-empty. For example,
            // hideDistance=false with "2 km" shows it, while hideDistance=true or an empty string
            // hides it.
            if (!hideDistance && !data.distanceText.isNullOrEmpty()) {
                binding.tvDistance.visibility = View.VISIBLE
                binding.tvDistance.text = data.distanceText
            } else {
                binding.tvDistance.visibility = View.GONE
            }

            // The visit count is hidden when its text is null or empty.
            if (data.frequencyText.isNullOrEmpty()) {
                binding.tvVisitsCount.visibility = View.GONE
            } else {
                binding.tvVisitsCount.visibility = View.VISIBLE
                binding.tvVisitsCount.text = data.frequencyText
            }

            // Uses the adapter's stored context, center-crops the icon and shows the grey location
            // placeholder until the image loads.
            Glide.with(context!!)
                .load(data.icon)
                .centerCrop()
                .placeholder(R.drawable.ic_location_bg_grey)
                .into(binding.marker)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onClickListener.onItemClick(data, position)
                }
            })
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: TextViewBinding = TextViewBinding.bind(itemView)

        fun setTitle(title: String) {
            binding.textView.text = title
        }
    }
}
