/*
 * Lists netbanking bank names in a RecyclerView and reports the tapped name to an
 * ItemClickListener. setBanks replaces two parallel lists of names and codes, matched by index,
 * and redraws all rows.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.TitleRowBinding as ItemNetbankingBankBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.utils.ToastUtils

class NetbankingBanksAdapter(val onClickListener: ItemClickListener) : RecyclerView.Adapter<NetbankingBanksAdapter.BankViewHolder>() {
    private val bankNames = ArrayList<String>()
    /**
     * Read at the same position as bankNames in onBindViewHolder, so it must be at least as long
     * as bankNames or binding throws.
     */
    private val bankCodes = ArrayList<String>()

    fun setBanks(banksList: ArrayList<String>, banksCode: ArrayList<String>) {
        this.bankNames.clear()
        this.bankNames.addAll(banksList)
        this.bankCodes.clear()
        this.bankCodes.addAll(banksCode)
        notifyDataSetChanged()
    }

    class BankViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val binding = ItemNetbankingBankBinding.bind(itemView)
        val titleView = binding.tvTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        return BankViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_netbanking_bank, parent, false)
        )
    }

    /**
     * The row count follows bankNames alone.
     */
    override fun getItemCount() = bankNames.size

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        // The code is only passed to ToastUtils.log; it is never shown or sent on a click.
        ToastUtils.log("netbanking adapter", bankCodes[position])
        holder.titleView.text = bankNames[position]
        // The click passes the bank name, not its code.
        holder.itemView.setOnClickListener { onClickListener.onItemClick(bankNames[position]) }
    }
}
