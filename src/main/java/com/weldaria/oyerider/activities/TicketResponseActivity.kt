/*
 * Shows one support ticket's details and chat thread, and lets the rider post replies to it. On
 * creation it registers observers on a RideRatingViewModel and only then asks it to fetch the
 * ticket, so every result lands in the observers. Ticket loads fill the header fields and the chat
 * adapter, and keep the numeric status and requester id that later replies depend on. Sending a
 * reply disables the input until the note result arrives. A successful reply appends the returned
 * message and, for one status value, fetches the ticket again. One reusable map collects the
 * analytics parameters for each event.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.TicketChatAdapter
import com.weldaria.oyerider.binding.TicketResponseBinding
import com.weldaria.oyerider.model.TicketChat
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.Params.Companion.ERROR_STRING
import com.weldaria.oyerider.utils.AnalyticsEvents.Params.Companion.TICKET_CHAT
import com.weldaria.oyerider.utils.AnalyticsEvents.Params.Companion.TICKET_ID
import com.weldaria.oyerider.utils.AnalyticsEvents.Params.Companion.TICKET_STATUS
import com.weldaria.oyerider.utils.AnalyticsEvents.Params.Companion.TICKET_SUBJECT
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.RideRatingViewModel
import java.util.ArrayList
import java.util.HashMap

class TicketResponseActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: TicketResponseBinding
    private var ticketId: String? = null
    /**
     * Stays -1 until a successful ticket load stores the ticket's numeric status, so the reload
     * after a reply never happens before a load.
     */
    private var status = -1
    /**
     * Null until a ticket load, then passed unchanged to every addTicketNote call.
     */
    private var requesterId: String? = null
    private lateinit var ticketResponseAdapter: TicketChatAdapter
    private lateinit var ratingViewModel: RideRatingViewModel
    /**
     * Shared by every event logged here, so each flow clears it before filling it and keys from an
     * earlier event are not reported with a later one.
     */
    private val requestParams = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TicketResponseBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        ratingViewModel = ViewModelProvider(this).get(RideRatingViewModel::class.java)
        ticketId = intent.getStringExtra(IntentKeys.dataExtra)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle("${getString(R.string.ticket_id)} : $ticketId")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Observers are attached before the fetch below so no result is emitted without a
        // listener.
        observeViewModel()
        ticketResponseAdapter = TicketChatAdapter()
        binding.rvChat.adapter = ticketResponseAdapter
        // The double-bang throws at start-up if the launching intent carried no ticket id.
        ratingViewModel.fetchTicket(ratingViewModel.ticketCode, ticketId!!, true)
        this.analytics.logEvent(AnalyticsEvents.ScreenEvents.ticketResponseScreen())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen, and the superclass's result is still returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ibSendMsg -> {
                clearParams()
                // An empty field only logs the click event with no parameters, and nothing is
                // sent.
                if (binding.etEnterChatText.text.isNullOrEmpty()) {
                    this.analytics
                        .logEvent(AnalyticsEvents.ClickEvents.sendTicketReplyClicked())
                    return
                }
                ToastUtils.hideKeyboard(this)
                binding.progressBar.visibility = View.VISIBLE
                // The first parameter keeps its default value
                ratingViewModel.addTicketNote(
                    ticketId = ticketId!!,
                    message = binding.etEnterChatText.text.toString(),
                    requesterId = requesterId
                )
                // Stays disabled until noteResult re-enables it on success or failure. The text is
                // still read afterwards for analytics, since it is cleared only after a successful
                // send.
                binding.etEnterChatText.isEnabled = false
                requestParams[TICKET_ID] = ticketId!!
                requestParams[TICKET_CHAT] = binding.etEnterChatText.text.toString()
                requestParams[TICKET_STATUS] = binding.tvTicketStatusToolbar.text.toString()
                this.analytics
                    .logEventWithParams(AnalyticsEvents.ClickEvents.sendTicketReplyClicked(), requestParams)
            }
        }

    }

    private fun clearParams() {
        requestParams.clear()
    }

    private fun observeViewModel() {
        // Hides the spinner and shows a generic toast, whatever error value arrives.
        ratingViewModel.errorCode.observe(this, Observer { _ ->
            run {
                binding.progressBar.visibility = View.GONE
                ToastUtils.showToast(this, this.getString(R.string.something_went_wrong_try_again))
            }
        })

        ratingViewModel.ticketResult.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            clearParams()
            // The outer "status" is a success flag, unlike the integer "status" inside data that
            // is stored below.
            if (it.getBoolean("status")) {
                val data = it.getJSONObject("data")
                binding.tvStatusLabel.text = "Status: ${data.getString("statusLabel")}"
                binding.tvTicketStatusToolbar.text = data.getString("statusLabel")
                requestParams[TICKET_STATUS] = data.getString("statusLabel")
                requestParams[TICKET_ID] = ticketId!!
                status = data.getInt("status")
                binding.tvUpdatedAt.text = "Updated: ${data.getString("updatedAt")}"
                binding.tvSubject.text = "Subject: ${data.getString("subject")}"
                // Kept so the next reply is attributed to this requester.
                requesterId = data.getString("requesterId")
                requestParams[TICKET_SUBJECT] = data.getString("subject")
                ticketResponseAdapter.agentName = data.getString("agent")
                // When includeChat is false the adapter keeps the list it already shows.
                if (data.getBoolean("includeChat"))
                    ticketResponseAdapter.setChatList(
                        Gson().fromJson(
                            data.getJSONArray("conversations").toString(),
                            TicketChatListType().type
                        )
                    )
                // The status bar and main layout become visible only after a successful load.
                binding.llTicketStatus.visibility = View.VISIBLE
                binding.groupParentLayout.visibility = View.VISIBLE
                this.analytics
                    .logEventWithParams(AnalyticsEvents.EventNames.ticketDetailsLoaded(), requestParams)
            } else {
                ToastUtils.showToast(this, it.getString("message"))
            }
        })

        ratingViewModel.noteResult.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            binding.etEnterChatText.isEnabled = true
            clearParams()
            if (it.getBoolean("status")) {
                // Reload the ticket after a reply when its status code is 5
                if (status == 5) {
                    binding.progressBar.visibility = View.VISIBLE
                    Handler().postDelayed({
                        ratingViewModel.fetchTicket(ratingViewModel.ticketCode, ticketId!!, false)
                    }, 500)
                }
                // The typed text is cleared only on success, so a failed reply leaves it in place
                // for another try.
                binding.etEnterChatText.text.clear()
                ticketResponseAdapter.addMessage(
                    Gson().fromJson(
                        it.getJSONObject("data").toString(),
                        TicketChat::class.java
                    )
                )
                // Scrolls using the item count after the new message was added, so the list moves
                // to its end.
                binding.rvChat.smoothScrollToPosition(ticketResponseAdapter.itemCount)
                requestParams[TICKET_ID] = ticketId!!
                this.analytics
                    .logEventWithParams(AnalyticsEvents.EventNames.ticketReplySent(), requestParams)
            } else {
                ToastUtils.showToast(this, it.getString("message"))
                requestParams[TICKET_ID] = ticketId!!
                // Failure events carry the server message in addition to the ticket id.
                requestParams[ERROR_STRING] = it.getString("message")
                this.analytics
                    .logEventWithParams(AnalyticsEvents.EventNames.ticketReplyFailed(), requestParams)
            }
        })
    }

    /**
     * Subclassing TypeToken keeps the generic element type at runtime, which lets Gson build
     * ArrayList<TicketChat> from the conversations array despite type erasure.
     */
    private class TicketChatListType : TypeToken<ArrayList<TicketChat>>()

}
