/*
 * Lists subscription passes in a RecyclerView and reports a tapped pass to the ItemClickListener
 * given at construction. The adapter keeps its own list: replacePasses and clearPasses change it
 * and then rebind every row. Each row shows the ride count with a ride-pass label, the validity,
 * the name, the selling price, and the list price drawn with a strike-through.
 */
package com.weldaria.oyerider.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LayoutItemAllPassBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.Subscription

class PassListAdapter(private var onClickListener: ItemClickListener)
    : RecyclerView.Adapter<PassListAdapter.PassViewHolder>()
{
    class PassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = LayoutItemAllPassBinding.bind(itemView)
        val passTitleView = binding.passTitle
        val discountedPriceView = binding.discountedPrice
        val validityView = binding.passValidity
        val totalPriceView = binding.totalPrice
        val passNameView = binding.passName
    }

    /**
     * The adapter owns this list. replacePasses copies the entries in, so later changes to the
     * caller's list do not show until the next replace.
     */
    private var passes = ArrayList<Subscription>()

    /**
     * Rebinds all rows through notifyDataSetChanged, with no per-item diff. Passing an empty list
     * leaves the adapter in the same state as clearPasses.
     */
    fun replacePasses(passesList: ArrayList<Subscription>) {
        passes.clear()
        passes.addAll(passesList)
        notifyDataSetChanged()
    }

    fun clearPasses() {
        passes.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderParent: PassViewHolder, position: Int) {
        // The flag is OR-ed onto the existing flags, so other paint flags are kept. Adding it
        // again on a recycled row changes nothing.
        holderParent.totalPriceView.paintFlags =
            holderParent.totalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // Builds the title as max_rides, then the space string, then the ride-pass string. For
        // example, a max_rides of 10 comes first, followed by those two resources.
        holderParent.passTitleView.text =
            "${passes[position].max_rides}${holderParent.passTitleView.context.getString(R.string.space)}${
                holderParent.passTitleView.context.getString(
                    R.string.ride_pass
                )
            }"
        // A duration of 0 means the pass never expires
        holderParent.validityView.text = if (passes[position].duration != null && passes[position].duration != 0) {
            "Valid for ${passes[position].duration} days"
        } else {
            "Unlimited"
        }
        holderParent.passNameView.text = passes[position].name
        // The selling price is the amount actually charged. The total price below it is the
        // struck-through reference price.
        holderParent.discountedPriceView.text =
            holderParent.discountedPriceView.context.getString(R.string.rs) + " " + passes[position].selling_price
        holderParent.totalPriceView.text =
            holderParent.totalPriceView.context.getString(R.string.rs) + " " + passes[position].price

        // The listener is set again on every bind, so a recycled row reports the pass at the
        // position it was last bound to.
        holderParent.itemView.setOnClickListener(View.OnClickListener {
            onClickListener.onItemClick(passes[position])
        })
    }

    /**
     * The false argument leaves the row unattached, because RecyclerView attaches it later. The
     * parent is still passed so the layout params from the XML apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_item_all_pass, parent, false)
        return PassViewHolder(view)
    }

    override fun getItemCount(): Int {
        return passes.size
    }
}
