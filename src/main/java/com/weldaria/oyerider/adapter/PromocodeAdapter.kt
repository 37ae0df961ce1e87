/*
 * Lists promo codes with their descriptions and an apply button that passes the tapped code to the
 * listener. updatePromocodes replaces the list and sets one flag, shared by every row, that
 * decides whether the button shows.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ApplyItemBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.PromocodeResponse

class PromocodeAdapter(private val listener: ItemClickListener?): RecyclerView.Adapter<PromocodeAdapter.PromocodeViewHolder>() {
    private var promocodes = ArrayList<PromocodeResponse.Promocode>()
    /**
     * Defaults to true, so rows show the button until updatePromocodes passes false.
     */
    private var applyEnabled = true

    fun updatePromocodes(promocodeList: ArrayList<PromocodeResponse.Promocode>, applyEnabled: Boolean) {
        this.applyEnabled = applyEnabled
        // Entries are copied into the adapter's own list, so later changes to the passed list
        // don't change the rows until the next update.
        promocodes.clear()
        promocodes.addAll(promocodeList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PromocodeViewHolder, position: Int) {
        holder.code.text = promocodes[position].code
        holder.description.text = promocodes[position].description

        if(applyEnabled){
            holder.applyButton.visibility = View.VISIBLE
            // Each bind replaces the click listener left from the holder's previous row. The
            // lambda reads the code at the bound position only when tapped, and with a null
            // listener a tap does nothing.
            holder.applyButton.setOnClickListener {
                if (listener != null) {
                    val promocode = promocodes[position]
                    listener.onItemClick(promocode)
                }
            }
        }else{
            // GONE hides the button and also frees its space in the row layout.
            holder.applyButton.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromocodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_promocode, parent, false)

        return PromocodeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return promocodes.size
    }

    class PromocodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ApplyItemBinding.bind(itemView)

        val code: TextView = binding.nameText
        val description: TextView = binding.descriptionText
        val applyButton: Button = binding.applyButton
    }
}
