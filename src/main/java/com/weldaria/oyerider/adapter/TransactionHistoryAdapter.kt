/*
 * Shows a paged list of JSON transaction records in a RecyclerView, using the same paging scheme
 * as the summary list. Pages are appended through addTransactions. While allLoaded is false and
 * data exists, a progress row is counted after the last entry and inflated from its own layout.
 * Each bound row shows the creation time and name, and formats the amount by type and state:
 * debits get a minus sign in red, credits in state 4 a plus sign in green, and other credits no
 * sign in the app's black.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.TransactionItemBinding as ItemHistoryOyemoneyBinding
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows JSON transactions. While allLoaded is false, a progress row follows the last entry.
 */
class TransactionHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Entries are only ever appended; nothing in this class removes them.
     */
    private var transactions = arrayListOf<JSONObject>()
    private val progressViewType = 2
    /**
     * onCreateViewHolder gives the progress layout to any type other than itemViewType.
     */
    private val itemViewType = 1
    /**
     * Setting this does not notify the adapter; the caller adds its page right after, which does.
     */
    var allLoaded = false

    class TransactionProgressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class TransactionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHistoryOyemoneyBinding.bind(itemView)
        val timeStampView = binding.tvTimeStamp
        val typeView = binding.tvTransactionType
        val amountView = binding.tvTransactionAmount
    }

    /**
     * Each element is cast to JSONObject, so an element of any other type throws
     * ClassCastException. Entries added before that element stay in the list, but the adapter is
     * not notified.
     */
    fun addTransactions(transactionsArray: JSONArray) {
        (0 until transactionsArray.length()).forEach {
            transactions.add(transactionsArray[it] as JSONObject)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // An empty list counts 0 rows whatever allLoaded is. For example, 20 entries with more to
        // come gives 21, and position 20 is the spinner.
        return if (allLoaded || transactions.isEmpty()) transactions.size else transactions.size + 1
    }

    // The position after the last entry shows a progress row until everything has been loaded
    override fun getItemViewType(position: Int): Int {
        // Position equals the list size only for the extra row that getItemCount adds.
        return if (position == transactions.size && !allLoaded) {
            progressViewType
        } else {
            itemViewType
        }
    }

    override fun onBindViewHolder(holderParent: RecyclerView.ViewHolder, position: Int) {
        if (holderParent is TransactionViewHolder) {
            // Missing keys throw JSONException. created_at, name, type and amount are always read,
            // and state is read only for non-debit entries.
            holderParent.timeStampView.text = transactions[position].getString("created_at")
            holderParent.typeView.text = transactions[position].getString("name")
            // type is compared ignoring case, so "dr" also counts as a debit. Any other value,
            // including an empty one, takes the credit branch.
            if (transactions[position].getString("type").equals("DR", true)) {
                // The debit text has no space between the currency string and the amount, unlike
                // the credit text.
                holderParent.amountView.text =
                    " - ${holderParent.typeView.context.getString(R.string.rs)}${
                        transactions[position].getString(
                            "amount"
                        )
                    }"
                // A colour is set in every branch. This matters because a recycled row otherwise
                // keeps the colour of the row it last showed.
                holderParent.amountView.setTextColor(
                    ContextCompat.getColor(
                        holderParent.timeStampView.context,
                        R.color.red_c52929
                    )
                )
            } else {
                holderParent.amountView.text = " + " + holderParent.typeView.context.getString(
                    R.string.rs
                ) + " " + transactions[position].getString("amount")
                // Credits in state 4 are signed with a plus in green. Credits in any other state
                // show the amount unsigned in black.
                if (transactions[position].getInt("state") == 4) {
                    holderParent.amountView.text = " + " + holderParent.typeView.context.getString(
                        R.string.rs
                    ) + " " + transactions[position].getString("amount")
                    holderParent.amountView.setTextColor(
                        ContextCompat.getColor(
                            holderParent.timeStampView.context,
                            R.color.green_09bc8a
                        )
                    )
                } else {
                    holderParent.amountView.text = holderParent.typeView.context.getString(
                        R.string.rs
                    ) + " " + transactions[position].getString("amount")
                    holderParent.amountView.setTextColor(
                        ContextCompat.getColor(
                            holderParent.timeStampView.context,
                            R.color.black_app
                        )
                    )
                }
            }
        }
    }

    /**
     * Rows of itemViewType use the history layout; every other type gets the progress bar layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == itemViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_oyemoney, parent, false)
            TransactionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_progressbar_adapter, parent, false)
            TransactionProgressViewHolder(view)
        }
    }
}
