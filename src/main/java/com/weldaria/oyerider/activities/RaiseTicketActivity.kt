/*
 * Lets the user raise a support ticket about a ride: pick a category, describe the issue, then
 * submit it through RideRatingViewModel. onCreate reads the Ride extra, attaches observers to
 * three LiveData streams, then calls closeTicket; its result fills the category list. onItemClick
 * stores the chosen category as the view model's remark and swaps to the feedback form. Submitting
 * calls createTicket, whose result either shows the thank-you layout and records the returned
 * ticket id on the ride, or shows the server message. Every analytics event is built in the shared
 * requestParams map, which is cleared before each use.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.TextListAdapter
import com.weldaria.oyerider.binding.RaiseTicketBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.Ride
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.RideRatingViewModel
import org.json.JSONArray
import org.json.JSONObject

class RaiseTicketActivity : AppCompatActivity(), ItemClickListener, View.OnClickListener {

    private lateinit var binding: RaiseTicketBinding
    private lateinit var ratingViewModel: RideRatingViewModel
    private lateinit var raiseTicketCategoryAdapter: TextListAdapter
    private lateinit var ride: Ride

    /**
     * Scratch map for analytics parameters. Each path clears it before filling it, so keys from an
     * earlier event are not sent with the next one.
     */
    private val requestParams = HashMap<String, Any>()

    private fun clearRequestParams() {
        requestParams.clear()
    }

    private fun observeViewModel() {
        // Any error code only hides the spinner and shows a generic message. The current form
        // stays as it is, so the user can retry.
        ratingViewModel.errorCode.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            ToastUtils.showMessage(this, getString(R.string.something_went_wrong_try_again))
        })
        ratingViewModel.closeResult.observe(this, Observer { response ->
            binding.progressBar.visibility = View.GONE
            // When "status" is true, "data" becomes the adapter's items and the category picker is
            // shown. Otherwise the server's "message" is shown. A missing key makes getBoolean or
            // getString throw JSONException.
            if (response.getBoolean("status")) {
                raiseTicketCategoryAdapter.setArray(response.getJSONArray("data"))
                binding.groupSelectCategory.visibility = View.VISIBLE
            } else {
                ToastUtils.showMessage(this, response.getString("message"))
            }

        })
        ratingViewModel.ticketResult.observe(this, Observer { response ->
            binding.progressBar.visibility = View.GONE
            // This clear drops the crn, category and feedback keys left by the submit click. The
            // outcome event then carries only the ticket id or the error message.
            clearRequestParams()
            if (response.getBoolean("status")) {
                showThanksLayout(response.getJSONArray("appInfo"))
                // The id is kept on the ride so the btnViewGrievance click can pass it to
                // TicketResponseActivity.
                ride.freshDeskTicket = response.getString("fdTicketId")
                requestParams[AnalyticsEvents.Params.freshDeskTicketId] = ride.freshDeskTicket
                this.analytics.logEventWithParams(AnalyticsEvents.ticketRaised, requestParams)
            } else {
                ToastUtils.showMessage(this, response.getString("message"))
                requestParams[AnalyticsEvents.Params.errorMessage] = response.getString("message")
                this.analytics.logEventWithParams(AnalyticsEvents.ticketRaiseFailed, requestParams)
            }
        })
    }

    // Fills the thank-you layout from the first "attribute" entry of the server's app info
    private fun showThanksLayout(array: JSONArray) {
        // With no entries, the method returns early: the submit form stays visible and the
        // thank-you layout is never shown.
        if (array.length() == 0) {
            return
        }
        // The "attribute" value is itself a JSON string, so it is parsed a second time to get an
        // object.
        val account = JSONObject(array.getJSONObject(0).getString("attribute"))
        binding.layoutThanksForRideRating.tvThanksForRating.text = account.getString("title")
        binding.layoutThanksForRideRating.tvThanksForRatingMsg.text = account.getString("description")
        val actions = account.getJSONArray("action_label")
        // With fewer than two labels, the layout's default button texts are kept, but both buttons
        // are still made visible below.
        if (actions.length() >= 2) {
            binding.layoutThanksForRideRating.btnOyeResponse.text = actions.getString(0)
            binding.layoutThanksForRideRating.btnDoneRating.text = actions.getString(1)
        }
        binding.layoutThanksForRideRating.btnOyeResponse.visibility = View.VISIBLE
        binding.layoutThanksForRideRating.btnDoneRating.visibility = View.VISIBLE
        binding.layoutThanksForRideRating.ivGreenTick.visibility = View.VISIBLE
        binding.groupSubmitRating.visibility = View.GONE
        binding.layoutThanksForRideRating.root.visibility = View.VISIBLE
    }

    override fun onItemClick(obj: Any) {
        // The item's string form is the category text. The submit click later reads it back with
        // !!.
        ratingViewModel.remark = obj.toString()
        binding.categoryText.text = ratingViewModel.remark
        binding.descriptionText.text = getString(R.string.raise_ticket_desc)
        binding.groupSelectCategory.visibility = View.GONE
        binding.groupSubmitRating.visibility = View.VISIBLE
        clearRequestParams()
        requestParams[AnalyticsEvents.Params.category] = obj.toString()

        this.analytics.logEventWithParams(AnalyticsEvents.Actions.categorySelected, requestParams)
    }

    override fun onBackPressed() {
        // From the feedback form, go back to the category list instead of leaving
        if (binding.groupSubmitRating.visibility == View.VISIBLE) {
            ToastUtils.hideKeyboard(this)
            binding.groupSubmitRating.visibility = View.GONE
            // Clearing the remark and the typed text means the user must pick a category and type
            // the feedback again.
            ratingViewModel.remark = null
            binding.groupSelectCategory.visibility = View.VISIBLE
            binding.etShareYourExperience.text.clear()
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSubmitRaiseTicket -> {
                // An empty feedback box stops here with a toast, and no request or analytics event
                // is sent.
                if (binding.etShareYourExperience.text.isNullOrEmpty()) {
                    ToastUtils.showToast(this, getString(R.string.please_enter_feedback))
                    return
                }
                clearRequestParams()
                requestParams[AnalyticsEvents.Params.crn] = ride.crn
                requestParams[AnalyticsEvents.Params.category] = ratingViewModel.remark.toString()
                requestParams[AnalyticsEvents.Params.feedback] = binding.etShareYourExperience.text.toString()
                binding.progressBar.visibility = View.VISIBLE
                ToastUtils.hideKeyboard(this)
                // The !! relies on the form only being reachable after onItemClick has set the
                // remark. The spinner stays visible until the ticketResult or errorCode observer
                // hides it.
                ratingViewModel.createTicket(
                    rideId = ride.id.toString(),
                    crn = ride.crn,
                    remark = ratingViewModel.remark!!,
                    description = binding.etShareYourExperience.text.toString()
                )
                this.analytics.logEventWithParams(AnalyticsEvents.Actions.submitTicketClicked, requestParams)
            }
            R.id.btnBackRaiseTicket -> {
                finish()
                this.analytics.logEvent(AnalyticsEvents.Actions.backClicked)
            }
            R.id.btnViewGrievance -> {
                finish()
                startActivity(Intent(this, TicketResponseActivity::class.java).putExtra(IntentKeys.dataExtra, ride.freshDeskTicket))
                this.analytics.logEvent(AnalyticsEvents.Actions.viewGrievanceClicked)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow goes through onBackPressed, so from the form it also returns to
        // the category list.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RaiseTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.includedLayout.toolbar)
        supportActionBar?.setTitle(getString(R.string.raise_ticket))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The cast throws if the "RIDE" extra is missing or is not a Ride.
        ride = intent.getSerializableExtra("RIDE") as Ride
        ratingViewModel = ViewModelProvider(this).get(RideRatingViewModel::class.java)
        observeViewModel()
        // closeTicket runs on every onCreate, so the category list is requested again each time
        // the activity is created.
        ratingViewModel.closeTicket()
        // The closeResult observer uses this adapter. LiveData only delivers to an observer once
        // the activity is started, which happens after onCreate returns, so the adapter is already
        // assigned by then.
        raiseTicketCategoryAdapter = TextListAdapter(this)
        binding.categoriesList.adapter = raiseTicketCategoryAdapter
        this.analytics.logEvent(AnalyticsEvents.Screens.raiseTicket)
    }

}
