/*
 * Shows the rider's wallet screen with three cards, each hidden, shown with a balance, or shown
 * with a connect prompt according to the wallet JSON that the view model publishes. onCreate wires
 * the click listeners and the observers. onResume, the retry button and a successful setup all
 * call fetchProfile to reload the wallet. Clicks either open a follow-up screen or start a wallet
 * setup through fetchCards. The connection flags and the cached Oye Money Plus object are set
 * while rendering and read later by onClick, so a click only routes correctly after one successful
 * render.
 */
package com.weldaria.oyerider.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PaymentsBinding as ActivityPaymentsBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel
import org.json.JSONObject

/**
 * Acts as the single click listener for all four clickable views and dispatches on the view id.
 */
class PaymentsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPaymentsBinding
    private lateinit var walletViewModel: WalletViewModel

    /**
     * Set by the walletJson observer on every successful render; until then it stays false, so a
     * click sends the user down the connect flow.
     */
    private var isPaytmConnected = false
    private var isOyeMoneyPlusConnected = false
    /**
     * Non-null only after a successful render. onClick dereferences it with !! only when
     * isOyeMoneyPlusConnected is true, which is set in the same branch that assigns it.
     */
    private var oyeMoneyPlusObject: JSONObject? = null
    /**
     * Created only by the Oye Money Plus setup click and never reset to null, so every later
     * response also dismisses this same dialog.
     */
    private var dialog: ProgressDialog? = null

    /**
     * Property map for analytics events. It is cleared before each use so that one event's keys
     * never leak into the next.
     */
    private val paymentData = HashMap<String, Any>()

    private fun clearPaymentInfo() {
        paymentData.clear()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both branches open the same Paytm screen and differ only in which boolean extra is
            // set, add-money or connect.
            R.id.paytmCard -> {
                clearPaymentInfo()
                if (isPaytmConnected) {
                    this.analytics.track(AnalyticsEvents.ClickEvents.paytmAddMoneyClicked())
                    val paytmActivity = Intent(this, PaymentModePaytmActivity::class.java)
                    paytmActivity.putExtra("FLOW_ADD_MONEY_PAYTM", true)
                    startActivity(paytmActivity)
                } else {
                    val paymentModePaytmActivity = Intent(this, PaymentModePaytmActivity::class.java)
                    paymentModePaytmActivity.putExtra("FLOW_CONNECT_PAYTM", true)
                    startActivity(paymentModePaytmActivity)
                    this.analytics.track(AnalyticsEvents.ClickEvents.paytmConnectClicked())
                }
            }
            R.id.oyeMoneyCard -> {
                clearPaymentInfo()
                if (!isOyeMoneyPlusConnected) {
                    // Starts the wallet setup request, tagged with requestVerifyOtp; errorCode is
                    // later compared against that same value.
                    walletViewModel.fetchCards(walletViewModel.requestVerifyOtp)
                    this.analytics.track(AnalyticsEvents.ClickEvents.oyeMoneyConnectClicked())
                } else {
                    this.analytics.track(AnalyticsEvents.ClickEvents.oyeMoneyClicked())
                    startActivity(Intent(this, OyeMoneyActivity::class.java))
                }
            }
            // If connected, passes the raw balance string from the cached object, not the
            // formatted label text.
            R.id.oyeMoneyPlusCard -> {
                clearPaymentInfo()
                if (isOyeMoneyPlusConnected) {
                    val oyeMoneyPlus = Intent(this, OyeMoneyPlusActivity::class.java)
                    oyeMoneyPlus.putExtra("oyeMoneyPlusBalance", oyeMoneyPlusObject!!.getString("balance"))
                    startActivity(oyeMoneyPlus)
                    this.analytics.track(AnalyticsEvents.ClickEvents.oyeMoneyPlusClicked())
                } else {
                    // Kept in a field so whichever observer answers first (cards, error code,
                    // requestFailed or OTP error) can dismiss it.
                    dialog = ProgressDialog.createDialogWithMessage(this,
                            getString(R.string.please_wait),
                            getString(R.string.setting_up_wallet)
                    )
                    walletViewModel.fetchCards(walletViewModel.requestVerifyOtp)
                    this.analytics.track(AnalyticsEvents.ClickEvents.oyeMoneyPlusConnectClicked())
                }
            }
            R.id.tvRedeemHere -> {
                val lifestyleIntent = Intent(this, LifestyleActivity::class.java)
                startActivity(lifestyleIntent)
                this.analytics.track(AnalyticsEvents.ClickEvents.redeemHereClicked())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.header.toolbar)
        supportActionBar!!.title = getString(R.string.wallet)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.oyeMoneyPlusCard.setOnClickListener(this)

        binding.oyeMoneyCard.setOnClickListener(this)

        binding.paytmCard.setOnClickListener(this)
        binding.tvRedeemHere.setOnClickListener(this)
        // Created before observeWalletViewModel and before any click can arrive, both of which
        // dereference this lateinit field.
        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)

        // Only stops the spinner; pulling to refresh does not reload the wallet.
        binding.swipeRefreshLayout.setOnRefreshListener { binding.swipeRefreshLayout.isRefreshing = false }

        // The no-internet layout is shown by the requestFailed observer, and this button retries
        // the wallet load.
        binding.layoutNoInternet.tryAgainButton.setOnClickListener {
            walletViewModel.fetchProfile()
        }

        observeWalletViewModel()
        this.analytics.track(AnalyticsEvents.ScreenEvents.walletScreenViewed())
    }

    @SuppressLint("SetTextI18n")
    private fun observeWalletViewModel() {
        // Any response from the wallet call hides the no-internet layout. getBoolean and
        // getJSONObject throw JSONException if a key is missing, so the payload must carry status,
        // wallet and all three sub-objects.
        walletViewModel.walletJson.observe(this, { response: JSONObject ->
            binding.layoutNoInternet.root.visibility = View.GONE
            // Cleared so that a reload with fewer connected cards does not report balances from
            // the previous render.
            paymentData.clear()
            if (response.getBoolean("status")) {
                val wallet = response.getJSONObject("wallet")

                oyeMoneyPlusObject = wallet.getJSONObject("oye_money_plus")

                // An inactive card is hidden. Nothing here sets a card back to VISIBLE, so it
                // stays hidden for the life of the activity.
                if (!oyeMoneyPlusObject!!.getBoolean("active")) binding.oyeMoneyPlusCard.visibility = View.GONE
                else {
                    binding.tvOyeMoneyPlusLabel.text = oyeMoneyPlusObject!!.getString("label")
                    if (oyeMoneyPlusObject!!.getBoolean("connected")) {
                        isOyeMoneyPlusConnected = true
                        // For a balance of "250", the text becomes the rs string, then a space,
                        // then "250".
                        binding.tvOyeMoneyPlusAmount.text = getString(R.string.rs) + " " + oyeMoneyPlusObject!!.getString("balance")
                        binding.tvOyeMoneyPlusAmount.visibility = View.VISIBLE
                        binding.tvOyeMoneyPlusConnect.visibility = View.GONE

                        // Stores the raw balance, whereas the Oye Money and Paytm entries store
                        // the displayed text, currency prefix included.
                        paymentData[AnalyticsEvents.AnalyticsKeys.oyeMoneyPlusBalance()] = oyeMoneyPlusObject!!.getString("balance")
                        this.analytics.track(AnalyticsEvents.oyeMoneyPlusConnected())
                    } else {
                        isOyeMoneyPlusConnected = false
                        binding.tvOyeMoneyPlusAmount.visibility = View.GONE
                        binding.tvOyeMoneyPlusConnect.visibility = View.VISIBLE
                        this.analytics.track(AnalyticsEvents.oyeMoneyPlusNotConnected())
                    }
                }

                val oyeMoney = wallet.getJSONObject("oye_money")

                // Rendering here toggles only labels and amounts; no flag is set for this card.
                if (!oyeMoney.getBoolean("active")) binding.oyeMoneyCard.visibility = View.GONE
                else {
                    binding.tvOyeMoneyLabel.text = oyeMoney.getString("label")
                    if (oyeMoney.getBoolean("connected")) {
                        binding.tvOyeMoneyAmount.text = getString(R.string.rs) + " " + oyeMoney.getString("balance")
                        binding.tvOyeMoneyAmount.visibility = View.VISIBLE
                        binding.tvOyeMoneyConnect.visibility = View.GONE

                        paymentData[AnalyticsEvents.AnalyticsKeys.oyeMoneyBalance()] = binding.tvOyeMoneyAmount.text.toString()
                        this.analytics.track(AnalyticsEvents.oyeMoneyConnected())
                    } else {
                        binding.tvOyeMoneyAmount.visibility = View.GONE
                        binding.tvOyeMoneyConnect.visibility = View.VISIBLE
                        this.analytics.track(AnalyticsEvents.oyeMoneyNotConnected())
                    }
                }

                val paytm = wallet.getJSONObject("paytm")

                if (!paytm.getBoolean("active")) binding.paytmCard.visibility = View.GONE
                else {
                    binding.tvPaytmLabel.text = paytm.getString("label")
                    if (paytm.getBoolean("connected")) {
                        // Reassigned on each render, so disconnecting elsewhere flips the click
                        // route back to connect after the next reload.
                        isPaytmConnected = true
                        binding.tvPaytmAmount.text = getString(R.string.rs) + " " + paytm.getString("balance")
                        binding.tvPaytmAmount.visibility = View.VISIBLE
                        binding.tvPaytmConnect.visibility = View.GONE

                        paymentData[AnalyticsEvents.AnalyticsKeys.paytmBalance()] = binding.tvPaytmAmount.text.toString()
                        this.analytics.track(AnalyticsEvents.paytmConnected())
                    } else {
                        isPaytmConnected = false
                        binding.tvPaytmAmount.visibility = View.GONE
                        binding.tvPaytmConnect.visibility = View.VISIBLE
                        this.analytics.track(AnalyticsEvents.paytmNotConnected())
                    }
                }

                // The card group becomes visible only on a successful load. A failed status leaves
                // it hidden and shows only a toast.
                binding.viewGroup.visibility = View.VISIBLE
                binding.progressBar.hide()
                // Carries one entry per connected card. For example, with only Paytm connected,
                // the map holds just the Paytm balance key.
                this.analytics.trackWithProperties(AnalyticsEvents.walletLoaded(), paymentData)

            } else {
                binding.progressBar.hide()
                ToastUtils.showErrorToast(this, response.getString("message"))
            }
        })

        // Handles the setup result. Success reloads the wallet so the card re-renders as
        // connected; failure keeps the user on the connect prompt.
        walletViewModel.cardsJson.observe(this, { response: JSONObject ->
            binding.layoutNoInternet.root.visibility = View.GONE
            if (dialog != null) {
                ProgressDialog.dismissQuietly(dialog)
            }
            if (response.getBoolean("status")) {
                walletViewModel.fetchProfile()
                this.analytics.track(AnalyticsEvents.walletSetupSuccess())
            } else {
                ToastUtils.showToast(this, response.getString("message"))
                // Cleared first so the failure event carries only the error message.
                clearPaymentInfo()
                paymentData[AnalyticsEvents.AnalyticsKeys.errorMessage()] = response.getString("message")
                this.analytics.trackWithProperties(AnalyticsEvents.walletSetupFailed(), paymentData)
            }
        })

        // Any error code hides the no-internet layout; it is shown again only by the
        // requestFailed observer.
        walletViewModel.errorCode.observe(this, {
            binding.layoutNoInternet.root.visibility = View.GONE
            if (dialog != null) {
                ProgressDialog.dismissQuietly(dialog)
            }

           // Only a failed wallet setup request is reported to the user here
           if (walletViewModel.requestVerifyOtp == it)  {
               ToastUtils.showToast(this, getString(R.string.something_went_wrong))
           }
        })

        // A failed request of any kind stops both the spinner and the setup dialog, then shows the
        // no-internet layout with its retry button.
        walletViewModel.requestFailed.observe(this, {
            binding.progressBar.hide()
            if (dialog != null) {
                ProgressDialog.dismissQuietly(dialog)
            }
            binding.layoutNoInternet.root.visibility = View.VISIBLE
        })

        // Shows the view model's error string as is, after closing the setup dialog if one was
        // opened.
        walletViewModel.otpError.observe(this, {
            if (dialog != null) {
                ProgressDialog.dismissQuietly(dialog)
            }
            ToastUtils.showToast(this, it)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so no menu item falls through to the superclass handler.
        if (item.itemId == android.R.id.home) finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return from the screens opened in onClick, so balances
        // and connection state changed there are reloaded.
        walletViewModel.fetchProfile()
    }
}
