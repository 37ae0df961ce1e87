/*
 * Renders the rider's passes as cards in two layouts, active and expired, chosen per row by
 * getItemViewType and matched in onCreateViewHolder through view type 2. onBindViewHolder fills
 * whichever holder type it receives from the same Subscription fields. A card tap logs a
 * subscription-details analytics event with the pass's id and prices, then opens
 * PassDetailActivity with the Subscription as an extra. All cards share and refill the passValues
 * map on each tap.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.PassDetailActivity
import com.weldaria.oyerider.binding.PassCardBinding as ItemActivePassBinding
import com.weldaria.oyerider.binding.ExpiredPassCardBinding as ItemExpiredPassBinding
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics

class SubscriptionsAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val subscriptions = ArrayList<Subscription>()

    /**
     * Replaces the list contents with a copy of the given items and redraws every row.
     */
    fun setSubscriptions(ridesArrayList: ArrayList<Subscription>) {
        this.subscriptions.clear()
        this.subscriptions.addAll(ridesArrayList)
        notifyDataSetChanged()
    }

    /**
     * One map is reused for every click; it is cleared first so that keys from the previous tap do
     * not carry over.
     */
    private val passValues = HashMap<String, Any>()

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    // State 2 marks an active pass; every other state is shown as expired
    override fun getItemViewType(position: Int): Int {
        // The returned numbers are only view-type keys; onCreateViewHolder tests for 2, so any
        // other value leads to an expired card.
        return when (subscriptions[position].state) {
            2 -> 2
            else -> 4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = subscriptions[position]
        if (holder is ActiveViewHolder) {
            // Each field is written only when it is non-null; when it is null the view keeps the
            // text it already had, which on a recycled card comes from an earlier row.
            if (item.max_rides != null) {
                holder.detailView.text =
                    "${item.max_rides} Ride Pass "
            }
            if (item.name != null) {
                holder.codeView.text = item.name
            }
            if (item.remaining_rides != null) {
                holder.ridesLeftView.text = "${item.remaining_rides} Rides Left"
            }
            if (item.subscription_type_label != null) {
                holder.regionView.text = item.subscription_type_label
            }
            if (item.expiry != null) {
                holder.expiryView.text = item.expiry
            }

            holder.cardView.setOnClickListener {
                passValues.clear()
                // String templates turn a null field into the text "null", so every analytics
                // value is a non-null string.
                passValues[AnalyticsEvents.AnalyticsKeys.idKey()] = "${item?.id}"
                passValues[AnalyticsEvents.AnalyticsKeys.sellingPriceKey()] =
                    "${item?.selling_price}"
                passValues[AnalyticsEvents.AnalyticsKeys.priceKey()] =
                    "${item?.price}"
                passValues[AnalyticsEvents.AnalyticsKeys.moneySavedKey()] =
                    "${item?.money_saved}"
                passValues[AnalyticsEvents.AnalyticsKeys.isActiveKey()] =
                    "true"
                context.analytics().logEventWithParams(
                    AnalyticsEvents.AnalyticsEvent.subscriptionDetailsClicked(),
                    passValues
                )
                val intent = Intent(context, PassDetailActivity::class.java)
                // The extra key is a fixed string, and a receiving screen has to use the same key
                // to read the pass back.
                intent.putExtra("com.weldaria.oyerider.model.subscription", item)
                context.startActivity(intent)
            }
        } else if (holder is ExpiredViewHolder) {
            if (item.max_rides != null) {
                // The strike-through flag is OR-ed onto the existing paint flags so that other
                // flags on the text view are kept.
                holder.detailView.paintFlags =
                    holder.detailView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.detailView.text = "${item.max_rides} Ride Pass"
            }
            if (item.name != null) {
                holder.codeView.text = item.name
            }
            if (item.remaining_rides != null) {
                holder.ridesLeftView.paintFlags =
                    holder.ridesLeftView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.ridesLeftView.text = "${item.remaining_rides} Rides Left"
            }
            if (item.subscription_type_label != null) {
                holder.regionView.text = item.subscription_type_label
            }
            // When both fields are set, expiry is written after expiry_label and replaces it, so
            // expiry_label shows only when expiry is null.
            if (item.expiry_label != null) {
                holder.expiryView.text = item.expiry_label
            }
            if (item.expiry != null) {
                holder.expiryView.text = item.expiry
            }
            holder.cardView.setOnClickListener {
                passValues.clear()
                passValues[AnalyticsEvents.AnalyticsKeys.idKey()] = "${item?.id}"
                passValues[AnalyticsEvents.AnalyticsKeys.sellingPriceKey()] =
                    "${item?.selling_price}"
                passValues[AnalyticsEvents.AnalyticsKeys.priceKey()] =
                    "${item?.price}"
                passValues[AnalyticsEvents.AnalyticsKeys.moneySavedKey()] =
                    "${item?.money_saved}"
                // This flag is the only difference from the active branch and lets analytics tell
                // expired pass taps from active ones.
                passValues[AnalyticsEvents.AnalyticsKeys.isActiveKey()] =
                    "false"
                context.analytics()
                    .logEventWithParams(
                        AnalyticsEvents.AnalyticsEvent.subscriptionDetailsClicked(),
                        passValues
                    )
                val intent = Intent(context, PassDetailActivity::class.java)
                intent.putExtra("com.weldaria.oyerider.model.subscription", item)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than 2 inflates the expired layout, matching the else branch of
        // getItemViewType.
        return if (viewType == 2) ActiveViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_active_pass, parent, false)
        ) else ExpiredViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_expired_pass, parent, false)
        )
    }

    /**
     * Both holder classes expose the same property names over different layouts, so the bind code
     * for the two branches reads alike.
     */
    class ActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemActivePassBinding.bind(itemView)
        val detailView = binding.tvPassDetail
        val codeView = binding.tvPassCode
        val ridesLeftView = binding.tvRidesLeft
        val expiryView = binding.tvExpiry
        val regionView = binding.tvRegion
        val cardView = binding.cardView
    }

    class ExpiredViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemExpiredPassBinding.bind(itemView)
        val detailView = binding.expiredPassDetailText
        val codeView = binding.expiredPassCodeText
        val ridesLeftView = binding.expiredRidesLeftText
        val expiryView = binding.expiredExpiryText
        val regionView = binding.expiredRegionText
        val cardView = binding.cardView
    }
}
