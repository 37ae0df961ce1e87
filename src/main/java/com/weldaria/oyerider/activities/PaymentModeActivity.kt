/*
 * Lets the rider pick a payment mode for the BookRideModel passed in under "BOOK_RIDE", and
 * returns the choice to the caller under "PAYMENT_MODE". Each onResume asks BookRideViewModel for
 * the mode list. Its observer stores the list, marks the mode matching bookRide's current one as
 * default and redraws the rows; an active PAYTM row then asks PaymentViewModel for a wallet
 * balance, which fills in that row. Clicks in onClick either select a mode and finish, or open a
 * connect, top-up or buy-pass screen, or a bottom sheet when the balance is below the mode's
 * low-balance threshold. Modes are read by fixed index, so the order noted on paymentModes must
 * hold.
 */
package com.weldaria.oyerider.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityPaymentModeV2Binding
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.BookRideViewModel
import com.weldaria.oyerider.viewmodel.PaymentViewModel

class PaymentModeActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPaymentModeV2Binding
    private lateinit var bookRideViewModel: BookRideViewModel
    private lateinit var walletViewModel: PaymentViewModel

    /**
     * Loaded in onCreate and required non-null by later steps. A selection is written into its
     * paymentMode, and that paymentMode object is what finishWithResult returns.
     */
    private var bookRide: BookRideModel? = null
    /**
     * Set in onCreate to a fixed value and sent as a string with every payment-mode fetch.
     */
    private var serviceType: Int = 0

    // Payment modes arrive in a fixed order: pass, Paytm, cash, Oye Money +.
    private var paymentModes: ArrayList<PaymentModeResponse.PaymentMode> = arrayListOf()
    /**
     * -1 means no balance is known yet, and a click on the OYE MONEY + row does nothing while it
     * stays -1. It is set from index 3 whenever the rows are redrawn.
     */
    private var oyeMoneyPlusBalance: Int = -1
    /**
     * Filled only by a successful balance response; while it is null, clicking the PAYTM row does
     * nothing.
     */
    private var paytmBalance: String? = null

    /**
     * Both thresholds stay -1.0 unless the matching balance was found below its low-balance limit.
     * With -1.0 no balance compares lower, so a click selects the mode instead of showing the
     * sheet. Example: an OYE MONEY + balance of 200 with lowBalance 100 leaves -1.0 here, 200 <
     * -1.0 is false, and the mode is chosen.
     */
    private var paytmLowBalance: Double = -1.0
    private var oyeMoneyPlusLowBalance: Double = -1.0
    /**
     * Only one insufficient-balance sheet exists at a time, because showInsufficientBalanceSheet
     * dismisses the old one before building a new one.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Runs only on first creation, driven by the "CALLER" extra, so a caller can jump straight to
     * a top-up screen. Any other value, including null, opens nothing and leaves this screen
     * showing.
     */
    private fun openFlowActivity(flow: String?) {
        when (flow) {
            "FLOW_ADD_MONEY_PAYTM" -> {
                startActivity(Intent(this, PaymentModePaytmActivity::class.java).apply {
                    putExtra("FLOW_ADD_MONEY_PAYTM", true)
                })
            }

            "activities.AddOyeMoneyPlusActivity" -> {
                startActivity(Intent(this, AddOyeMoneyPlusActivity::class.java).apply {
                    putExtra("oyeMoneyPlusBalance", oyeMoneyPlusBalance.toString())
                })
            }
        }
    }

    /**
     * Builds a fresh sheet on each call. For "SUBSCRIPTION" the amounts passed are empty, their
     * views are hidden and the text becomes a buy-pass prompt; for wallet types the texts read "Rs
     * current" and "Rs minimum". The button routes by walletType to the top-up or pass screen,
     * then dismisses the sheet; any other walletType leaves the button doing nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun showInsufficientBalanceSheet(
        walletType: String,
        currentBalance: String,
        minimumBalance: String
    ) {
        bottomSheetDialog?.apply {
            if (isShowing) dismiss()
            bottomSheetDialog = null
        }

        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(R.layout.bottomsheet_insufficient_fund_payment_mode)

        bottomSheetDialog!!.findViewById<TextView>(R.id.tvCurrentBalanceAmount)!!
            .text = getString(R.string.rs) + " " + currentBalance
        bottomSheetDialog!!.findViewById<TextView>(R.id.tvMinimumBalanceAmount)!!
            .text = getString(R.string.rs) + " " + minimumBalance

        if (walletType == "SUBSCRIPTION") {
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvCurrentBalanceAmount)!!
                .visibility = View.GONE
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvMinimumBalanceAmount)!!
                .visibility = View.GONE
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvMinimumBalanceLabel)!!
                .visibility = View.GONE
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvCurrentBalanceLabel)!!
                .visibility = View.GONE
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvInsufficientFunds)!!
                .text = "No Oye Pass available. Get Oye Pass and enjoy amazing offers on your daily rides"
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvInsufficientFunds)!!
                .gravity = Gravity.CENTER
            bottomSheetDialog!!.findViewById<Button>(R.id.btnAddMoney)!!.text = "Buy Pass"
        } else
            bottomSheetDialog!!.findViewById<TextView>(R.id.tvInsufficientFunds)!!
                .gravity = Gravity.START

        bottomSheetDialog!!.findViewById<Button>(R.id.btnAddMoney)!!.setOnClickListener {
            when (walletType) {
                "SUBSCRIPTION" -> {
                    // Reuses the tvBuyOyePass branch of onClick, so the pass purchase screen and
                    // its analytics event fire the same way as for a direct tap.
                    binding.tvBuyOyePass.performClick()
                    bottomSheetDialog!!.dismiss()
                }

                "PAYTM" -> {
                    val intent = Intent(this, PaymentModePaytmActivity::class.java).apply {
                        putExtra("FLOW_ADD_MONEY_PAYTM", true)
                    }
                    startActivity(intent)
                    this.analytics.track(AnalyticsEvents.paytmAddMoneyClicked())
                    bottomSheetDialog!!.dismiss()
                }

                "OYE MONEY +" -> {
                    startActivity(Intent(this, AddOyeMoneyPlusActivity::class.java).apply {
                        putExtra("oyeMoneyPlusBalance", oyeMoneyPlusBalance.toString())
                    })
                    this.analytics.track(AnalyticsEvents.oyeMoneyPlusAddMoneyClicked())
                    bottomSheetDialog!!.dismiss()
                }
            }
        }

        bottomSheetDialog!!.show()
    }

    /**
     * Every failure path hides the loading bar that onResume and the connect click show.
     */
    private fun observeViewModels() {
        bookRideViewModel.errorCode.observe(this) {
            binding.loadingBar.hide()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        }
        // Success handling requires the response and its list to be non-null, and the list to have
        // at least four entries, since index 3 is read directly.
        bookRideViewModel.paymentMode.observe(this) {
            binding.loadingBar.hide()
            if (it!!.status) {
                binding.scrollView.visibility = View.VISIBLE

                binding.termsAndConditions.text = it.message

                if (it.recommendedInfo == null)
                    binding.tvRecommendation.visibility = View.GONE
                else {
                    binding.tvRecommendation.text = it.recommendedInfo
                    binding.tvRecommendation.visibility = View.VISIBLE
                }

                binding.termsAndConditions.visibility = View.VISIBLE


                // The list must be stored before markDefaultPaymentMode runs, because that call,
                // the index lookups in onClick and the balance observer all read this field.
                paymentModes = it.paymentModes
                markDefaultPaymentMode()
                // Example: an active OYE MONEY + with lowBalance "100" and balance 50 shows the
                // low-balance label and stores 100.0 as the threshold. A later row click then
                // opens the sheet with 50 and 100.0.
                if (it.paymentModes[3].active && it.paymentModes[3].lowBalance.toDouble() > it.paymentModes[3].balance) {
                    oyeMoneyPlusBalance = paymentModes[3].balance
                    oyeMoneyPlusLowBalance = it.paymentModes[3].lowBalance.toDouble()
                    binding.tvLowBalanceOyeMoneyPlus.visibility = View.VISIBLE
                } else binding.tvLowBalanceOyeMoneyPlus.visibility = View.GONE

            } else {
                binding.scrollView.visibility = View.GONE
                ToastUtils.showToast(this, it.message)
            }
        }

        // Answers the connect request made by tvConnectOyeMoneyPlus. A true status refetches the
        // payment modes so the newly connected row is redrawn; other statuses show the server
        // message.
        walletViewModel.cardsJson.observe(this) {
            binding.loadingBar.hide()
            when {
                it!!.getBoolean("status") -> {
                    bookRideViewModel.fetchPaymentMode(
                        bookRideViewModel.codePayment,
                        bookRide!!,
                        serviceType.toString()
                    )
                }

                it.optInt("status") == 1 -> {
                    ToastUtils.showToast(this, it.getString("message"))
                    ToastUtils.showMessage(this, it.getString("message"))
                }

                else -> ToastUtils.showMessage(this, it.getString("message"))
            }
        }

        walletViewModel.requestFailed.observe(this) {
            binding.loadingBar.hide()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        }

        walletViewModel.otpError.observe(this) {
            binding.loadingBar.hide()
        }

        walletViewModel.errorMessage.observe(this) {
            binding.loadingBar.hide()
            ToastUtils.showToast(this, it.toString())
        }

        walletViewModel.balanceResponse.observe(this) {
            if (it!!.status) {
                paytmBalance = it.balance
                binding.tvPaytmBalance.text = getString(R.string.rs) + " " + it.balance
                // Example: lowBalance 100 and balance "40" flag low balance and store 100.0, so
                // clicking the row opens the sheet instead of selecting PAYTM.
                if (paymentModes[1].active && paymentModes[1].lowBalance > it.balance.toDouble()) {
                    paytmLowBalance = paymentModes[1].lowBalance.toDouble()
                    binding.tvLowBalancePaytm.visibility = View.VISIBLE
                } else
                    binding.tvLowBalancePaytm.visibility = View.GONE
            }
        }
    }

    private fun setUpViews() {
        setClickListeners()
    }

    /**
     * The default flag comes from comparing mode strings with the mode already on bookRide, which
     * must be non-null. It is recomputed on every list arrival and then drawn.
     */
    private fun markDefaultPaymentMode() {
        paymentModes.forEach {
            it.default = it.mode.equals(bookRide!!.paymentMode!!.mode)
        }
        updatePaymentModeViews()
    }

    /**
     * Back, toolbar home and every successful selection all end here. The caller therefore always
     * gets RESULT_OK with bookRide's current paymentMode, unchanged if nothing was picked.
     */
    private fun finishWithResult() {
        val resultIntent = Intent()
        resultIntent.putExtra(
            "PAYMENT_MODE",
            bookRide!!.paymentMode
        )
        setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    /**
     * All rows and their secondary labels share onClick, which dispatches on the view id.
     */
    private fun setClickListeners() {
        binding.llOyeMoneyPlus.setOnClickListener(this)
        binding.tvConnectOyeMoneyPlus.setOnClickListener(this)
        binding.tvLowBalanceOyeMoneyPlus.setOnClickListener(this)
        binding.llOyePass.setOnClickListener(this)
        binding.tvBuyOyePass.setOnClickListener(this)
        binding.llCash.setOnClickListener(this)
        binding.llPaytm.setOnClickListener(this)
        binding.tvLowBalancePaytm.setOnClickListener(this)
        binding.tvConnectPaytm.setOnClickListener(this)
    }

    /**
     * Only switches views on for the default or active state. Each known mode string has its own
     * branch, and unknown modes are ignored.
     */
    private fun updatePaymentModeViews() {
        paymentModes.forEach { it ->
            when (it.mode) {
                "CASH" -> {
                    if (it.default) {
                        binding.ivCashChecked.visibility = View.VISIBLE
                        binding.ivCashUnchecked.visibility = View.GONE
                    } else if (it.active)
                        binding.ivCashUnchecked.visibility = View.VISIBLE
                }

                "SUBSCRIPTION" -> {
                    if (it.default) {
                        binding.ivOyePassChecked.visibility = View.VISIBLE
                        binding.ivOyePassUnchecked.visibility = View.GONE
                    }
                    if (it.active) {
                        binding.tvBuyOyePass.visibility = View.GONE
                        binding.tvOyePassBalance.text = it.remainingRides.toString()
                        binding.tvOyePassBalance.visibility = View.VISIBLE
                    } else {
                        binding.tvBuyOyePass.visibility = View.VISIBLE
                        binding.tvOyePassBalance.visibility = View.GONE
                    }
                }

                "OYE MONEY +" -> {
                    // Refreshed from index 3 on each pass, whether or not the mode is active.
                    oyeMoneyPlusBalance = paymentModes[3].balance
                    if (it.default) {
                        binding.ivOyeMoneyPlusUnChecked.visibility = View.GONE
                        binding.ivOyeMoneyPlusChecked.visibility = View.VISIBLE
                    }

                    if (it.active) {
                        binding.oyeMoneyPlusAmount.text =
                            getString(R.string.rs) + " " + it.balance
                        binding.llOyeMoneyPlusBalance.visibility = View.VISIBLE
                        binding.oyeMoneyPlusAmount.visibility = View.VISIBLE
                        binding.tvConnectOyeMoneyPlus.visibility = View.GONE
                    } else {
                        binding.llOyeMoneyPlusBalance.visibility = View.GONE
                        binding.tvConnectOyeMoneyPlus.visibility = View.VISIBLE
                    }
                }

                "PAYTM" -> {
                    if (it.default) {
                        binding.ivPaytmChecked.visibility = View.VISIBLE
                        binding.ivPaytmUnchecked.visibility = View.GONE
                    }

                    // An active PAYTM row starts a balance fetch on every redraw, which happens
                    // after every onResume fetch. The balance is shown later by the
                    // balanceResponse observer.
                    if (it.active) {
                        walletViewModel.fetchBalance(walletViewModel.requestVerifyPayment)
                        binding.llPaytmBalance.visibility = View.VISIBLE
                        binding.tvConnectPaytm.visibility = View.GONE
                    } else {
                        binding.llPaytmBalance.visibility = View.GONE
                        binding.tvConnectPaytm.visibility = View.VISIBLE
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Back leaves through finishWithResult, so the caller receives a result rather than a
     * cancellation.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * A row click first checks whether its mode is still unconnected (its connect label is
     * visible) and, if so, forwards the click to that label. Otherwise it compares the known
     * balance with the stored threshold before selecting the mode.
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llOyeMoneyPlus, R.id.tvLowBalanceOyeMoneyPlus -> {
                if (binding.tvConnectOyeMoneyPlus.visibility == View.VISIBLE)
                    binding.tvConnectOyeMoneyPlus.performClick()
                else
                    //noinspection DataFlowIssue
                    oyeMoneyPlusBalance.apply {
                        if (!(oyeMoneyPlusBalance == -1)) {
                            if (oyeMoneyPlusBalance < oyeMoneyPlusLowBalance) {
                                showInsufficientBalanceSheet(
                                    "OYE MONEY +",
                                    oyeMoneyPlusBalance.toString(),
                                    oyeMoneyPlusLowBalance.toString()
                                )
                            } else {
                                binding.ivOyeMoneyPlusChecked.visibility = View.VISIBLE
                                binding.ivOyeMoneyPlusUnChecked.visibility = View.GONE
                                bookRide!!.paymentMode = paymentModes[3]
                                finishWithResult()
                            }
                        }
                    }
            }

            // A visible buy label means there is no active pass, so the sheet prompts a purchase;
            // otherwise index 0 is selected.
            R.id.llOyePass -> {
                if (binding.tvBuyOyePass.visibility == View.VISIBLE)
                    showInsufficientBalanceSheet("SUBSCRIPTION", "", "")
                else {
                    bookRide?.paymentMode = paymentModes[0]
                    finishWithResult()
                }
            }

            R.id.tvBuyOyePass -> {
                startActivity(Intent(this, AllPassesActivity::class.java).apply {
                    putExtra("CALLER", ".activities.PaymentModeActivityV2")
                })
                this.analytics.track(AnalyticsEvents.Clicks.buyOyePass())
            }

            R.id.llCash -> {
                binding.ivCashUnchecked.visibility = View.GONE
                binding.ivCashChecked.visibility = View.VISIBLE
                bookRide!!.paymentMode = paymentModes[2]
                finishWithResult()
            }

            // The loading bar stays up until the cardsJson or error observers hide it.
            R.id.tvConnectOyeMoneyPlus -> {
                binding.loadingBar.show()
                walletViewModel.fetchCards(walletViewModel.requestCards)
            }

            R.id.llPaytm, R.id.tvLowBalancePaytm -> {
                if (binding.tvConnectPaytm.visibility == View.VISIBLE)
                    binding.tvConnectPaytm.performClick()
                else {
                    // Until the balance response arrives the click is ignored, so a tap right
                    // after loading does nothing.
                    if (paytmBalance != null) {
                        if (paytmBalance!!.toDouble() < paytmLowBalance) {
                            showInsufficientBalanceSheet(
                                "PAYTM",
                                paytmBalance.toString(),
                                paytmLowBalance.toString()
                            )
                            this.analytics.track(AnalyticsEvents.paytmInsufficientBalanceShown())
                        } else {
                            binding.ivPaytmChecked.visibility = View.VISIBLE
                            binding.ivPaytmUnchecked.visibility = View.GONE
                            bookRide!!.paymentMode = paymentModes[1]
                            finishWithResult()
                        }
                    }
                }
            }

            R.id.tvConnectPaytm -> {
                startActivity(Intent(this, PaymentModePaytmActivity::class.java).apply {
                    putExtra("FLOW_CONNECT_PAYTM", true)
                })
                this.analytics.track(AnalyticsEvents.Clicks.connectPaytm())
            }
        }
    }


    /**
     * Sets up views, the toolbar, view models and observers. The first payment-mode fetch happens
     * in onResume, which runs after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentModeV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = getString(R.string.payment_mode)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        serviceType = 57
        // A missing extra, or one of another type, makes this cast throw, so the activity can't
        // start without a BookRideModel.
        bookRide = intent.getSerializableExtra("BOOK_RIDE") as BookRideModel
        // Guarded by savedInstanceState so that a recreated activity does not reopen the flow
        // screen.
        if (savedInstanceState == null) openFlowActivity(intent.getStringExtra("CALLER"))

        walletViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        bookRideViewModel = ViewModelProvider(this)[BookRideViewModel::class.java]
        // Observers are attached once per creation and are bound to this activity's lifecycle.
        observeViewModels()
        setUpViews()

        this.analytics.track(AnalyticsEvents.Screens.paymentMode())
    }

    /**
     * Every menu item is reported as handled, but only the home arrow has an action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finishWithResult()
        }
        return true
    }

    /**
     * Runs on every return to this screen, such as after the connect or top-up screens, so
     * balances and connection states are reloaded. The list stays hidden behind the loading bar
     * until the paymentMode observer shows it.
     */
    override fun onResume() {
        super.onResume()
        bookRideViewModel.fetchPaymentMode(
            bookRideViewModel.codePayment,
            bookRide!!,
            serviceType.toString()
        )
        binding.scrollView.visibility = View.GONE
        binding.loadingBar.show()
    }
}
