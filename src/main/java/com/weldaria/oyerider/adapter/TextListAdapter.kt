/*
 * Shows each entry of a JSON array as a line of text and passes the tapped entry to the
 * ItemClickListener. setArray keeps the caller's array itself, without copying, and redraws all
 * rows.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.TextViewBinding
import com.weldaria.oyerider.callback.ItemClickListener
import org.json.JSONArray

class TextListAdapter(private val clickListener: ItemClickListener) :
    RecyclerView.Adapter<TextListAdapter.TextViewHolder>() {

    private var array = JSONArray()

    init {
        setHasStableIds(true)
    }

    fun setArray(array: JSONArray) {
        this.array = array
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        return TextViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_textview, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.bind(array, position)
        holder.itemView.setOnClickListener {
            // array.get returns the raw element, so the listener may receive a non-string value
            // even though the row displayed its string form.
            clickListener.onItemClick(array.get(position))
        }
    }

    override fun getItemCount(): Int {
        return array.length()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so a holder is reused only for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = TextViewBinding.bind(itemView)
        fun bind(list: JSONArray, position: Int) {
            binding.textView.text = list.getString(position)
        }
    }

}
