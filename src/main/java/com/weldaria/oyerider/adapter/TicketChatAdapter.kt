package com.weldaria.oyerider.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ItemChatTicketBinding
import com.weldaria.oyerider.model.TicketChat

/**
 * A RecyclerView adapter for displaying ticket chat messages.
 * The adapter holds a list of chat items and determines whether the message was sent by the user or an agent.
 */
class TicketChatAdapter : RecyclerView.Adapter<TicketChatAdapter.TicketChatViewHolder>() {

    /** List holding all chat items for the ticket. */
    private var chatList = arrayListOf<TicketChat>()

    /** The name of the agent to be displayed for agent messages. */
    var agentName = "Agent"

    /**
     * Adds a new chat message to the list.
     * Notifies the adapter of the change to update the UI accordingly.
     */
    fun addMessage(chatItem: TicketChat) {
        // Appends at the end, then rebinds every row rather than only the new one.
        chatList.add(chatItem)
        notifyDataSetChanged()
    }

    /**
     * Replaces the current chat list with a new one.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setChatList(chatList: ArrayList<TicketChat>) {
        // Keeps the caller's list itself, not a copy, so later addMessage calls also grow the
        // caller's list.
        this.chatList = chatList
        notifyDataSetChanged()
    }

    /**
     * Binds the chat item to the ViewHolder text using the correct agent label.
     */
    override fun onBindViewHolder(holder: TicketChatViewHolder, position: Int) {
        // agentName is read at bind time, so a new name reaches only rows bound after it changes.
        holder.bind(chatList[position], agentName)
    }

    /**
     * Inflates the layout for each chat bubble.
     * The same layout is used but visibility changes based on sender.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketChatViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_ticket, parent, false)
        return TicketChatViewHolder(view)
    }

    /** Returns the total number of chat messages. */
    override fun getItemCount(): Int = chatList.size

    /**
     * ViewHolder class that manages the UI for chat messages.
     */
    class TicketChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Binds the TicketChat data to views.
         * If the message is from the user, show it in the user's bubble.
         * If the message is from the agent, show it in the agent's bubble.
         */
        @SuppressLint("SetTextI18n")
        fun bind(ticketChat: TicketChat, agentName: String) {
            // A new binding is looked up on every bind instead of being stored in the holder.
            val binding = ItemChatTicketBinding.bind(itemView)

            // Both branches set both visibilities because holders are recycled; setting only one
            // could leave a reused row showing both bubbles.
            if (ticketChat.userMsg) {
                binding.tvMyMsg.text = ticketChat.bodyText
                binding.clAgentMsg.visibility = View.GONE
                binding.clMyMsg.visibility = View.VISIBLE
            } else {
                binding.tvAgent.text = agentName
                binding.tvAgentMsg.text = ticketChat.bodyText
                binding.clMyMsg.visibility = View.GONE
                binding.clAgentMsg.visibility = View.VISIBLE
            }
        }
    }
}
