/*
 * Renders payment modes as a mixed RecyclerView, where each PaymentModes entry's componentType
 * string picks one of four rows: a nested grid of options, a single option button, a floater
 * image, or a "more UPI" row. setPaymentModes replaces the backing list and redraws every row.
 * setSource stores a prefix that button rows put in front of relative icon paths, so it should be
 * set before binding. Option clicks go to the ItemClickListener given at construction, which is
 * also handed to each nested PaymentOptionsAdapter.
 */
package com.weldaria.oyerider.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PaymentModeBinding as ItemImageWithTextViewBinding
import com.weldaria.oyerider.binding.ImageOnlyBinding as ItemImageviewBinding
import com.weldaria.oyerider.binding.MoreUpiBinding as ItemMoreUpiBinding
import com.weldaria.oyerider.binding.PaymentOptionsBinding as ItemPaymentModesListBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.Banners
import com.weldaria.oyerider.model.PaymentModes
import com.weldaria.oyerider.utils.FloaterClickListener
import com.weldaria.oyerider.utils.AnalyticsEvents

class PaymentModesAdapter constructor(private val onClickListener: ItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own list: setPaymentModes copies the caller's elements in, so later changes to
     * the caller's list show only after another setPaymentModes call.
     */
    private val paymentModes = ArrayList<PaymentModes>()

    private var source: String? = null

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; -1 stands for
     * any unrecognised component type.
     */
    private val viewTypeTable = 1
    private val viewTypeButton = 2
    private val viewTypeImage = 3
    private val viewTypeText = 4

    /**
     * A null argument leaves the list empty, and notifyDataSetChanged rebinds every row whatever
     * changed.
     */
    fun setPaymentModes(paymentModes: ArrayList<PaymentModes>?) {
        this.paymentModes.clear()
        if (paymentModes != null) this.paymentModes.addAll(paymentModes)
        notifyDataSetChanged()
    }

    /**
     * Doesn't notify the adapter, so only rows bound after this call use the new prefix.
     */
    fun setSource(source: String?) {
        this.source = source
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeTable -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_payment_modes_list, parent, false)
                ModesViewHolder(view)
            }

            viewTypeButton -> {
                val newView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image_with_text_view, parent, false)
                ImageTextViewHolder(newView)
            }

            viewTypeImage -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_imageview, parent, false)
                ImageViewHolder(view)
            }

            viewTypeText -> {
                val newView2: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_more_upi, parent, false)
                MoreUpiViewHolder(newView2)
            }

            else -> {
                // Handles the -1 type with a bare empty View; onBindViewHolder matches none of its
                // holder classes for it, so the row stays blank.
                val view = View(parent.context)
                object : RecyclerView.ViewHolder(view) {}
            }
        }
    }


    override fun getItemCount(): Int {
        return paymentModes.size
    }

    override fun getItemViewType(position: Int): Int {
        // Matching ignores case, so "Table" and "TABLE" both give viewTypeTable; any other value,
        // including the "null" that toString gives for a null componentType, falls through to -1.
        return if (paymentModes[position].componentType.toString().equals("table", true)) {
            viewTypeTable
        } else if (paymentModes[position].componentType.toString().equals("image", true)) {
            viewTypeImage
        } else if (paymentModes[position].componentType.toString().equals("button", true)) {
            viewTypeButton
        } else if (paymentModes[position].componentType.toString().equals("text", true)) {
            viewTypeText
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ModesViewHolder) {
            // A non-null but empty options list hides the whole row, while a null list still shows
            // the title over an empty grid.
            if (paymentModes[position].paymentOptions != null && paymentModes[position].paymentOptions?.size == 0) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.titleView.text = paymentModes[position].title
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on a string it can't parse.
                holder.titleView.setTextColor(Color.parseColor(paymentModes[position].titleColor))

                if (paymentModes[position].descriptionText.isNullOrEmpty()) {
                    holder.descriptionView.visibility = View.GONE
                } else {
                    holder.descriptionView.text = paymentModes[position].descriptionText
                    holder.descriptionView.setTextColor(Color.parseColor(paymentModes[position].descriptionColor))
                    holder.descriptionView.visibility = View.VISIBLE
                }

                // A new three-column grid and nested adapter are built on every bind, and
                // paymentType becomes that adapter's sourceTag, which turns on category badges
                // when it equals "preferredPayment".
                holder.paymentOptionsView.layoutManager =
                    GridLayoutManager(holder.itemView.context, 3, GridLayoutManager.VERTICAL, false)
                val adapter = PaymentOptionsAdapter(paymentModes[position].paymentType, onClickListener)
                holder.paymentOptionsView.adapter = adapter
                adapter.setPaymentOptions(paymentModes[position].paymentOptions)
                // Set back to visible because this holder may be a recycled one that was hidden
                // for an empty table.
                holder.itemView.visibility = View.VISIBLE
            }
        } else if (holder is ImageTextViewHolder) {
            holder.headerView.text = paymentModes[position].title
            holder.headerView.setTextColor(Color.parseColor(paymentModes[position].titleColor))

            if (paymentModes[position].descriptionText.isNullOrEmpty()) {
                holder.descriptionView.visibility = View.GONE
            } else {
                holder.descriptionView.text = paymentModes[position].descriptionText
                holder.descriptionView.setTextColor(Color.parseColor(paymentModes[position].descriptionColor))
                holder.descriptionView.visibility = View.VISIBLE
            }

            // A button row shows only the first payment option, and a tap anywhere on the row
            // reports that option.
            if (paymentModes[position].paymentOptions != null && paymentModes[position].paymentOptions?.isNotEmpty() == true) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onClickListener.onItemClick(paymentModes[position].paymentOptions?.get(0)!!)
                    }
                })
                holder.titleView.text = paymentModes[position].paymentOptions?.get(0)?.title

                val icon = paymentModes[position].paymentOptions?.get(0)?.icon
                // Icons starting with "http" load as given; any other value goes through the
                // prefixed branch below.
                if (icon?.startsWith("http") == true || icon?.startsWith("https") == true) {
                    Glide.with(holder.logoView)
                        .load(paymentModes[position].paymentOptions?.get(0)?.icon)
                        .into(holder.logoView)
                } else {
                    // Relative icon paths are prefixed with the base set through setSource
                    Glide.with(holder.logoView)
                        .load(source + icon)
                        .into(holder.logoView)
                }

            } else {
                // Clears the click target, title and any pending Glide load, so a recycled holder
                // doesn't keep the previous row's option or logo.
                holder.itemView.setOnClickListener(null)
                holder.titleView.text = null
                Glide.with(holder.logoView).clear(holder.logoView)
            }
        } else if (holder is ImageViewHolder) {
            // FloaterClickListener takes a Banners, so the floater is wrapped in one whose other
            // fields are null, tagged with the payment-modes screen analytics event.
            holder.loadImage(paymentModes[position].floater?.imgUrl)
            holder.itemView.setOnClickListener(
                FloaterClickListener(
                    Banners(null, null, null, null, null, paymentModes[position].floater, null, null, null, null),
                    AnalyticsEvents.paymentModesScreen
                )
            )
        } else if (holder is MoreUpiViewHolder) {
            // Forwards the entry's first payment option, the same way a button row does.
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onClickListener.onItemClick(paymentModes[position].paymentOptions?.get(0)!!)
                }
            })
        }
    }

    private class ModesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemPaymentModesListBinding = ItemPaymentModesListBinding.bind(itemView)
        val paymentOptionsView: RecyclerView = binding.paymentOptions
        val titleView: TextView = binding.titleText
        val descriptionView: TextView = binding.descriptionText
    }

    /**
     * headerView (tvSubtitle) shows the mode's title, while titleView (tvTitle) shows the first
     * option's title.
     */
    private class ImageTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemImageWithTextViewBinding = ItemImageWithTextViewBinding.bind(itemView)
        val logoView: ImageView = binding.ivLogo
        val titleView: TextView = binding.tvTitle
        val descriptionView: TextView = binding.tvDesc
        val headerView: TextView = binding.tvSubtitle
    }

    private class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemImageviewBinding = ItemImageviewBinding.bind(itemView)

        fun loadImage(imageURL: String?) {
            Glide.with(itemView)
                .load(imageURL)
                .placeholder(R.drawable.bg_placeholder_banner)
                .into(binding.image)
            // setPadding takes raw pixels, so this padding isn't scaled for screen density.
            binding.image.setPadding(35, 20, 35, 20)
        }
    }
    private class MoreUpiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemMoreUpiBinding = ItemMoreUpiBinding.bind(itemView)
    }
}
