/*
 * Shows a flat list of payment options, one row each with logo, title, description and an optional
 * category badge. setPaymentOptions copies the options in and rebinds every row, and a tap reports
 * the tapped option to the ItemClickListener. The sourceTag fixed at construction decides whether
 * category badges can appear.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PaymentItemBinding as ItemPaymentModeBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.PaymentOption

class PaymentOptionsAdapter(private val sourceTag: String?, private val onClickListener: ItemClickListener) :
    RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder>() {
    /**
     * setPaymentOptions empties this first, so a null argument leaves it empty.
     */
    val paymentOptions = ArrayList<PaymentOption>()

    fun setPaymentOptions(paymentOptions: ArrayList<PaymentOption>?) {
        this.paymentOptions.clear()
        if (paymentOptions != null) this.paymentOptions.addAll(paymentOptions)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentOptionViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_mode, parent, false)
        return PaymentOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentOptionViewHolder, position: Int) {
        // A local drawable wins over the icon when both are set.
        if (paymentOptions[position].drawable != null) {
            Glide.with(holder.logoView)
                .load(paymentOptions[position].drawable)
                .into(holder.logoView)
        } else {
            Glide.with(holder.logoView)
                .load(paymentOptions[position].icon)
                .into(holder.logoView)
        }
        // A null title or description shows as empty text.
        holder.titleView.setText(paymentOptions[position].title)
        holder.descriptionView.setText(paymentOptions[position].descriptionText)

        // The listener is set again on each bind, so a recycled row reports the option now at this
        // position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickListener.onItemClick(paymentOptions[position])
            }
        })

        // The badge shows only when the tag equals "preferredPayment", ignoring case, and the
        // option has a label. Otherwise it is hidden, which also clears a badge left on a recycled
        // row.
        if (sourceTag != null && sourceTag.equals("preferredPayment", ignoreCase = true) && paymentOptions[position].categoryLabel != null) {
            holder.categoryView.setText(paymentOptions[position].categoryLabel)
            holder.categoryView.visibility = View.VISIBLE
        } else {
            holder.categoryView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return paymentOptions.size
    }

    class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: ItemPaymentModeBinding = ItemPaymentModeBinding.bind(itemView)
        val logoView: ImageView = binding.logo
        val titleView: TextView = binding.mode
        val descriptionView: TextView = binding.description
        val categoryView: TextView = binding.category
    }
}
