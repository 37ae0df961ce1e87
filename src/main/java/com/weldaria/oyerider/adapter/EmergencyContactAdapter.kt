/*
 * Shows emergency contacts in a RecyclerView, one row each with a name, a mobile number and a
 * delete icon. The adapter keeps its own list, which updateContacts replaces as a whole. A tap on
 * a row's delete icon only passes that row's position to the ItemClickListener, so removing the
 * contact and calling updateContacts again is up to the listener.
 */
package com.weldaria.oyerider.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldaria.oyerider.R
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.EmergencyContacts

class EmergencyContactAdapter(private val listener: ItemClickListener) :
    RecyclerView.Adapter<EmergencyContactAdapter.EmergencyContactViewHolder>() {
    private val contacts: ArrayList<EmergencyContacts> = ArrayList()
    /**
     * Copies the items into the private list instead of keeping the caller's list, so later edits
     * to the argument reach the screen only through another call; notifyDataSetChanged then
     * redraws every row.
     */
    fun updateContacts(contacts: ArrayList<EmergencyContacts>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EmergencyContactViewHolder, position: Int) {
        holder.nameView.text = contacts[position].name
        holder.mobileView.text = contacts[position].mobile
        holder.deleteView.setOnClickListener {
            listener.onItemClick(position)
        }
    }


    class EmergencyContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvContactName)
        val mobileView: TextView = itemView.findViewById(R.id.tvContactNumber)
        val deleteView: ImageView = itemView.findViewById(R.id.ivContactDelete)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmergencyContactViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_emergency_contact, parent, false)
        return EmergencyContactViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }
}
