/*
 * Shows a paged list of JSON summary records in a RecyclerView, each with dates, a state label and
 * three amounts. Pages are appended through addSummaries. The caller sets allLoaded, which decides
 * whether an extra progress row is counted after the data. getItemViewType and onCreateViewHolder
 * pick the progress layout for that extra position. Only summary rows are bound; the progress row
 * shows just as it was inflated.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.RewardHistoryItemBinding as ItemSummaryOyemoneyBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows JSON summaries. While allLoaded is false, a progress row follows the last entry.
 */
class SummaryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Entries are only ever appended; nothing in this class removes them.
     */
    private var summaries = arrayListOf<JSONObject>()
    /**
     * View type ids. onCreateViewHolder gives the progress layout to any type other than
     * summaryViewType.
     */
    private val progressViewType = 2
    private val summaryViewType = 1
    /**
     * Changing this does not notify the adapter; the caller adds its page right after, which does.
     */
    var allLoaded = false

    class SummaryProgressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class SummaryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val binding = ItemSummaryOyemoneyBinding.bind(itemView)
        val startDateView = binding.tvTimeStamp
        val stateView = binding.tvState
        val rateView = binding.tvRate
        val expiryView = binding.tvExpiredExpiry
        val earnedRateView = binding.tvEarnedRate
        val usedRateView = binding.tvUsedRate
    }

    /**
     * Each element is cast to JSONObject, so an element of any other type throws
     * ClassCastException. Entries added before that element stay in the list, but the adapter is
     * not notified.
     */
    fun addSummaries(summary: JSONArray) {
        (0 until summary.length()).forEach {
            summaries.add(summary[it] as JSONObject)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With no entries the count is 0 even when allLoaded is false, so an empty list shows no
        // spinner. For example, 5 entries with more to come gives 6, and the sixth is the progress
        // row.
        return if (allLoaded || summaries.isEmpty()) summaries.size else summaries.size + 1
    }

    // The position after the last entry shows a progress row until everything has been loaded
    override fun getItemViewType(position: Int): Int {
        // This matches only when getItemCount counted the extra row. That requires a non-empty
        // list, so with no entries position 0 is never asked for.
        return if (position == summaries.size && !allLoaded) {
            progressViewType
        } else {
            summaryViewType
        }
    }

    override fun onBindViewHolder(holderParent: RecyclerView.ViewHolder, position: Int) {
        // Progress holders fall through here, with nothing to bind.
        if (holderParent is SummaryViewHolder) {
            // getString and getInt throw JSONException when a key is missing. So each entry must
            // carry start_date, amount, state, remaining_amount, expiry_date and used_amount.
            holderParent.startDateView.text = summaries[position].getString("start_date")
            holderParent.earnedRateView.text = holderParent.earnedRateView.context.getString(R.string.at_rate_of) + " " + summaries[position].getString("amount")
            // States 1, 2 and 3 map to inactive, active and expired. Any other value leaves the
            // label with whatever text the recycled view held before.
            when(summaries[position].getInt("state")) {
                1 -> {
                    holderParent.stateView.text = holderParent.stateView.context.getString(R.string.inactive)
                }
                2 -> {
                    holderParent.stateView.text = holderParent.stateView.context.getString(R.string.active)
                }
                3 -> {
                    holderParent.stateView.text = holderParent.stateView.context.getString(R.string.expired)
                }
            }
            // The remaining, earned and used amounts each get the at-rate-of prefix and a space.
            holderParent.rateView.text = holderParent.earnedRateView.context.getString(R.string.at_rate_of) + " " + summaries[position].getString("remaining_amount")
            holderParent.expiryView.text = summaries[position].getString("expiry_date")
            holderParent.usedRateView.text = holderParent.earnedRateView.context.getString(R.string.at_rate_of) + " " + summaries[position].getString("used_amount")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == summaryViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_summary_oyemoney, parent, false)
            SummaryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_progressbar_adapter, parent, false)
            SummaryProgressViewHolder(view)
        }
    }
}
