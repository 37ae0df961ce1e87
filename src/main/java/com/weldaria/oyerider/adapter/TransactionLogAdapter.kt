package com.weldaria.oyerider.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.TransactionItemBinding as ItemTransactionLogBinding
import com.weldaria.oyerider.callback.ItemClickListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adapter for displaying a list of transaction history entries.
 *
 * This adapter shows a progress view in the last position until all entries are loaded,
 * and binds user transaction data to views using View Binding.
 *
 * @property listener Callback for transaction item click actions.
 */
class TransactionLogAdapter(
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** List holding all transaction entries to be displayed. */
    private val transactions = arrayListOf<JSONObject>()

    /** View type constants for single transaction item and loading spinner. */
    private val VIEW_TYPE_PROGRESS = 2
    /**
     * The two view types must stay distinct; onCreateViewHolder treats anything other than
     * VIEW_TYPE_ITEM as a progress row.
     */
    private val VIEW_TYPE_ITEM = 1

    /**
     * Binds a transaction entry to the provided ViewHolder.
     *
     * **Example:**
     * For a DR type transaction, the amount is shown in red.
     * For any other transaction with state 4, the amount is shown in green.
     * Clicking on a transaction performs an action via the listener.
     *
     * @param holder ViewHolder that displays the transaction view.
     * @param position Position of the transaction in the list.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows get no data; only transaction rows are bound.
        if (holder is TransactionViewHolder) {
            // getString throws JSONException if a key is missing, so every entry needs created_at,
            // name, type and amount.
            holder.timeStampView.text = transactions[position].getString("created_at")
            holder.typeView.text = transactions[position].getString("name")

            // Case is ignored, so "dr" and "Dr" also show as a red debit.
            if(transactions[position].getString("type").equals("DR", true)){
                holder.amountView.text = " - " + holder.typeView.context
                    .getString(R.string.rs) + " " + transactions[position].getString("amount")
                holder.amountView.setTextColor(
                    ContextCompat.getColor(holder.timeStampView.context, R.color.red_c52929)
                )
            } else {
                holder.amountView.text = " + " + holder.typeView.context
                    .getString(R.string.rs) + " " + transactions[position].getString("amount")
                // Non-debit entries get a plus sign and green only when state is 4; any other
                // state shows no sign, in black.
                if(transactions[position].getInt("state") == 4){
                    holder.amountView.text = " + " + holder.typeView.context
                        .getString(R.string.rs) + " " + transactions[position].getString("amount")
                    holder.amountView.setTextColor(
                        ContextCompat.getColor(holder.timeStampView.context, R.color.green_09bc8a)
                    )
                } else {
                    holder.amountView.text = holder.typeView.context
                        .getString(R.string.rs) + " " + transactions[position].getString("amount")
                    holder.amountView.setTextColor(
                        ContextCompat.getColor(holder.timeStampView.context, R.color.black_app)
                    )
                }
            }

            holder.itemView.setOnClickListener {
                // The listener receives the entry's JSON text, not the JSONObject.
                listener.onItemClick(transactions[position].toString())
            }
        }
    }

    /**
     * Adds a batch of transactions to the list and updates the UI.
     */
    fun addTransactions(transactionsArray: JSONArray) {
        // Each element must be a JSONObject or the cast throws. Batches are appended and never
        // replace earlier ones.
        for(i in 0 until transactionsArray.length()){
            transactions.add(transactionsArray.get(i) as JSONObject)
        }
        notifyDataSetChanged()
    }

    /**
     * Indicates whether all transactions have been loaded.
     */
    var allLoaded: Boolean = false

    /**
     * Creates a ViewHolder based on view type.
     *
     * @param viewType Determines whether to inflate item or progress layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_ITEM falls to the progress layout.
        return if(viewType == VIEW_TYPE_ITEM){
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_transaction_log, parent, false)
            TransactionViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_progressbar_adapter, parent, false)
            ProgressViewHolder(view)
        }
    }

    /** Returns the number of transactions, plus one spinner row while more remain. */
    override fun getItemCount(): Int =
        if (allLoaded || transactions.isEmpty()) transactions.size else transactions.size + 1

    /**
     * Determines the view type based on position.
     */
    override fun getItemViewType(position: Int): Int {
        // While allLoaded is false, an extra row after the last loaded entry shows the spinner;
        // with 10 entries, rows 0–9 are transactions and row 10 is the spinner. An empty list has
        // no spinner.
        return if(position == transactions.size && !allLoaded){
            VIEW_TYPE_PROGRESS
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /**
     * ViewHolder for a single transaction item.
     */
    class TransactionViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val binding = ItemTransactionLogBinding.bind(view)
        val typeView = binding.tvTransactionType
        val timeStampView = binding.tvTimeStamp
        val amountView = binding.tvTransactionAmount
    }

    /**
     * ViewHolder for the progress bar item.
     */
    class ProgressViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
