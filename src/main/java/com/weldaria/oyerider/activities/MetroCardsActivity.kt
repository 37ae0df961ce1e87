/*
 * Shows the rider's linked metro cards in a list, lets them rename or delete a card, and requests
 * an OTP shown on a button. onCreate gets the view model, starts the card request, registers
 * observers and attaches the adapter. Each observer reacts to one view-model stream: loaded cards,
 * update results, OTP replies or errors. Card loading and OTP requests show a progress indicator
 * that the observers hide again. updateCard saves its arguments in fields, so the update observer
 * can apply the result to the local card list.
 */
package com.weldaria.oyerider.activities

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.MetroCardsAdapter
import com.weldaria.oyerider.binding.MetroCardsBinding
import com.weldaria.oyerider.model.Cards
import com.weldaria.oyerider.model.LinkedMetroCardResponse
import com.weldaria.oyerider.model.UpdateMetroCardResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.MetroCardViewModel
import org.json.JSONObject

class MetroCardsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: MetroCardsBinding
    private lateinit var metroCardViewModel: MetroCardViewModel
    private lateinit var metroCardsAdapter: MetroCardsAdapter

    /**
     * These four fields hold the arguments of the latest updateCard call; the update observer
     * reads them when the response arrives.
     */
    private var isDeleting = false
    private var cardId = 0
    private var cards = ArrayList<Cards>()
    /**
     * Stays -1 until updateCard supplies a list index for a delete.
     */
    private var selectedPosition = -1
    private var cardName: String = ""

    /**
     * One map is reused for every parameterised event, so it is cleared before each fill.
     */
    private var eventParams: HashMap<String, Any> = hashMapOf()

    private fun clearEventParams() {
        eventParams.clear()
    }

    private fun loadMetroCards() {
        super.showProgress()

        metroCardViewModel.fetchLinkedCard(metroCardViewModel.linkCode)
        analytics(this).logEvent(AnalyticsEvents.eventNames.linkedCardsRequested())
    }

    private fun hideLoader() {
        super.hideProgress()
    }

    /**
     * Both error streams hide the loader and show the same generic toast, so a failed request
     * never leaves the progress indicator visible.
     */
    fun observeViewModel() {

        metroCardViewModel
            .errorOccurred.observe(this) { hideLoader()
                ToastUtils.showToast(this, this.getString(R.string.something_went_wrong_try_again))
            }

        metroCardViewModel.errorMessage.observe(this) {
            hideLoader()
            ToastUtils.showToast(this, this.getString(R.string.something_went_wrong_try_again))
        }

        metroCardViewModel.linkedCardResponse
            .observe(this) { response ->
                if (response!!.cards.size > 0) {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.noCardsImage.visibility = View.GONE
                    binding.noCardsText.visibility = View.GONE
                    // Clearing first keeps a repeated load from duplicating cards.
                    cards.clear()
                    for (card in response.cards) {
                        cards.add(card)
                    }
                    metroCardsAdapter.setCards(cards)
                    clearEventParams()
                    eventParams[AnalyticsEvents.keys.cardCount()] = response.cards.size.toString()
                    analytics(this).logEventWithParams(AnalyticsEvents.eventNames.linkedCardsLoaded(), eventParams)
                } else {
                    binding.noCardsImage.visibility = View.VISIBLE
                    binding.noCardsText.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE

                    analytics(this).logEvent(AnalyticsEvents.eventNames.noLinkedCards())
                }

                hideLoader()
            }

        metroCardViewModel.updateCardResponse
            .observe(this) { response ->
                if (response!!.status == true && isDeleting) {
                    cards.removeAt(selectedPosition)
                    metroCardsAdapter.setCards(cards)
                    analytics(this).logEvent(AnalyticsEvents.eventNames.cardUpdateSucceeded())
                } else if (response.status == true && !isDeleting) {
                    // update the name of the matching card
                    val it = cards.iterator()
                    while (it.hasNext()) {
                        val card = it.next()
                        // Only the first card with a matching id is renamed.
                        if (card.id == cardId) {
                            card.name = cardName
                            break
                        }
                    }

                    analytics(this).logEvent(AnalyticsEvents.eventNames.cardUpdateSucceeded())
                } else {
                    ToastUtils.showMessageToast(this, response.message)
                    analytics(this).logEvent(AnalyticsEvents.eventNames.cardUpdateFailed())
                }

                hideLoader()
            }

        metroCardViewModel.metroCardJson.observe(this) {
            hideLoader()
            // On success, the OTP replaces the button label. From then on, onClick no longer finds
            // the get-OTP text on the button, so a further tap reveals the share hint instead of
            // sending another request.
            if (it!!.getBoolean("status")) {
                binding.getOtpButton.text = it.getString("otp")
                analytics(this).logEvent(AnalyticsEvents.eventNames.otpReceived())
            } else {
                clearEventParams()
                ToastUtils.showMessageToast(this, it.getString("message"))
                eventParams[AnalyticsEvents.keys.errorMessage()] = it.getString("message")
                analytics(this).logEventWithParams(AnalyticsEvents.eventNames.otpFailed(), eventParams)
            }
        }
    }

    /**
     * A second call before the first response arrives overwrites the stored fields, and that
     * response is then applied with the newer values.
     */
    fun updateCard(cardId: Int, name: String, isDeleting: Boolean, selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        this.isDeleting = isDeleting
        this.cardId = cardId
        cardName = name
        metroCardViewModel.updateMetroCard(
                metroCardViewModel.updateCode,
                cardId,
                name,
                isDeleting
                                )
        analytics(this).logEvent(AnalyticsEvents.eventNames.cardUpdateRequested())
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnGetOtp -> {
                // The check is a case-insensitive substring match on the label. It is the only
                // state telling the two click modes apart.
                if (binding.getOtpButton.text.contains(getString(R.string.get_otp), ignoreCase = true)) {
                    super.showProgress()

                    analytics(this).logEvent(AnalyticsEvents.events.getOtpClicked())
                    metroCardViewModel.fetchMetroCardDetails(metroCardViewModel.unlinkCode)
                    binding.shareOtpText.visibility = View.GONE
                } else {
                    binding.shareOtpText.visibility = View.VISIBLE
                    analytics(this).logEvent(AnalyticsEvents.events.otpShownClicked())
                }
            }
            R.id.tvHowToRegister -> {
                val customTabsIntentBuilder = CustomTabsIntent.Builder()
                val customTabsIntent = customTabsIntentBuilder.build()
                customTabsIntent.launchUrl(
                        this,
                        Uri.parse(SessionPrefs.getString("faq_url", "https://www.metro-help.example/faq"))
                )
                analytics(this).logEvent(AnalyticsEvents.events.howToRegisterClicked())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MetroCardsBinding.inflate(layoutInflater)
        // Clearing this flag keeps the window's layout inside the screen bounds rather than
        // letting it extend past them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.title = getString(R.string.my_metro_cards)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        metroCardViewModel = ViewModelProvider(this).get(MetroCardViewModel::class.java)
        loadMetroCards()
        observeViewModel()

        // The adapter receives this activity, which exposes updateCard as a public method.
        metroCardsAdapter = MetroCardsAdapter(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = metroCardsAdapter

        // Both views share this activity as their click listener, and onClick tells them apart by
        // view id.
        binding.getOtpButton.setOnClickListener(this)
        binding.howToRegisterText.setOnClickListener(this)

        analytics(this).logEvent(AnalyticsEvents.screenEvents.metroCardsScreen())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            ToastUtils.hideKeyboard(this)

            finish()
        }
        // Every menu item is reported as handled; only the home item hides the keyboard and closes
        // the screen.
        return true
    }

}
