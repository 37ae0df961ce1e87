/*
 * Shows a ranked prize list from a JSON array in a RecyclerView and gives positions 1 to 3 their
 * own backgrounds. setItems adds an empty object to the end of the incoming array and stores that
 * array. onBindViewHolder hides whichever row is last and passes every other row's object to the
 * holder's bind. clear swaps in an empty array, so no rows show.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PrizeItemBinding
import org.json.JSONArray
import org.json.JSONObject

class PrizesAdapter: RecyclerView.Adapter<PrizesAdapter.PrizeViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setItems runs.
     */
    private var items: JSONArray = JSONArray()

    fun setItems(data: JSONArray) {
        // the appended empty entry becomes the last row, which is bound as an invisible spacer
        data.put(JSONObject())
        // The stored array is the caller's own array, which now holds the extra entry; for
        // example, 3 prizes become 4 rows.
        items = data
        notifyDataSetChanged()
    }

    fun clear() {
        items = JSONArray()
        notifyDataSetChanged()
    }

    class PrizeViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val binding: PrizeItemBinding = PrizeItemBinding.bind(itemView)

        fun bind(item : JSONObject){
            // getInt and getString throw JSONException when a key is missing, so only real prize
            // objects may reach bind and never the empty spacer.
            this.binding.tvPosition.text = item.getInt("position").toString()
            this.binding.tvRank.text = item.getString("name")
            this.binding.tvRewardTypeLabel.text = item.getString("rewardType")
            this.binding.tvOyeMoneyAmount.text = item.getString("reward")

            // Recycled holders keep their old backgrounds, so every branch sets both layouts.
            // Position 2 gets the grey gradient, and 7 falls to the plain grey style.
            when(item.getInt("position")){
                1->{
                    binding.rootLayout.setBackgroundResource(R.drawable.gradient_cv_yellow)
                    binding.prizeLayout.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                }
                2->{
                    binding.rootLayout.setBackgroundResource(R.drawable.gradient_cv_grey)
                    binding.prizeLayout.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)

                }
                3-> {
                    binding.rootLayout.setBackgroundResource(R.drawable.gradient_cv_orange)
                    binding.prizeLayout.setBackgroundResource(R.drawable.bg_whitefill_no_outline_4dp)
                }
                else-> {
                    binding.prizeLayout.setBackgroundResource(R.drawable.bg_grey_f2_fill_no_outline_4dp)
                    binding.rootLayout.setBackgroundResource(R.drawable.bg_grey_outline_whitefill_4dp)
                }
            }
            // A recycled holder may have been hidden as the spacer, so bind makes it visible
            // again.
            itemView.visibility = View.VISIBLE
        }

        fun hide() {
            itemView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrizeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_prizes, parent, false)
        return PrizeViewHolder(view)
    }

    override fun onBindViewHolder(holder: PrizeViewHolder, position: Int) {
        // With 4 entries, only the row at position 3 is hidden, and positions 0 to 2 are bound.
        if (position == items.length() - 1) {
            holder.hide()
        } else {
            val item = items.getJSONObject(position)
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int {
        return items.length()
    }

}
