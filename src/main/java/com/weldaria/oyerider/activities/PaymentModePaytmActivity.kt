/*
 * Runs two wallet screens in one activity, picked by intent extras: an add-money flow and a
 * connect flow. The add-money flow shows the balance, builds an amount from a text field and
 * quick-add buttons, then asks for a checksum. The connect flow asks for an OTP, collects it in
 * six one-character boxes and sends it for verification. Every network call goes through the view
 * model, and the activity reacts only through the LiveData observers registered in onCreate. The
 * flow flag, the OTP state token, the current amount and a delink progress dialog are shared
 * between the click handlers and those observers.
 */
package com.weldaria.oyerider.activities

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PaytmPaymentModeBinding as ActivityPaytmPaymentModeBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel

class PaymentModePaytmActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Rebuilt from scratch on every click: the current text-field value plus any quick-add
     * increment, capped at 99999.
     */
    private var amount = 0
    /**
     * State token from a successful OTP response. The verify button sends nothing until this is
     * non-null.
     */
    private var otpState: String? = null
    /**
     * Set in onCreate. It decides whether onClick reads and writes the amount field and whether
     * the options menu is inflated.
     */
    private var isAddMoneyFlow = false
    /**
     * Only the delink menu item creates this. Several observers dismiss it when it is non-null.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var walletViewModel: WalletViewModel
    /**
     * One analytics property map reused across events, so it is cleared before each use.
     */
    private var requestParams = HashMap<String, Any>()
    private lateinit var binding: ActivityPaytmPaymentModeBinding

    private fun clearParams() {
        requestParams.clear()
    }

    /**
     * Every observer is bound to this activity's lifecycle, so results only reach the UI while the
     * screen is alive. More than one observer listens to otpError and requestFailed, and each of
     * them runs for every value.
     */
    private fun observeWalletViewModel() {
        // A second requestFailed observer further down also reacts to each value. This one shows
        // the error toast whatever the value is.
        walletViewModel.requestFailed.observe(this) {
            // Exceptions raised while hiding the progress bar or showing the toast go to
            // Crashlytics instead of crashing the screen.
            try {
                binding.progressBar.hide()
                ToastUtils.showToast(this, getString(R.string.something_went_wrong))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // First otpError reaction: swaps the OTP entry panel for the failed-link panel. A later
        // observer also shows a toast for the same event.
        walletViewModel.otpError.observe(this) { binding.progressBar.hide(); setVerifyOtpVisible(false); setUnsuccessfulLinkVisible(true) }
        walletViewModel.otpResponse.observe(this) { response ->
            binding.progressBar.hide()
            // On success the server's state token is kept for the later verify call, and the OTP
            // entry panel opens.
            if (response.status) {
                otpState = response.state
                analytics(this).trackEvent(AnalyticsEvents.paytmOtpSent())
                setVerifyOtpVisible(true)
                binding.layoutVerifyPaytmOtp.paytmText.text = "OTP has been send on your registered mobile number +91 " + SessionPrefs.getMobile()
            } else {
                analytics(this).trackEvent(AnalyticsEvents.paytmOtpFailed())
                // Error code 2 shows the failed-link panel and code 3 shows the server's message.
                // Any other code only records the failure event and leaves the screen as it was.
                when (response.error_code) {
                    2 -> {
                        setVerifyOtpVisible(false)
                        setUnsuccessfulLinkVisible(true)
                    }
                    3 -> ToastUtils.showToast(this, response.message)
                }
            }
        }

        // The emitted value is not read, so any emission is treated as a successful link.
        walletViewModel.walletLinked.observe(this) { linked ->
            binding.progressBar.hide()
            setVerifyOtpVisible(false)
            setSuccessfulLinkVisible(true)
            analytics(this).trackEvent(AnalyticsEvents.paytmOtpVerified())
            analytics(this).trackEvent(AnalyticsEvents.paytmWalletLinked())
        }

        walletViewModel.errorMessage.observe(this) { message ->
            Toast.makeText(this, message as String?, Toast.LENGTH_SHORT).show()
        }

        // A false status still counts as a connected wallet: it shows green "Connected" text
        // instead of a balance. Both branches replace the spinner with the text.
        walletViewModel.balanceResponse.observe(this) { response ->
            if (response.status)
                binding.layoutAddMoney.tvPaytmBalance.text = getString(R.string.rs) + " " + response.balance
            else {
                binding.layoutAddMoney.tvPaytmBalance.text = "Connected"
                binding.layoutAddMoney.tvPaytmBalance.setTextColor(resources.getColor(R.color.green_4ae845))
            }
            binding.layoutAddMoney.tvPaytmBalance.visibility = View.VISIBLE
            binding.layoutAddMoney.pbAddMoney.visibility = View.GONE
        }

        // A null value means the payment failed. The literal KYC_NOT_LINKED is a separate failure.
        // Any other string is taken as the added amount and appended to the success toast. The
        // amount field is cleared only for non-null values.
        walletViewModel.paymentStatus.observe(this) { amountAdded ->
            if (amountAdded != null) {
                binding.layoutAddMoney.etAmtAddMoney.text.clear()
                if (amountAdded == "KYC_NOT_LINKED") {
                    Toast.makeText(this, "KYC Linking Failed", Toast.LENGTH_SHORT).show()
                    showFailureDialog("Some Error. Kyc Not Linked")
                    analytics(this).trackEvent(AnalyticsEvents.paytmKycNotLinked())
                } else {
                    Toast.makeText(this, "Transaction Success!! Amount".plus(amountAdded), Toast.LENGTH_SHORT).show()
                    showSuccessDialog()
                    analytics(this).trackEvent(AnalyticsEvents.addMoneySuccess())
                }
            } else {
                Toast.makeText(this, "Transaction Failed", Toast.LENGTH_SHORT).show()
                showFailureDialog("Transaction Failed")
                analytics(this).trackEvent(AnalyticsEvents.addMoneyFailed())
            }
        }

        // The progress dialog is dismissed for any value. Only true clears the stored access token
        // and closes the screen; false or null leaves the user on the page.
        walletViewModel.delinked.observe(this) { response ->
            if (progressDialog != null)
                ProgressDialog.dismissQuietly(progressDialog)
            if (response != null && response) {
                analytics(this).trackEvent(AnalyticsEvents.paytmDelinked())
                ToastUtils.showMessage(this, getString(R.string.paytm_delink_success))
                SessionPrefs.setPaytmAccessToken(null)
                finish()
            }
        }
        // Second otpError reaction: dismisses the delink dialog, if one exists, and shows a
        // generic error message.
        walletViewModel.otpError.observe(this) { if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog); ToastUtils.showMessage(this, getString(R.string.something_went_wrong)) }
        // Unlike the first requestFailed observer, this one shows the message only when the value
        // is true.
        walletViewModel.requestFailed.observe(this) { if (progressDialog != null) ProgressDialog.dismissQuietly(progressDialog); if (it) ToastUtils.showMessage(this, getString(R.string.something_went_wrong)) }

    }

    /**
     * Chains the six OTP boxes. When a box reaches one character, focus moves forward. When a box
     * becomes empty through a text change, or DEL is pressed on an already empty box, focus moves
     * back to the previous box.
     */
    private fun setupOtpInputs() {
        binding.layoutVerifyPaytmOtp.pinFirstEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing
            }

            // The first box can only move focus forward, because there is no earlier box to return
            // to.
            override fun afterTextChanged(s: Editable?) {
                if (binding.layoutVerifyPaytmOtp.pinFirstEdittext.text.toString().length == 1) {
                    binding.layoutVerifyPaytmOtp.pinSecondEdittext.requestFocus()
                }
            }
        })
        binding.layoutVerifyPaytmOtp.pinSecondEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires when the second box's text has just become empty, for example after
                // deleting its digit, and returns focus to the first box.
                if (binding.layoutVerifyPaytmOtp.pinSecondEdittext.text.toString().length == 0) {
                    binding.layoutVerifyPaytmOtp.pinFirstEdittext.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (binding.layoutVerifyPaytmOtp.pinSecondEdittext.text.toString().length == 1) {
                    binding.layoutVerifyPaytmOtp.pinThirdEdittext.requestFocus()
                }
            }
        })
        binding.layoutVerifyPaytmOtp.pinThirdEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.layoutVerifyPaytmOtp.pinThirdEdittext.text.toString().length == 0) {
                    binding.layoutVerifyPaytmOtp.pinSecondEdittext.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (binding.layoutVerifyPaytmOtp.pinThirdEdittext.text.toString().length == 1) {
                    binding.layoutVerifyPaytmOtp.pinForthEdittext.requestFocus()
                }
            }
        })
        binding.layoutVerifyPaytmOtp.pinForthEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.layoutVerifyPaytmOtp.pinForthEdittext.text.toString().length == 0) {
                    binding.layoutVerifyPaytmOtp.pinThirdEdittext.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (binding.layoutVerifyPaytmOtp.pinForthEdittext.text.toString().length == 1) {
                    binding.layoutVerifyPaytmOtp.pinFifthEdittext.requestFocus()
                }
            }
        })
        binding.layoutVerifyPaytmOtp.pinFifthEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.layoutVerifyPaytmOtp.pinFifthEdittext.text.toString().length == 0) {
                    binding.layoutVerifyPaytmOtp.pinForthEdittext.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (binding.layoutVerifyPaytmOtp.pinFifthEdittext.text.toString().length == 1) {
                    binding.layoutVerifyPaytmOtp.pinSixthEdittext.requestFocus()
                }
            }
        })
        binding.layoutVerifyPaytmOtp.pinSixthEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.layoutVerifyPaytmOtp.pinSixthEdittext.text.toString().length == 0) {
                    binding.layoutVerifyPaytmOtp.pinFifthEdittext.requestFocus()
                }
            }

            // Runs on any change to the last box, including deletion. It hides the keyboard and
            // restyles the verify button as active.
            override fun afterTextChanged(s: Editable?) {
                ToastUtils.hideKeyboard(this@PaymentModePaytmActivity) // Hiding keyboard
                binding.layoutVerifyPaytmOtp.verifyOtpBotmText.setBackgroundColor(resources.getColor(R.color.black_app))
                binding.layoutVerifyPaytmOtp.verifyOtpBotmText.setTextColor(resources.getColor(R.color.white))
            }
        })
        // The text watchers do not fire when DEL is pressed on a box that is already empty,
        // because the text does not change. This key listener covers that case. Returning false
        // leaves the key event to the field's normal handling.
        binding.layoutVerifyPaytmOtp.pinSecondEdittext.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.layoutVerifyPaytmOtp.pinSecondEdittext.text.length == 0) {
                    binding.layoutVerifyPaytmOtp.pinFirstEdittext.requestFocus()
                }
            }
            false
        }
        binding.layoutVerifyPaytmOtp.pinThirdEdittext.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.layoutVerifyPaytmOtp.pinThirdEdittext.text.length == 0) {
                    binding.layoutVerifyPaytmOtp.pinSecondEdittext.requestFocus()
                }
            }
            false
        }
        binding.layoutVerifyPaytmOtp.pinForthEdittext.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.layoutVerifyPaytmOtp.pinForthEdittext.text.length == 0) {
                    binding.layoutVerifyPaytmOtp.pinThirdEdittext.requestFocus()
                }
            }
            false
        }
        binding.layoutVerifyPaytmOtp.pinFifthEdittext.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.layoutVerifyPaytmOtp.pinFifthEdittext.text.length == 0) {
                    binding.layoutVerifyPaytmOtp.pinForthEdittext.requestFocus()
                }
            }
            false
        }
        binding.layoutVerifyPaytmOtp.pinSixthEdittext.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.layoutVerifyPaytmOtp.pinSixthEdittext.text.length == 0) {
                    binding.layoutVerifyPaytmOtp.pinFifthEdittext.requestFocus()
                }
            }
            false
        }
        // Builds the OTP by concatenating only the non-empty boxes in order. For example, if the
        // third box is empty and the rest hold one digit each, the result has 5 characters and is
        // rejected below.
        binding.layoutVerifyPaytmOtp.verifyOtpBotmText.setOnClickListener {
            var otp = ""
            if (binding.layoutVerifyPaytmOtp.pinFirstEdittext.text.toString().length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinFirstEdittext.text.toString()
            }
            if (binding.layoutVerifyPaytmOtp.pinSecondEdittext.text.length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinSecondEdittext.text.toString()
            }
            if (binding.layoutVerifyPaytmOtp.pinThirdEdittext.text.length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinThirdEdittext.text.toString()
            }
            if (binding.layoutVerifyPaytmOtp.pinForthEdittext.text.length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinForthEdittext.text.toString()
            }
            if (binding.layoutVerifyPaytmOtp.pinFifthEdittext.text.length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinFifthEdittext.text.toString()
            }
            if (binding.layoutVerifyPaytmOtp.pinSixthEdittext.text.length > 0) {
                otp = otp + binding.layoutVerifyPaytmOtp.pinSixthEdittext.text.toString()
            }

            // Needs exactly 6 characters and a state token from an earlier OTP response. The token
            // comes from the otpResponse observer.
            if (otp.length == 6 && otpState != null) {
                binding.progressBar.show()
                walletViewModel.verifyOtp(walletViewModel.requestDefault, otp, otpState!!)
                analytics(this@PaymentModePaytmActivity).trackEvent(AnalyticsEvents.AnalyticsEvent.verifyOtpClicked())
            } else {
                Toast.makeText(this, this.getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show()
                analytics(this@PaymentModePaytmActivity).trackEvent(AnalyticsEvents.AnalyticsEvent.incorrectOtpEntered())
            }
        }
    }

    /**
     * Full-screen failure dialog with the retry button hidden. Closing it also finishes the
     * activity.
     */
    private fun showFailureDialog(msg: String) {
        // custom dialog
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar)
        dialog.setContentView(R.layout.fragment_transaction_failed)

        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close_trans_failed)
        ivClose.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        val txtText = dialog.findViewById<TextView>(R.id.tvPaytmTextMsg)
        txtText.text = "Sorry! \n$msg"
        val txtRetry = dialog.findViewById<Button>(R.id.btn_retry_transaction_failed)
        txtRetry.visibility = View.GONE

        dialog.show()
    }

    /**
     * Every way out of this dialog triggers a balance refetch: the close icon, the Done button or
     * cancel. Only the Done button also puts the balance area back into its spinner state before
     * refetching.
     */
    private fun showSuccessDialog() {
        // custom dialog
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar)
        dialog.setContentView(R.layout.fragment_transaction_successfull)

        val ivClose = dialog.findViewById<ImageView>(R.id.iv_close_trans_success)
        ivClose.setOnClickListener {
            dialog.dismiss()
            walletViewModel.fetchBalance(walletViewModel.requestVerifyPayment)
        }
        val txtMyPass = dialog.findViewById<Button>(R.id.btn_mypass_trans_success)
        txtMyPass.text = getString(R.string.action_done)
        txtMyPass.setOnClickListener {
            dialog.dismiss()
            binding.layoutAddMoney.pbAddMoney.visibility = View.VISIBLE
            binding.layoutAddMoney.tvPaytmBalance.visibility = View.GONE
            walletViewModel.fetchBalance(walletViewModel.requestVerifyPayment)
        }
        dialog.setOnCancelListener { _ ->
            walletViewModel.fetchBalance(walletViewModel.requestVerifyPayment)
        }
        val txtText = dialog.findViewById<TextView>(R.id.tvPaytmTextMsg)
        txtText.visibility = View.GONE
        dialog.show()
    }

    private fun setAddMoneyVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.layoutAddMoney.root.visibility = View.VISIBLE
        } else {
            binding.layoutAddMoney.root.visibility = View.VISIBLE
        }
    }

    private fun setUnsuccessfulLinkVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.layoutPaytmUnsuccessfullLink.root.visibility = View.VISIBLE
        } else {
            binding.layoutPaytmUnsuccessfullLink.root.visibility = View.GONE
        }
    }

    private fun setSuccessfulLinkVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.layoutPaytmSuccessfullLink.root.visibility = View.VISIBLE
        } else {
            binding.layoutPaytmSuccessfullLink.root.visibility = View.GONE
        }
    }

    /**
     * Showing the OTP panel also hides the timer text and shows the resend option. Hiding it only
     * hides the panel root.
     */
    private fun setVerifyOtpVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.layoutVerifyPaytmOtp.root.visibility = View.VISIBLE
            binding.layoutVerifyPaytmOtp.timerText.visibility = View.GONE
            binding.layoutVerifyPaytmOtp.resendOtpText.visibility = View.VISIBLE
        } else {
            binding.layoutVerifyPaytmOtp.root.visibility = View.GONE
        }
    }

    /**
     * The amount is recomputed on each click. In the add-money flow it starts from the parsed text
     * field. For example, a field holding 120 plus a tap on +50 gives 170, which is written back
     * to the field at the end. In the connect flow the amount stays 0 and the field is never
     * touched.
     */
    override fun onClick(view: View?) {
        amount = 0

        if (isAddMoneyFlow) {
            if (binding.layoutAddMoney.etAmtAddMoney.text.toString().isNotEmpty()) {
                amount += binding.layoutAddMoney.etAmtAddMoney.text.toString().toInt()
            }
        }
        when (view?.id) {
            R.id.tvAdd50AddMoney -> {
                amount += 50
                // If the total passes 99999 the click returns before the write-back, so the field
                // keeps its old value. For example, 99980 + 50 = 100030 is dropped.
                if (amount > 99999)
                    return
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.add50Clicked())
            }
            R.id.tvAdd100AddMoney -> {
                amount += 100
                if (amount > 99999)
                    return
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.add100Clicked())
            }
            R.id.tvAdd500AddMoney -> {
                amount += 500
                if (amount > 99999)
                    return
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.add500Clicked())
            }

            R.id.tvAddMoneyAddMoney -> {
                // The amount here equals the parsed field value, so this check requires a positive
                // typed amount. The checksum request is sent the raw field text, not the amount
                // variable.
                if (binding.layoutAddMoney.etAmtAddMoney.text.toString().isNotEmpty() && amount > 0) {
                    ToastUtils.showToast(this, getString(R.string.redirecting_to_paytm))

                    walletViewModel.requestPaytmChecksum(walletViewModel.requestBalance, binding.layoutAddMoney.etAmtAddMoney.text.toString(), this)

                    clearParams()
                    requestParams[AnalyticsEvents.AnalyticsKeys.amount()] = binding.layoutAddMoney.etAmtAddMoney.text.toString()
                    analytics(this).trackEventWithProperties(AnalyticsEvents.AnalyticsEvent.addMoneyClicked(), requestParams)
                } else {
                    ToastUtils.showToast(this, getString(R.string.enter_amount_msg))
                    analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.amountNotEntered())
                    // Returning here skips the write-back, so an empty field stays empty instead
                    // of becoming "0".
                    return
                }
            }
            R.id.tvDoneBttmSuccessVerify -> {
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.linkDoneClicked())
                finish()
            }
            // Retry goes back to the OTP entry panel and requests a new OTP, which the otpResponse
            // observer handles.
            R.id.tvRetryBttmPaytmUnsuccessfull -> {
                setUnsuccessfulLinkVisible(false)
                setVerifyOtpVisible(true)
                walletViewModel.generateOtp(walletViewModel.requestFetchOptions, "")
            }
            R.id.tvResendOtpBotmVrfyOtp -> {
                // This toast appears immediately, before the outcome of the new OTP request is
                // known.
                ToastUtils.showToast(this, "Otp Resent Successfully")
                walletViewModel.generateOtp(walletViewModel.requestFetchOptions, "")
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.resendOtpClicked())

            }
        }
        if (isAddMoneyFlow) {
            binding.layoutAddMoney.etAmtAddMoney.setText(amount.toString())
        }
    }

    /**
     * The view model and its observers are set up before either flow starts a request, so every
     * result has a handler. The two extras are checked independently. If both are true, the
     * connect branch runs second and leaves isAddMoneyFlow false. If neither is set, only the
     * screen-opened event is recorded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaytmPaymentModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        observeWalletViewModel()

        if (intent.getBooleanExtra("FLOW_ADD_MONEY_PAYTM", false)) {
            isAddMoneyFlow = true
            setAddMoneyVisible(true)
            supportActionBar?.setTitle(getString(R.string.add_money))
            binding.progressBar.hide()
            // The balance arrives through the balanceResponse observer, which swaps the spinner
            // for the balance text.
            walletViewModel.fetchBalance(walletViewModel.requestVerifyPayment)
            binding.layoutAddMoney.tvAdd50AddMoney.setOnClickListener(this)
            binding.layoutAddMoney.tvAdd100AddMoney.setOnClickListener(this)
            binding.layoutAddMoney.tvAdd500AddMoney.setOnClickListener(this)
            binding.layoutAddMoney.tvAddMoneyAddMoney.setOnClickListener(this)
        }
        if (intent.getBooleanExtra("FLOW_CONNECT_PAYTM", false)) {
            isAddMoneyFlow = false
            // The result arrives through the otpResponse observer, or through otpError and
            // requestFailed, all of which hide the progress bar shown below.
            walletViewModel.generateOtp(walletViewModel.requestFetchOptions, "") // Connect PayTM
            analytics(this).trackEvent(AnalyticsEvents.connectPaytmStarted())
            binding.progressBar.show()
            supportActionBar?.setTitle(getString(R.string.connect_paytm))
            binding.layoutVerifyPaytmOtp.resendOtpText.setOnClickListener(this)
            binding.layoutPaytmSuccessfullLink.tvDoneBttmSuccessVerify.setOnClickListener(this)
            binding.layoutPaytmUnsuccessfullLink.retryText.setOnClickListener(this)
            // OTP box wiring and the verify button listener are set up only in the connect flow.
            setupOtpInputs()
        }
        clearParams()
        analytics(this).trackEvent(AnalyticsEvents.Screens.paytmPaymentModeOpened())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The delink menu is inflated only in the add-money flow, so delinking is reachable only
        // from that screen.
        if (isAddMoneyFlow) {
            menuInflater.inflate(R.menu.wallet_menu, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delink_paytm_wallet_menu -> {
                // The dialog stored here is dismissed by the delinked, otpError and requestFailed
                // observers.
                progressDialog = ProgressDialog.createDialogWithMessage(
                        this, getString(R.string.please_wait), getString(R.string.delinking_your_paytm))
                walletViewModel.deLinkWallet(walletViewModel.requestDeLink)
                analytics(this).trackEvent(AnalyticsEvents.AnalyticsEvent.delinkClicked())
            }
            android.R.id.home -> {
                finish()
            }
        }
        // Both handled items still fall through to the superclass call, and its return value is
        // returned.
        return super.onOptionsItemSelected(item)
    }
}
