/*
 * Shows one ride's details and, for a completed ride with no rating yet, collects a star rating
 * with optional remark chips and a comment. onResume reads the "rideId" extra and either fetches
 * an active booking or a past ride through RideViewModel. The observers registered in onCreate
 * send those results to showActiveRide or bindRideDetails, which fill the views and log an
 * analytics event. For an unrated completed ride, bindRideDetails asks RideRatingViewModel for
 * remark chips; star clicks store the chosen count in ratingViewModel.rating, and chip toggles
 * fill remarksSet. Submitting sends both, and the remarkResult observer replaces the rating card
 * with a thank-you panel. analyticsParams is one map shared by every flow, so each flow clears it
 * before filling it.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.chip.Chip
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.RideActivityBinding
import com.weldaria.oyerider.model.ActiveRidesResponse
import com.weldaria.oyerider.model.Ride
import com.weldaria.oyerider.model.RideRatingRemarksResponse
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsEvent
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvent
import com.weldaria.oyerider.viewmodel.RideRatingViewModel
import com.weldaria.oyerider.viewmodel.RideViewModel
import org.json.JSONObject

class RideDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Scratch map of analytics parameters shared by all flows; each flow calls clearParams first
     * and fills the map just before logging, so keys from an earlier event are not sent with the
     * next one.
     */
    private val analyticsParams: HashMap<String, Any?> = hashMapOf()
    /**
     * Set by showActiveRide from the active-ride response; stays null when the screen shows a past
     * ride.
     */
    private var bookRideDetails: ActiveRidesResponse.BookRideDetails? = null
    /**
     * Past-ride record taken from ridesDataHistory; read by the support, invoice and grievance
     * clicks, and given a ticket id by the remarkResult observer.
     */
    private var ride: Ride? = null
    /**
     * Holds only the dialog created on rating submit; every observer that dismisses it checks for
     * null first.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var homeViewModel: RideViewModel
    private lateinit var ratingViewModel: RideRatingViewModel
    private lateinit var binding: RideActivityBinding
    private fun clearParams() {
        analyticsParams.clear()
    }

    /**
     * Rebuilds the chip group from scratch: it removes old chips and empties remarksSet so
     * selections from an earlier fetch do not survive. Each chip adds or removes its remark in
     * remarksSet as it is checked, and the submit branch of onClick turns that set into JSON. For
     * example, two remarks give two chips, and checking then unchecking the first leaves the set
     * empty.
     */
    private fun renderRatingChips(response: RideRatingRemarksResponse) {
        binding.whatWentWrong.ratingChips.removeAllViews()
        ratingViewModel.remarksSet.clear()
        response.ratingRemarks.forEach {
            // attachToRoot is false, so the chip gets the group's layout params but is added only
            // by the explicit addView below.
            val chip = layoutInflater.inflate(
                R.layout.item_chip_ride_rating,
                binding.whatWentWrong.ratingChips,
                false,
            ) as Chip
            chip.text = it.remarks
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) ratingViewModel.remarksSet.add(it)
                else ratingViewModel.remarksSet.remove(it)
                ToastUtils.log("chip ", it.id + " " + it.remarks)
            }
            binding.whatWentWrong.ratingChips.addView(chip)
        }
    }

    /**
     * Set by whichever loader onResume calls, and reused as the ride id of the rating request;
     * reading it before onResume would throw UninitializedPropertyAccessException.
     */
    private lateinit var rideId: String
    /**
     * Shows progress, then fetches the booking with ridesCode; the result arrives in the
     * activeRidesHistory observer. The !! throws NullPointerException when the intent has no
     * "rideId" extra.
     */
    private fun loadBookedRide(RideId: String?) {
        showProgress()
        rideId = RideId!!
        homeViewModel.fetchActiveRide(homeViewModel.ridesCode, rideId)
    }

    /**
     * Works like loadBookedRide but for a past ride, which is handled by the ridesDataHistory
     * observer. The id must parse as an Int: "123" becomes 123, while a non-numeric string makes
     * toInt throw NumberFormatException.
     */
    private fun loadRideById(RideId: String?) {
        showProgress()
        rideId = RideId!!
        homeViewModel.fetchRidesPage(homeViewModel.cancelCode, rideId.toInt())
    }

    /**
     * Every observer uses the activity as lifecycle owner. This must run in onCreate so the
     * fetches started in onResume already have handlers.
     */
    private fun observeViewModels() {
        homeViewModel.ridesDataHistory.observe(this) {
            ride = it?.ride
            // The field is set through a safe call first, but it!! throws if the emitted history
            // value is null.
            bindRideDetails(it!!.ride)
        }
        // requestFailure and toastMessage are handled the same way: the dialog and progress are
        // dismissed and the generic error view is shown, so the toast message text is not
        // displayed.
        homeViewModel.requestFailure.observe(this) {
            if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog)
            hideProgress()
            showSomethingWentWrong()
        }
        homeViewModel.toastMessage.observe(this) {
            if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog)
            hideProgress()
            showSomethingWentWrong()
        }
        // Progress is hidden in both outcomes; with status false only the server message is shown
        // and the views keep their previous content.
        homeViewModel.activeRidesHistory.observe(this) {
            hideProgress()
            if (it.status) {
                showActiveRide(it)
            } else {
                ToastUtils.showToast(this, it.message)
            }
        }
        // Rating errors show a toast rather than the error view, so the ride details stay on
        // screen.
        ratingViewModel.errorCode.observe(this) {
            if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog)
            hideProgress()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        }
        // Handles the submit response as raw JSON. getBoolean, getString and getJSONArray throw
        // JSONException when a key is missing.
        ratingViewModel.remarkResult.observe(this) {
            if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog)
            clearParams()
            if (it.getBoolean("status")) {
                // An fdTicketId of "0", compared ignoring case, hides the response button. Any
                // other id is stored on ride, so a later tvSupport click opens
                // TicketResponseActivity instead of RaiseTicketActivity.
                if (it.getString("fdTicketId").equals("0", true)) {
                    binding.thanksForRating.btnOyeResponse.visibility = View.GONE
                } else {
                    ride?.freshDeskTicket = it.getString("fdTicketId")
                    binding.thanksForRating.btnOyeResponse.visibility = View.VISIBLE
                    analyticsParams[AnalyticsKeys.ticketId] = ride?.freshDeskTicket.toString()
                }
                // The first appInfo element holds an "attribute" string that itself contains JSON,
                // so it is parsed a second time to read title, description and action_label.
                val appInfo = JSONObject(it.getJSONArray("appInfo").getJSONObject(0).getString("attribute"))
                binding.thanksForRating.tvThanksForRating.text = appInfo.getString("title")
                binding.thanksForRating.tvThanksForRatingMsg.text = appInfo.getString("description")

                val actionLabelArray = appInfo.getJSONArray("action_label")
                // Labels are replaced only when there are at least two: ["View","Done"] puts
                // "View" on btnOyeResponse and "Done" on btnDoneRating, while one label or none
                // leaves the layout texts as they are.
                if (actionLabelArray.length() >= 2) {
                    binding.thanksForRating.btnOyeResponse.text = actionLabelArray.getString(0)
                    binding.thanksForRating.btnDoneRating.text = actionLabelArray.getString(1)
                }
                // The rating card is hidden and the thank-you panel with its tick is shown in its
                // place.
                binding.ratingCardDetails.visibility = View.GONE
                binding.thanksForRating.ivGreenTick.visibility = View.VISIBLE
                binding.thanksForRating.root.visibility = View.VISIBLE
                this.analytics.logEventWithParams(EventNames.ratingSubmitted, analyticsParams)
            } else {
                ToastUtils.showMessage(this, it.getString("message"))
                analyticsParams[AnalyticsKeys.errorMessage] =
                    it.getString("message")
                this.analytics.logEventWithParams(EventNames.ratingFailed, analyticsParams)
            }
        }
        // The chip spinner is hidden whether or not the remarks call succeeded.
        ratingViewModel.ratingRemarks.observe(this) {
            binding.whatWentWrong.progressBar.visibility = View.GONE
            if (it.status) {
                renderRatingChips(it)
            } else {
                ToastUtils.showToast(this, it.message)
            }
        }
    }

    /**
     * Fills the screen from an active booking. bookRideDetails!! throws if the response has no
     * data. End time, distance and travel time are set to N/A, and the payment card is hidden.
     */
    private fun showActiveRide(it: ActiveRidesResponse?) {
        clearParams()

        bookRideDetails = it?.data
        binding.tvStartDateValue.text = bookRideDetails?.startDate
        binding.tvCrnValue.text = bookRideDetails?.crn
        binding.tvVehicleTypeValue.text = bookRideDetails?.transportType
        // rideTypeId 2 shows the private-mode label instead of a seat count; any other type shows
        // the seat as text, for example 3 becomes "3".
        if (bookRideDetails!!.rideTypeId == 2) binding.noOfSeatsValue.text =
            getString(R.string.private_mode) else binding.noOfSeatsValue.text = bookRideDetails?.seat.toString()
        binding.tvRideViaValue.text = bookRideDetails?.mode
        binding.tvStartAddress.text = bookRideDetails?.startAddress
        binding.tvEndAddress.text = bookRideDetails?.endAddress
        binding.tvStartTime.text = bookRideDetails?.startTime
        binding.tvEndTime.text = getString(R.string.na)
        binding.cardDataLayout.visibility = View.GONE
        binding.tvDistanceValue.text = getString(R.string.na)
        binding.tvTimeValue.text = getString(R.string.na)
        // "Ongoing" is matched ignoring case, but "Cancelled" below is matched case-sensitively.
        // Any other label leaves rideStatusTwo and rideCompletedGroup as they were.
        if (bookRideDetails?.stateLabel.equals("Ongoing", true)) {
            binding.rideStatusTwo.text = bookRideDetails?.stateLabel
            binding.rideStatusTwo.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.green_09bc8a,
                    null,
                ),
            )
            // Removing the listener keeps the status label from opening the invoice, which the
            // completed-ride path enables.
            binding.rideStatusTwo.setOnClickListener(null)
            binding.rideStatusTwo.visibility = View.VISIBLE
            binding.rideCompletedGroup.visibility = View.GONE
        } else if (bookRideDetails?.stateLabel.equals("Cancelled")) {
            binding.rideStatusTwo.text = bookRideDetails?.stateLabel
            binding.rideStatusTwo.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.red_c52929,
                    null,
                ),
            )
            binding.rideStatusTwo.setOnClickListener(null)
            binding.rideStatusTwo.visibility = View.VISIBLE
            binding.rideCompletedGroup.visibility = View.GONE
        }
        binding.tvCallSupport.setOnClickListener(this)
        // Rating, payment and the zigzag divider are hidden, so call support is the only action
        // offered for a booking.
        binding.ratingCardDetails.visibility = View.GONE
        binding.clPaymentDetails.visibility = View.GONE
        binding.ivZigzag.visibility = View.GONE
        binding.tvCallSupport.visibility = View.VISIBLE
        binding.scrollView.visibility = View.VISIBLE
        with(AnalyticsKeys) {
            analyticsParams[activeRideStatus] = bookRideDetails?.stateLabel.toString()
            analyticsParams[crn] = bookRideDetails?.crn.toString()
            analyticsParams[startDate] = bookRideDetails?.startDate.toString()
            // Seats are read back from the view, so the logged value is either the private-mode
            // label or the seat count.
            analyticsParams[noOfSeats] = binding.noOfSeatsValue.text.toString()
            analyticsParams[startAddress] =
                bookRideDetails?.startAddress.toString()
            analyticsParams[endAddress] = bookRideDetails?.endAddress.toString()
        }
        this.analytics.logEventWithParams(EventNames.activeRideViewed, analyticsParams)
    }

    /**
     * Resets the rating card: it clears the comment, hides the remarks and thank-you panels, and
     * fills the first `stars` icons in the order rideDetailIcon1, rideDetailIcon4,
     * rideDetailIcon3, rideCompletedIcon3, rideCompletedIcon2. For example, 3 fills the first
     * three and greys the last two. Values outside 0..5 match no branch and leave the icons
     * unchanged. With disable true the click listeners are removed, so a stored rating cannot be
     * changed.
     */
    private fun setRatingStars(stars: Int, disable: Boolean) {
        binding.whatWentWrong.feedbackInput.text.clear()
        binding.ratingCardDetails.visibility = View.VISIBLE
        binding.whatWentWrong.root.visibility = View.GONE
        binding.thanksForRating.root.visibility = View.GONE
        when (stars) {
            0 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_greyed)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_greyed)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_greyed)
                // Only a count of 0 resets the prompt text; every other count leaves endTimeExtra
                // as it was.
                binding.endTimeExtra.text = getString(R.string.how_was_your_trip)
            }
            1 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_greyed)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_greyed)
            }
            2 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_greyed)
            }
            3 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_greyed)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_greyed)
            }
            4 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_greyed)
            }
            5 -> {
                binding.rideDetailIcon1.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon4.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideDetailIcon3.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideCompletedIcon3.setImageResource(R.drawable.ic_star_black_fill)
                binding.rideCompletedIcon2.setImageResource(R.drawable.ic_star_black_fill)
            }
        }
        if (disable) {
            binding.rideDetailIcon1.setOnClickListener(null)
            binding.rideDetailIcon4.setOnClickListener(null)
            binding.rideDetailIcon3.setOnClickListener(null)
            binding.rideCompletedIcon3.setOnClickListener(null)
            binding.rideCompletedIcon2.setOnClickListener(null)
        } else {
            binding.rideDetailIcon1.setOnClickListener(this)
            binding.rideDetailIcon4.setOnClickListener(this)
            binding.rideDetailIcon3.setOnClickListener(this)
            binding.rideCompletedIcon3.setOnClickListener(this)
            binding.rideCompletedIcon2.setOnClickListener(this)
        }
    }

    /**
     * Fills the screen from a past ride. The ride is read through safe calls, so a null ride or
     * field gives empty text and the string "null" in analytics.
     */
    private fun bindRideDetails(ride: Ride?) {
        clearParams()
        binding.tvStartDateValue.text = ride?.startDate
        with(AnalyticsKeys) {
            analyticsParams[startDate] = ride?.startDate.toString()
        }
        binding.tvRideStatusOne.text = ride?.startDate
        binding.tvCrnValue.text = ride?.crn
        with(AnalyticsKeys) {
            analyticsParams[crn] = ride?.crn.toString()
        }
        binding.tvVehicleTypeValue.text = ride?.transportType
        if (ride?.rideTypeId == 2) {
            binding.noOfSeatsValue.text = getString(R.string.private_mode)
        } else {
            binding.noOfSeatsValue.text = ride?.noOfSeat
        }
        with(AnalyticsKeys) {
            analyticsParams[noOfSeats] = binding.noOfSeatsValue.text.toString()
        }
        binding.tvRideViaValue.text = ride?.bookedBy
        binding.tvStartAddress.text = ride?.startAddress
        binding.tvStartTime.text = ride?.startTime
        binding.tvEndAddress.text = ride?.endAddress
        binding.tvEndTime.text = ride?.endTime
        with(AnalyticsKeys) {
            analyticsParams[startTime] = ride?.startTime.toString()
            analyticsParams[startAddress] = ride?.startAddress.toString()
            analyticsParams[endAddress] = ride?.endAddress.toString()
            analyticsParams[endTime] = ride?.endTime.toString()
        }
        binding.tvDistanceValue.text = ride?.distance
        binding.tvTimeValue.text = ride?.travel_time
        // The payment card is shown only when both the card identifier and the card name are
        // present.
        if (ride?.card_identifier != null && ride.card_name != null) {
            binding.tvCardName.text = ride.card_name
            binding.tvCardIdentifier.text = ride.card_identifier
            binding.cardDataLayout.visibility = View.VISIBLE
        } else {
            binding.cardDataLayout.visibility = View.GONE
        }
        // State 2 is the only state that offers invoice, rating and payment details; state 1 shows
        // ongoing, and any other state, null included, shows cancelled.
        if (ride?.state == 2) {
            // With no stored rating, the code fetches remark chips, shows empty clickable stars
            // and wires the submit and thank-you buttons. With a stored rating, the stars are
            // locked and endTimeExtra shows the rated-this-ride text, a space, the rating, a space
            // and the stars text.
            if (ride.rating == null) {
                ratingViewModel.fetchRatingRemarks(ratingViewModel.createCode)
                setRatingStars(0, false)
                binding.whatWentWrong.submitButton.setOnClickListener(this)
                binding.thanksForRating.btnOyeResponse.setOnClickListener(this)
                binding.thanksForRating.btnDoneRating.setOnClickListener(this)
            } else {
                setRatingStars(ride.rating.toInt(), true)
                with(AnalyticsKeys) {
                    analyticsParams[rating] = ride.rating.toString()
                }
                binding.endTimeExtra.text = "${getString(R.string.you_rated_this_ride)}${getString(R.string.space)}${ride.rating}${getString(R.string.space)}${
                getString(R.string.stars)
                }"
            }
            binding.tvAmountToBePaid.text = ride.cash
            // Only a cash value of exactly "0" switches the payment icon to the online-payment
            // drawable; otherwise the layout's icon stays.
            if (ride.cash.equals("0", false)) binding.rideDetailIcon2.setImageResource(R.drawable.ic_ride_online_payment)
            // The driver picture is loaded circle-cropped with a placeholder; without driverPic
            // the icon keeps its layout image.
            if (ride.driverPic != null)
                Glide.with(this).load(ride.driverPic).apply(RequestOptions.placeholderOf(R.drawable.ic_driver_icon))
                    .apply(RequestOptions.circleCropTransform()).into(binding.rideCompletedIcon1)
            // For a completed ride the status label reads invoice and becomes clickable; the
            // tvRideStatusTwo branch of onClick opens the invoice.
            binding.rideStatusTwo.text = getString(R.string.invoice)
            binding.tvYouSavedAmount.text = "${getString(R.string.rs)} ${ride.discount}"
            binding.rideStatusTwo.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.blue_4177f6,
                    null,
                ),
            )
            binding.rideStatusTwo.visibility = View.VISIBLE
            binding.rideStatusTwo.setOnClickListener(this)
            binding.rideCompletedGroup.visibility = View.VISIBLE
        } else if (ride?.state == 1) {
            binding.rideStatusTwo.text = getString(R.string.ongoing)
            binding.rideStatusTwo.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.green_09bc8a,
                    null,
                ),
            )
            binding.rideStatusTwo.setOnClickListener(null)
            binding.rideStatusTwo.visibility = View.VISIBLE
            binding.rideCompletedGroup.visibility = View.GONE
        } else {
            binding.rideStatusTwo.text = getString(R.string.cancelled)
            binding.rideStatusTwo.setTextColor(
                ResourcesCompat.getColor(resources, R.color.red_c52929, null),
            )
            binding.rideStatusTwo.setOnClickListener(null)
            binding.rideStatusTwo.visibility = View.VISIBLE
            binding.rideCompletedGroup.visibility = View.GONE
        }
        // The payment breakdown is logged for every state, not only for completed rides.
        with(AnalyticsKeys) {
            analyticsParams[rideStatus] = ride?.stateLabel.toString()
            analyticsParams[oyeMoney] = ride?.oyeMoney.toString()
            analyticsParams[oyeMoneyPlus] = ride?.oyeMoneyPlus.toString()
            analyticsParams[wallet] = ride?.wallet.toString()
            analyticsParams[cash] = ride?.cash.toString()
        }
        binding.tvSupport.setOnClickListener(this)
        binding.tvSupport.visibility = View.VISIBLE
        binding.viewBelowSupport.visibility = View.VISIBLE
        binding.scrollView.visibility = View.VISIBLE
        // This ends the progress started by loadRideById once the views are filled;
        // invalidateOptionsMenu then requests a rebuild of the options menu.
        hideProgress()
        invalidateOptionsMenu()
        this.analytics.logEventWithParams(EventNames.rideDetailsViewed, analyticsParams)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvSupport -> {
                clearParams()
                // Without a ticket id, this opens RaiseTicketActivity with the ride under "RIDE",
                // leaving the extra out if ride is null. With a ticket id, it opens
                // TicketResponseActivity for that ticket and logs the id.
                if (ride?.freshDeskTicket == null) {
                    val intent = Intent(this, RaiseTicketActivity::class.java)
                        .apply { ride?.let { putExtra("RIDE", it) } }
                    startActivity(intent)
                    this.analytics.logEvent(AnalyticsEvent.supportClicked)
                } else {
                    analyticsParams[AnalyticsKeys.ticketId] = ride?.freshDeskTicket.toString()
                    val intent = Intent(this, TicketResponseActivity::class.java)
                        .apply { putExtra(IntentKeys.dataExtra, ride?.freshDeskTicket) }
                    startActivity(intent)
                    this.analytics.logEventWithParams(AnalyticsEvent.supportClicked, analyticsParams)
                }
            }
            // Dials the number stored under "support_number" in SessionPrefs, or the literal
            // default when that key is absent.
            R.id.tvCallSupport -> {
                ToastUtils.dialNumber(
                    this,
                    SessionPrefs.getString("support_number", "01100000000"),
                )
                this.analytics.logEvent(AnalyticsEvent.callSupportClicked)
            }
            // The ride goes to the invoice screen as the "RIDE" extra; the label has this listener
            // only in state 2.
            R.id.tvRideStatusTwo -> {
                startActivity(
                    Intent(this, RideInvoiceActivity::class.java).apply {
                        putExtra(
                            "RIDE",
                            ride,
                        )
                    },
                )
                this.analytics.logEvent(AnalyticsEvent.invoiceClicked)
            }
            // Builds the remarks JSON keyed by remark id, hides the keyboard, shows the dialog and
            // submits with updateCode. ratingViewModel.rating!! throws if no star has set a rating
            // yet.
            R.id.btnSubmitRating -> {
                clearParams()
                // JSONObject.put replaces an existing key, so two remarks with the same id would
                // keep only the last one.
                var remarksObject = JSONObject()
                ratingViewModel.remarksSet.forEach {
                    ToastUtils.log("remarks", it.remarks)
                    remarksObject.put(it.id, it.remarks)
                }
                ToastUtils.hideKeyboard(this)
                // The dialog is kept in progressDialog so the remarkResult, requestFailure,
                // errorCode and toastMessage observers can dismiss it.
                progressDialog = ProgressDialog.createDialogWithMessage(
                    this,
                    getString(R.string.please_wait),
                    "",
                )
                ratingViewModel.submitRideRating(
                    ratingViewModel.updateCode,
                    rideId,
                    ratingViewModel.rating!!,
                    binding.whatWentWrong.feedbackInput.text.toString(),
                    remarksObject,
                )
                with(AnalyticsKeys) {
                    analyticsParams[remarks] = remarksObject.toString()
                    analyticsParams[rating] = ratingViewModel.rating.toString()
                    analyticsParams[comment] = binding.whatWentWrong.feedbackInput.text.toString()
                    // Inside with(AnalyticsKeys) the bare name rideId resolves to the
                    // AnalyticsKeys key, so the qualified form is needed to read the activity's
                    // ride id as the value.
                    analyticsParams[rideId] = this@RideDetailActivity.rideId
                }
                this.analytics.logEventWithParams(AnalyticsEvent.submitRatingClicked, analyticsParams)
            }
            // After the thank-you panel, this locks the stars at the submitted rating, shows the
            // summary text and opens the ticket response for the stored ticket id.
            R.id.btnViewGrievance -> {
                setRatingStars(ratingViewModel.rating!!, true)
                binding.endTimeExtra.text = "${getString(R.string.you_rated_this_ride)}${getString(R.string.space)}${ratingViewModel.rating}${getString(R.string.space)}${
                getString(R.string.stars)
                }"
                startActivity(
                    Intent(this, TicketResponseActivity::class.java).apply {
                        putExtra(
                            IntentKeys.dataExtra,
                            ride?.freshDeskTicket,
                        )
                    },
                )
                this.analytics.logEvent(AnalyticsEvent.oyeResponseClicked)
            }
            // Locks the stars at the submitted rating and shows the summary without leaving the
            // screen.
            R.id.btnBackRaiseTicket -> {
                setRatingStars(ratingViewModel.rating!!, true)
                binding.endTimeExtra.text = "${getString(R.string.you_rated_this_ride)}${getString(R.string.space)}${ratingViewModel.rating}${getString(R.string.space)}${
                getString(R.string.stars)
                }"
                this.analytics.logEvent(AnalyticsEvent.doneRatingClicked)
            }
            // Stars 1 to 4 follow the same order: setRatingStars first hides the remarks panel,
            // then the rating is stored and the chips and the "what went wrong" prompt are shown
            // again. Reversing that order would leave the panel hidden.
            R.id.ivRatingStar1 -> {
                setRatingStars(1, false)
                ratingViewModel.rating = 1
                binding.whatWentWrong.ratingChips.visibility = View.VISIBLE
                binding.whatWentWrong.label.text = getString(R.string.tell_us_what_went_wrong)
                binding.whatWentWrong.root.visibility = View.VISIBLE
                this.analytics.logEvent(AnalyticsEvent.oneStarSelected)
            }
            R.id.ivRatingStar2 -> {
                setRatingStars(2, false)
                ratingViewModel.rating = 2
                binding.whatWentWrong.ratingChips.visibility = View.VISIBLE
                binding.whatWentWrong.label.text = getString(R.string.tell_us_what_went_wrong)
                binding.whatWentWrong.root.visibility = View.VISIBLE
                this.analytics.logEvent(AnalyticsEvent.twoStarSelected)
            }
            R.id.ivRatingStar3 -> {
                setRatingStars(3, false)
                ratingViewModel.rating = 3
                binding.whatWentWrong.ratingChips.visibility = View.VISIBLE
                binding.whatWentWrong.label.text = getString(R.string.tell_us_what_went_wrong)
                binding.whatWentWrong.root.visibility = View.VISIBLE
                this.analytics.logEvent(AnalyticsEvent.threeStarSelected)
            }
            R.id.ivRatingStar4 -> {
                setRatingStars(4, false)
                ratingViewModel.rating = 4
                binding.whatWentWrong.ratingChips.visibility = View.VISIBLE
                binding.whatWentWrong.label.text = getString(R.string.tell_us_what_went_wrong)
                binding.whatWentWrong.root.visibility = View.VISIBLE
                this.analytics.logEvent(AnalyticsEvent.fourStarSelected)
            }
            // A five-star rating unchecks all chips and empties remarksSet, so remarks picked for
            // a lower rating are not submitted; the chips are hidden and the prompt asks for a
            // general experience instead.
            R.id.ivRatingStar5 -> {
                setRatingStars(5, false)
                ratingViewModel.rating = 5
                binding.whatWentWrong.ratingChips.clearCheck()
                ratingViewModel.remarksSet.clear()
                binding.whatWentWrong.label.text = getString(R.string.share_your_experience_with_us)
                binding.whatWentWrong.ratingChips.visibility = View.GONE
                binding.whatWentWrong.root.visibility = View.VISIBLE
                this.analytics.logEvent(AnalyticsEvent.fiveStarSelected)
            }
        }
    }

    /**
     * Inflates the binding, sets up the toolbar with an up arrow, gets both ViewModels scoped to
     * this activity and registers the observers. Loading waits until onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.ride_details))
        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)
        ratingViewModel = ViewModelProvider(this).get(RideRatingViewModel::class.java)
        observeViewModels()
        this.analytics.logEvent(ScreenEvent.rideDetailsOpened)
    }

    /**
     * The up arrow acts as back; the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This runs on every resume, so returning from the invoice or ticket screens reloads and
     * rebinds the ride. Only the presence of the "BOOKING" extra matters, not its value.
     */
    override fun onResume() {
        super.onResume()
        if (intent.hasExtra("BOOKING")) {
            loadBookedRide(intent!!.getStringExtra("rideId"))
        } else {
            loadRideById(intent!!.getStringExtra("rideId"))
        }
    }
}
