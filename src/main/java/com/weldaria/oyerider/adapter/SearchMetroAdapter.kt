/*
 * Shows metro stations as rows with a radio button. Tapping the row or its radio checks the radio,
 * and when the selected mode is 3 or 4 it also emits a SELECT_METRO_STATION event with the
 * station's name, id and the mode, then finishes the host activity. The host sets the list and the
 * mode through setMetros and setSelectedMode. With the default mode of -1, taps only check the
 * radio.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.SearchMetroStationActivity
import com.weldaria.oyerider.binding.ProfileSearchItemBinding
import com.weldaria.oyerider.events.EventBus
import com.weldaria.oyerider.model.Metro
import org.json.JSONObject

class SearchMetroAdapter(private val context: Context): RecyclerView.Adapter<SearchMetroAdapter.MetroViewHolder>() {
    /**
     * Reassigned by each onCreateViewHolder call, so it holds only the most recently inflated row.
     */
    private lateinit var rootView: View
    private var metros = ArrayList<Metro>()
    /**
     * -1 means no mode is set; only 3 and 4 lead to an event.
     */
    private var selectedMode: Int = -1

    override fun onBindViewHolder(holder: MetroViewHolder, position: Int) {
        holder.name.text = metros[position].name

        holder.radio.setOnClickListener {
            holder.radio.isChecked = true
            // selectedMode is read at tap time, so a setSelectedMode call made after binding still
            // applies.
            if(selectedMode != -1 && (selectedMode == 4 || selectedMode == 3)) {
                val data = JSONObject()
                data.put("name", metros[position].name)
                data.put("id", metros[position].id)
                data.put("args", selectedMode)
                // For a station with id 7 in mode 3, the payload carries that name, id 7 and args
                // 3.
                EventBus.getInstance().emit("SELECT_METRO_STATION", data)

                (context as SearchMetroStationActivity).finish()
            }
        }

        // Tapping the whole row does the same as tapping the radio: it checks the radio and emits
        // the same event.
        holder.container.setOnClickListener {
            holder.radio.isChecked = true
            if(selectedMode != -1 && (selectedMode == 4 || selectedMode == 3)) {
                val data = JSONObject()
                data.put("name", metros[position].name)
                data.put("id", metros[position].id)
                data.put("args", selectedMode)
                EventBus.getInstance().emit("SELECT_METRO_STATION", data)
                (context as SearchMetroStationActivity).finish()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetroViewHolder {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_profile_search_adapter, parent, false)
        return MetroViewHolder(rootView)
    }

    fun setMetros(metro: ArrayList<Metro>) {
        // Keeps the caller's list itself rather than a copy, so changes to it appear in later
        // binds.
        metros = metro
    }

    /**
     * Only changes what taps do; what a row shows does not depend on the mode.
     */
    fun setSelectedMode(mode: Int) {
        selectedMode = mode
    }

    override fun getItemCount(): Int {
        return metros.size
    }

    class MetroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ProfileSearchItemBinding.bind(itemView)

        val name: TextView = binding.profileSearch
        val radio: RadioButton = binding.radioItem
        val container: LinearLayout = binding.root
    }
}
