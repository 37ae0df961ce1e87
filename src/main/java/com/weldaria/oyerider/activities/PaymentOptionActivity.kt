/*
 * Shows the payment methods returned by the server and lets the user pick one. It then either buys
 * a subscription straight from a wallet or creates a gateway order and runs checkout in the
 * embedded Razorpay WebView, ending on PaymentTransactionStateActivity with an isPaymentSuccess
 * flag. The CALLER extra picks the flow: "activities.AddOyeMoneyPlusActivity" charges
 * PAYABLE_AMOUNT through PaymentViewModel, and any other caller buys the serialized Subscription
 * through PassViewModel. A tap goes through onItemClick, which may first collect a UPI id, card
 * details or a bank, then callApi creates the order. The order observers call openGateway, the
 * handler's LiveData reports the gateway outcome, and that outcome is sent back for verification.
 * The amount fields, promocode, selectedOption and the handler's pendingVpa are shared across
 * these callbacks, and the shared params map is cleared and refilled before each analytics event.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.PaymentModesAdapter
import com.weldaria.oyerider.binding.PaymentOptionBinding as ActivityPaymentOptionBinding
import com.weldaria.oyerider.binding.InsufficientFundSheetBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.CardDetails
import com.weldaria.oyerider.model.PaymentModes
import com.weldaria.oyerider.model.PaymentOption
import com.weldaria.oyerider.model.PaymentOptionsResponse
import com.weldaria.oyerider.model.RazorpayOrderModel
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.RazorpayPaymentHandler
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.formatCurrency
import com.weldaria.oyerider.viewmodel.SubscriptionViewModel as PassViewModel
import com.weldaria.oyerider.viewmodel.PaymentViewModel
import com.razorpay.PaymentData
import com.razorpay.ValidateVpaCallback
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Payment hub: lists modes from API, routes wallet → subscription flow, others → Razorpay.
 */
class PaymentOptionActivity : AppCompatActivity(), ItemClickListener, View.OnClickListener {

    /**
     * Inflated in onCreate before any observer or listener is registered; every observer and click
     * handler reads views through it, so nothing may run earlier.
     */
    private lateinit var binding: ActivityPaymentOptionBinding

    /**
     * Built in onCreate around the WebView; every use goes through ?., so calls are skipped while
     * it is null. Its pendingVpa holds the order id of the payment in progress: set when an order
     * is created, read by the verification steps, cleared on errors, back press and completion.
     */
    private var paymentHelper: RazorpayPaymentHandler? = null
    /**
     * The adapter gets this activity as its ItemClickListener, so taps on payment options arrive
     * in onItemClick.
     */
    private val adapter = PaymentModesAdapter(this)

    /**
     * Request code for NetbankingListActivity; its result carries the chosen bank code and
     * triggers order creation in onActivityResult.
     */
    private val addMoneyRequestCode = 101
    /**
     * Request code for PaymentPromocodeActivity; its result replaces the discount, payable amount
     * and promocode.
     */
    private val promocodeRequestCode = 102

    /**
     * Obtained through ViewModelProvider with this activity as owner, so it is created on first
     * access and kept across configuration changes; the observers in onCreate make that first
     * access.
     */
    private val paymentViewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }
    /**
     * Same scoping as paymentViewModel; it serves the subscription flow: direct purchase, gateway
     * order creation and payment submission.
     */
    private val passViewModel: PassViewModel by lazy {
        ViewModelProvider(this).get(PassViewModel::class.java)
    }

    /**
     * List price shown in tvAmount; only set in onCreate and never changed by promocodes.
     */
    private var amount: String? = null
    /**
     * Amount actually charged and sent to order creation. For example, price "499", selling_price
     * "399" and money_saved "100" show 499, 100 and 399; a promocode replaces this value and
     * discountAmount with the values returned by PaymentPromocodeActivity.
     */
    private var payableAmount: String? = null
    /**
     * Snapshot of the payable amount from onCreate, restored when the promocode is removed;
     * promocode results never overwrite it.
     */
    private var originalPayableAmount: String? = null
    private var discountAmount: String? = null
    /**
     * Snapshot of the discount from onCreate ("0" in the add-money flow), restored together with
     * originalPayableAmount on promocode removal.
     */
    private var originalDiscountAmount: String? = null
    /**
     * Applied promocode, or null when none is applied; passed to every order or purchase request
     * made by callApi.
     */
    private var promocode: String? = null

    /**
     * Null in the add-money flow. callApi only dereferences its id with !! in the branches reached
     * when the caller is not AddOyeMoneyPlusActivity.
     */
    private var subscription: Subscription? = null
    /**
     * Set on each tap in onItemClick and then enriched in place (bankCode, vpa, cardDetails)
     * before callApi; openGateway chooses the gateway call from its category.
     */
    private var selectedOption: PaymentOption? = null
    /**
     * Read from the CALLER extra in onCreate. callApi, observeForRazorpay and the numOfTip choice
     * compare it ignoring case; onCreate, resolvePaymentSource and onItemClick compare it exactly.
     */
    private var caller: String? = null

    /**
     * Re-inflated by every showInsufficientFundSheet call; the add-money listener reads the amount
     * field of the most recently inflated sheet.
     */
    private lateinit var bottomSheetBinding: InsufficientFundSheetBinding

    /**
     * Created by callApi and dismissed quietly by the result and error observers; it stays null
     * until the first callApi, so the earlier dismiss calls do nothing.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Captured when the activity instance is constructed; the analytics time key is the elapsed
     * milliseconds, so a tap 12 seconds later reports "12000".
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Parent job of scope; cancelling the scope in onDestroy cancels every coroutine launched here
     * that has not finished.
     */
    private val job = Job()
    /**
     * Runs on the IO dispatcher, so analytics calls and view-model requests launched here leave
     * the main thread; UI work stays in the observers, which LiveData calls on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /** Single analytics bag ; keys from [AnalyticsEvents.keys]. */
    private val params = HashMap<String, Any?>()

    // ---------------------------------------------------------------------
    // Back handling
    // ---------------------------------------------------------------------
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Lets the handler react to back first, then drops the stored order id so the verification
        // paths that read pendingVpa no longer see this order.
        paymentHelper?.handleBackPress()
        paymentHelper?.clearPendingVpa()
        // Hides the gateway WebView and shows the method list again before super performs the
        // default back handling.
        binding.wvRazorpay.visibility =View.GONE
        binding.nsvPaymentModes.visibility = View.VISIBLE
        super.onBackPressed()
    }

    // ---------------------------------------------------------------------
    // Promocode UI
    // ---------------------------------------------------------------------
    override fun onClick(view: View?) {
        // Dispatches by view id for the two promocode views registered in onCreate; other ids fall
        // through with no effect.
        when (view?.id) {

            // Logs the open event in the background, then opens the promocode screen with the
            // current payable amount and caller; the chosen code returns through onActivityResult
            // under promocodeRequestCode.
            R.id.tvPromocodeAndOffers -> {
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.sourceKey()] = resolvePaymentSource()
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.AnalyticsEvent.promocodeOpen(), params)
                }
                val intent = Intent(this, PaymentPromocodeActivity::class.java)
                intent.putExtra("PAYABLE_AMOUNT", payableAmount)
                intent.putExtra("CALLER", caller)
                startActivityForResult(intent, promocodeRequestCode)
            }

            // The removal event is built on the main thread before promocode is set to null, so it
            // carries the code being removed ("null" if none was stored).
            R.id.ivCancelPromocode -> {
                clearParams()
                params[AnalyticsEvents.keys.promocodeKey()] = promocode.toString()
                params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.promoRemoved(), params)

                // Restores the onCreate snapshots, dropping any promocode discount; e.g. a promo
                // that made 399 into 349 goes back to 399.
                discountAmount = originalDiscountAmount
                payableAmount = originalPayableAmount
                binding.tvPayableAmount.text = payableAmount?.let { formatCurrency(it) }
                binding.tvDiscount.text = discountAmount?.let { formatCurrency(it) }
                setPromocodeVisible(false)
                promocode = null
            }
        }
    }

    /**
     * The applied-code state needs both visible and a non-null code; visible true with a null code
     * takes the else branch and shows the entry row again.
     */
    private fun setPromocodeVisible(visible: Boolean, code: String? = null) {
        if (visible && code != null) {
            binding.tvPromocode.visibility = View.VISIBLE
            binding.ivCancelPromocode.visibility = View.VISIBLE
            binding.tvPromocodeAndOffers.visibility = View.GONE
            binding.tvPromocode.text = code
        } else {
            binding.tvPromocode.visibility = View.GONE
            binding.ivCancelPromocode.visibility = View.GONE
            binding.tvPromocodeAndOffers.visibility = View.VISIBLE
        }
    }

    // ---------------------------------------------------------------------
    // Activity result (bank selection, promocode)
    // ---------------------------------------------------------------------
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, then every result goes to the Razorpay object before this class checks
        // its own request codes, so gateway-started screens get their results whatever the code.
        super.onActivityResult(requestCode, resultCode, data)
        // Forward results to Razorpay.
        paymentHelper?.razorpay?.onActivityResult(requestCode, resultCode, data)

        // Bank picked from NetbankingListActivity: the code is stored on selectedOption (null if
        // the result has no data) and read by openGateway's "netbanking" branch.
        if (requestCode == addMoneyRequestCode && resultCode == Activity.RESULT_OK) {
            selectedOption?.bankCode = data?.getStringExtra(IntentKeys.dataExtra)

            scope.launch {
                clearParams()
                params[AnalyticsEvents.keys.bankCodeKey()] = selectedOption?.bankCode.toString()
                params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.AnalyticsEvent.bankSelected(), params)
            }

            // Creates the order only after the bank is known; openGateway then starts netbanking
            // with it.
            callApi()
        } else if (requestCode == promocodeRequestCode && resultCode == Activity.RESULT_OK) {
            // Each of the three extras replaces the current value; a missing extra becomes null
            // and its TextView is cleared, because let does not run on null.
            promocode = data?.getStringExtra("PROMOCODE")
            discountAmount = data?.getStringExtra("INSTANT_DISCOUNT")
            payableAmount = data?.getStringExtra("PAYABLE_AMOUNT")
            binding.tvPayableAmount.text = payableAmount?.let { formatCurrency(it) }
            binding.tvDiscount.text = discountAmount?.let { formatCurrency(it) }
            // Shows the applied code and the cancel icon; the original* fields stay untouched so
            // removal can restore them.
            setPromocodeVisible(true, promocode)

            scope.launch {
                clearParams()
                params[AnalyticsEvents.keys.promocodeKey()] =promocode.toString()
                params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.promoApplied(), params)
            }
        }
    }

    // ---------------------------------------------------------------------
    // ViewModels — payment modes list
    // ---------------------------------------------------------------------
    @Suppress("DEPRECATION")
    private fun observeForWalletViewModel() {

        // Result of fetchPaymentOptions. When status is true it shows the offers row only if the
        // server marks it visible and fills the method list; otherwise it shows the server
        // message.
        paymentViewModel.paymentOptions.observe(this, Observer { model ->
            binding.progresBar.visibility = View.GONE

            if (model.status == true) {
                if (model.data.offers.visibility == true) {
                    binding.tvPromocodeAndOffers.visibility = View.VISIBLE
                    binding.viewBelowPayableAmount.visibility = View.VISIBLE
                    binding.ivArrow.visibility = View.VISIBLE
                    binding.viewBelowPromcodeOffers.visibility = View.VISIBLE
                    // titleColor must be a colour string Color.parseColor accepts, such as
                    // "#RRGGBB", or parseColor throws.
                    binding.tvPromocodeAndOffers.text = model.data.offers.title
                    binding.tvPromocodeAndOffers.setTextColor(Color.parseColor(model.data.offers.titleColor))
                } else {
                    binding.ivArrow.visibility = View.GONE
                    binding.tvPromocodeAndOffers.visibility = View.GONE
                    binding.viewBelowPayableAmount.visibility = View.GONE
                    binding.viewBelowPromcodeOffers.visibility = View.GONE
                }

                // Must run before setPaymentModes: it drops unusable modes and options and
                // rewrites model.data.payment in place, and the adapter then receives the
                // rewritten list.
                filterPaymentModes(model)
                binding.nsvPaymentModes.visibility = View.VISIBLE
                // The base URL goes to the adapter before the list so rows are bound with it.
                adapter.setSource(model.data.baseUrl)
                adapter.setPaymentModes(model.data.payment)
            } else {
                // Server-side refusal: only the message is shown and the list stays hidden.
                ToastUtils.showToast(this, model.message)
            }
        })

        // Generic request failure from PaymentViewModel: both loaders are hidden and a fixed
        // message is shown.
        paymentViewModel.errorCode.observe(this, Observer {
            binding.progresBar.visibility = View.GONE
            // dismissQuietly is used on every observer path because the dialog may already be gone
            // or may never have been shown.
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
        })

        // Order created by createOrder in the add-money flow. The id must be stored in pendingVpa
        // before openGateway, because the gateway callbacks and verification read it from there.
        paymentViewModel.razorpayOrder.observe(this, Observer { model ->
            binding.progresBar.visibility = View.GONE
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            // A false status with an empty message only hides the loaders; nothing is shown and
            // pendingVpa keeps its previous value.
            if (model?.status == true) {
                paymentHelper?.pendingVpa = model.order_id
                ToastUtils.log("start payment data", model.amount + " - " + model.order_id)
                openGateway(model)

                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.orderIdKey()] = model.order_id
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.amountKey()] = model.amount
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.orderCreated(), params)
                }
            } else if (!model.message.isNullOrEmpty()) {
                progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
                // A failed order clears any stored order id so a later gateway callback cannot
                // reuse it.
                paymentHelper?.clearPendingVpa()
                ToastUtils.showToast(this, model.message)
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.messageKey()] = model.message ?: ""
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.orderFailure(), params)
                }
            }
        })

        // Final payment status.
        paymentViewModel.orderJson.observe(this, Observer { model ->
            binding.progresBar.visibility = View.GONE
            // Verification result for the add-money flow. The order id is read before the final
            // clearPendingVpa below; it becomes "null" if nothing was stored.
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            val orderId = paymentHelper?.pendingVpa.toString()
            // The model must be non-null (!! throws otherwise). Its "status" decides which event
            // is logged and which flag the result screen gets.
            if (model!!.getBoolean("status")) {
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                    params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                    params[AnalyticsEvents.keys.orderIdKey()] = orderId
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentSuccess(), params)
                }

                // The result screen gets isPaymentSuccess true and the caller only when one was
                // given; finish then closes this screen.
                val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                intent.putExtra("isPaymentSuccess", true)
                if (caller != null) intent.putExtra("CALLER", caller)
                startActivity(intent)
                // RESULT_OK is returned on failure too; the outcome reaches only the result
                // screen, through isPaymentSuccess.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                    params[AnalyticsEvents.keys.sourceKey()] = resolvePaymentSource()
                    params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                    params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                    params[AnalyticsEvents.keys.orderIdKey()] = orderId
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentFailure(), params)
                }
                // Failure takes the same path as success, with isPaymentSuccess false.
                val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                if (caller != null) intent.putExtra("CALLER", caller)
                intent.putExtra("isPaymentSuccess", false)
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Runs after finish() has been requested, since finish does not stop the rest of this
            // callback.
            paymentHelper?.clearPendingVpa()
        })

        // Error responses carrying a message.
        paymentViewModel.otpError.observe(this, Observer { model ->
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            // Only non-null messages are shown; the progress bar is not touched here.
            if (model != null) {
                ToastUtils.showToast(this, model)
            }
        })
    }

    /**
     * Keeps modes whose componentType is "image" ignoring case. For modes with options it keeps
     * wallets with an icon attached, keeps UPI options only when their package is in the handler's
     * installed list, and keeps every other category. A mode survives only if some option does:
     * one whose only option is an app that is not installed is dropped. Modes with null or empty
     * options that are not images are dropped too.
     */
    private fun filterPaymentModes(model: PaymentOptionsResponse) {
        val filteredPaymentModes = ArrayList<PaymentModes>()
        var isUpiAppInstalled = false
        for (paymentModes in model.data.payment) {
            when {
                paymentModes.componentType?.equals("image", true) == true -> filteredPaymentModes.add(paymentModes)
                !paymentModes.paymentOptions.isNullOrEmpty() -> {
                    val filteredPaymentOptions = ArrayList<PaymentOption>()
                    for (paymentOption in paymentModes.paymentOptions!!) {
                        when {
                            paymentOption.category.equals("wallet", true) -> {
                                if (paymentOption.name.equals("om+", true))
                                    // The "om+" wallet uses a bundled drawable; every other wallet
                                    // gets a logo URL from the handler.
                                    paymentOption.drawable = ContextCompat.getDrawable(this, R.drawable.ic_oye_money_plus)
                                else paymentOption.icon = paymentHelper?.getWalletLogoUrlFor(paymentOption.name!!)
                                filteredPaymentOptions.add(paymentOption)
                            }
                            paymentOption.category.equals("upi", true) -> {
                                // A match both keeps the option and records that a UPI app exists,
                                // which drives the collectUPI pass below; the icon comes from the
                                // installed package.
                                if (paymentHelper?.upiAppPackageNames?.contains(paymentOption.androidIdentifier) == true) {
                                    isUpiAppInstalled = true
                                    paymentOption.drawable = packageManager.getApplicationIcon(paymentOption.androidIdentifier!!)
                                    filteredPaymentOptions.add(paymentOption)
                                }
                            }
                            else -> filteredPaymentOptions.add(paymentOption)
                        }
                    }
                    // The mode's option list is replaced by the filtered one only when something
                    // survived; dropped modes keep their original list.
                    if (filteredPaymentOptions.isNotEmpty()) {
                        filteredPaymentModes.add(paymentModes)
                        paymentModes.paymentOptions = filteredPaymentOptions
                    }
                }
            }
        }

        // When a UPI app is installed, collectUPI modes are shown as plain text.
        if (isUpiAppInstalled) {
            // Walks the unfiltered list, but the mode objects are shared with
            // filteredPaymentModes, so setting componentType here changes the entries the adapter
            // receives.
            for (paymentModes in model.data.payment) {
                // Modes with null or empty options, or a paymentType other than "collectUPI"
                // (ignoring case), are left as they are.
                if (paymentModes.paymentOptions != null) {
                    if (paymentModes.paymentOptions?.isEmpty() == true
                        || !paymentModes.paymentType.equals("collectUPI", true)) continue
                    paymentModes.componentType = "text"
                }
            }
        }

        // Replaces the response's list in place, so the observer passes only the surviving modes
        // to the adapter.
        model.data.payment = filteredPaymentModes
    }

    // ---------------------------------------------------------------------
    // Razorpay callbacks
    // ---------------------------------------------------------------------
    @Suppress("DEPRECATION")
    private fun observeForRazorpay(){
        // Gateway outcome from the handler: PaymentData means success, a String means the gateway
        // reported failure, and any other type is ignored. Each outcome is sent to the add-money
        // or the subscription back end depending on the caller.
        paymentHelper?.genericLiveData?.observe(this, Observer { model ->
            when (model) {
                is PaymentData -> {
                    // On success the signature goes to verifyPayment in the add-money flow and to
                    // createPaymentRequest as paymentStatus in the subscription flow.
                    if (caller?.equals("activities.AddOyeMoneyPlusActivity", true) == true) {
                        paymentViewModel.verifyPayment(paymentViewModel.requestVerifyPayment,
                            true, model.paymentId, model.orderId, model.signature)
                    } else {
                        passViewModel.createPaymentRequest(dataId = "SUBSCRIPTION",
                            orderId = model.orderId, paymentId = model.paymentId,
                            paymentStatus = model.signature, isSubscription = true)
                    }
                }
                is String -> {
                    if (caller?.equals("activities.AddOyeMoneyPlusActivity", true) == true) {
                        // Precondition: pendingVpa must still hold the order id, because !! throws
                        // if a back press or an error callback has already cleared it.
                        val orderId = paymentHelper?.pendingVpa!!
                        paymentViewModel.verifyPayment(
                            paymentViewModel.requestVerifyPayment,
                            false, "", orderId, ""
                        )
                    } else {
                        // The subscription failure report passes pendingVpa as it is, null
                        // included, with empty payment fields and isSubscription false.
                        passViewModel.createPaymentRequest(
                            dataId = "SUBSCRIPTION",
                            orderId = paymentHelper?.pendingVpa, paymentId = "", paymentStatus = "", isSubscription = false
                        )
                    }
                }
            }
        })

        // Gateway error text: drops the order id, leaves the WebView, shows the list again and
        // shows the message.
        paymentHelper?.stringLiveData?.observe(this, Observer { error ->
            paymentHelper?.clearPendingVpa()
            binding.wvRazorpay.visibility = View.GONE
            binding.nsvPaymentModes.visibility = View.VISIBLE
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            ToastUtils.showToast(this, error)
        })

        // The only place in this class that requests the payment modes, so the list appears only
        // after the handler emits here. Caller "activities.AddOyeMoneyPlusActivity" (ignoring
        // case) sends numOfTip 2; any other caller, null included, sends 1.
        paymentHelper?.booleanLiveData?.observe(this, Observer {
            scope.launch {
                paymentViewModel.fetchPaymentOptions(numOfTip =
                    if (caller.equals("activities.AddOyeMoneyPlusActivity", true)) 2 else 1)
            }
        })
    }

    // ---------------------------------------------------------------------
    // ViewModels — pass subscription
    // ---------------------------------------------------------------------
    @Suppress("DEPRECATION")
    private fun observeForPassViewModel() {

        // Result of a direct wallet purchase made by callApi through buySubscription; no gateway
        // is involved on this path.
        passViewModel.buySubscriptionResult.observe(this, Observer { response ->
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            if (response.status) {
                // Two events are logged one after the other in one coroutine, and clearParams
                // between them keeps subscription keys out of the payment event.
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.subscriptionIdKey()] = subscription?.id.toString()
                    params[AnalyticsEvents.keys.sellingPriceKey()] = subscription?.selling_price.toString()
                    params[AnalyticsEvents.keys.priceKey()] = subscription?.price.toString()
                    params[AnalyticsEvents.keys.moneySavedKey()] = subscription?.money_saved.toString()
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.subscriptionSuccess(), params)

                    clearParams()
                    params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                    params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentSuccess(), params)
                }

                // Unlike the verification observers, this success path calls no setResult before
                // finishing.
                val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                if (caller != null) intent.putExtra("CALLER", caller)
                intent.putExtra("isPaymentSuccess", true)
                startActivity(intent)
                finish()
            } else {
                // Funneling for failed subscription attempts
                clearParams()
                params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                params[AnalyticsEvents.keys.sourceKey()] = resolvePaymentSource()
                params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                // The snapshot is taken before any failure reason is added, so the failure event
                // carries no message key; the attempt event below does.
                val failureParams = HashMap(params)
                scope.launch {
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentFailure(), failureParams)
                }

                when (response.code) {
                    "1" -> {
                        params[AnalyticsEvents.keys.messageKey()] = AnalyticsEvents.eventNames.failureReasonCode1()
                        // Code "1" clears the stored wallet token, so onItemClick shows the
                        // connect dialog again the next time the "paytm" wallet is chosen while
                        // the token is null.
                        SessionPrefs.setPaytmAccessToken(null)
                    }
                    "4" -> {
                        // Codes "4" and "9" open the insufficient-funds sheet with the available
                        // balance and the deficit, which is prefilled as the amount to add.
                        showInsufficientFundSheet(response.available_bal, response.deficit_amount)
                        params[AnalyticsEvents.keys.messageKey()] = AnalyticsEvents.eventNames.failureReasonCode4()
                    }
                    "9" -> {
                        showInsufficientFundSheet(response.available_bal, response.deficit_amount)
                        params[AnalyticsEvents.keys.messageKey()] = AnalyticsEvents.eventNames.failureReasonCode9()
                    }
                    "8" -> {
                        ToastUtils.showLongToast(this, "Creating Oye Wallet! Please wait...")
                        // Code "8" asks for the balance, with a long toast telling the user to
                        // wait.
                        paymentViewModel.fetchBalance(paymentViewModel.requestBalance)
                        params[AnalyticsEvents.keys.messageKey()] = AnalyticsEvents.eventNames.failureReasonCode8()
                    }
                    else -> {
                        // Any other code ends on the result screen with the server message and
                        // finishes; this path adds no failure reason to params.
                        val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                        intent.putExtra("isPaymentSuccess", false)
                        intent.putExtra(IntentKeys.dataExtra, response.message)
                        startActivity(intent)
                        finish()
                    }
                }

                // Analytics submit call
                val attemptParams = HashMap(params)
                // Attempt event with the failure reason, copied first like failureParams so later
                // edits to params cannot change it.
                scope.launch {
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(
                        AnalyticsEvents.eventNames.paymentAttempt(), attemptParams)
                }
            }
        })

        // Generic failure of a subscription request: hides both loaders and shows a fixed message.
        passViewModel.requestFailed.observe(this, Observer {
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            binding.progresBar.visibility = View.GONE
            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
        })

        // Razorpay order for the subscription flow, created by submitSubscription; handled the
        // same way as razorpayOrder, with pendingVpa set before openGateway.
        passViewModel.razorpayOrderResult.observe(this, Observer { model ->
            binding.progresBar.visibility = View.GONE
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            if (model?.status == true) {
                paymentHelper?.pendingVpa = model.order_id
                ToastUtils.log("start payment data pass", model.amount + " - " + model.order_id)
                openGateway(model)

                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.orderIdKey()] = model.order_id
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.amountKey()] = model.amount
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.orderCreated(), params)
                }
            } else if (!model.message.isNullOrEmpty()) {
                // A failed order clears the stored id and shows the server message; a false status
                // with an empty message only hides the loaders.
                paymentHelper?.clearPendingVpa()
                ToastUtils.showToast(this, model.message)
                progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.messageKey()] = model.message ?: ""
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.orderFailure(), params)
                }
            }
        })

        passViewModel.paymentJsonResult.observe(this, Observer { model ->
            binding.progresBar.visibility = View.GONE
            // Outcome of createPaymentRequest; the order id is read before the clearPendingVpa at
            // the end of this callback.
            progressDialog?.let { dialog -> ProgressDialog.dismissQuietly(dialog) }
            val orderId = paymentHelper?.pendingVpa.toString()
            // model must be non-null (!! throws otherwise); both branches open the result screen,
            // return RESULT_OK and finish, differing only in the flag and the analytics event.
            if (model!!.getBoolean("status")) {
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                    params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                    params[AnalyticsEvents.keys.orderIdKey()] = orderId
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentSuccess(), params)
                }

                val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                intent.putExtra("isPaymentSuccess", true)
                if (caller != null) intent.putExtra("CALLER", caller)
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                scope.launch {
                    clearParams()
                    params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                    params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                    params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                    params[AnalyticsEvents.keys.orderIdKey()] = orderId
                    this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paymentFailure(), params)
                }
                val intent = Intent(this, PaymentTransactionStateActivity::class.java)
                if (caller != null) intent.putExtra("CALLER", caller)
                intent.putExtra("isPaymentSuccess", false)
                startActivity(intent)
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Clears the order id after the result screen has been started.
            paymentHelper?.clearPendingVpa()
        })
    }

    /**
     * Swaps the method list for the WebView, then starts the gateway call matching the lowercased
     * category; e.g. "CollectUPI" becomes "collectupi" and uses the vpa entered in the UPI sheet.
     * Data gathered before callApi (vpa, cardDetails, bankCode) is read here. A category with no
     * branch leaves the WebView showing with nothing started.
     */
    private fun openGateway(model: RazorpayOrderModel) {
        binding.wvRazorpay.visibility = View.VISIBLE
        binding.nsvPaymentModes.visibility = View.GONE

        // A null selectedOption becomes "null", which matches no branch.
        when (selectedOption?.category.toString().lowercase(Locale.ROOT)) {
            "wallet" -> paymentHelper?.startWalletPayment(model.amount, selectedOption?.name!!, model.currency, model.order_id)
            "collectupi" -> paymentHelper?.startVpaPayment(model.amount, model.order_id, model.currency, selectedOption?.vpa)
            "upi" -> paymentHelper?.startUpiIntent(model.amount, model.currency, selectedOption?.androidIdentifier, model.order_id)
            "card" -> {
                // Every card field comes from the CardDetails saved by the card sheet; missing
                // details reach the handler as nulls.
                val card=selectedOption?.cardDetails
                paymentHelper?.startCardPayment(model.amount, card?.cardName,selectedOption?.cardDetails?.cardNumber ,
                    card?.expiryMonth,card?.expiryYear,card?.cvv,model.order_id, model.currency)
            }
            "netbanking" -> paymentHelper?.startNetbankingPayment(
                model.amount, selectedOption?.bankCode, model.order_id, model.currency
            )
        }
    }

    // ---------------------------------------------------------------------
    // Order creation
    // ---------------------------------------------------------------------
    private fun callApi() {
        // The dialog is stored so the observers can dismiss it once the request ends, with success
        // or failure.
        progressDialog = ProgressDialog.createDialogWithMessage(this,
                "Setting up payment option", getString(R.string.please_wait))

        // The request runs on the IO scope. The add-money caller (ignoring case) always creates an
        // order with the payable amount, promocode and chosen method.
        scope.launch {
            if (caller?.equals("activities.AddOyeMoneyPlusActivity", true) == true) {
                paymentViewModel.createOrder(paymentViewModel.requestDefault,
                        payableAmount, promocode,
                    selectedOption?.category, selectedOption?.name
                )
            } else if (selectedOption?.category == "wallet"
                            && selectedOption?.name.equals("paytm", true)) {
                passViewModel.buySubscription(passViewModel.requestCodeBuySubscription, "PAYTM",
                                subscription?.id!!, promocode)
            } else if (selectedOption?.category == "wallet"
                            && selectedOption?.name.equals("om+", true)) {
                passViewModel.buySubscription(passViewModel.requestCodeBuySubscription,
                    "OYE_MONEY_PLUS", subscription?.id!!, promocode)
            } else {
                // Every other subscription choice goes through a Razorpay order and checkout.
                submitSubscription()
            }
        }
    }

    /**
     * Called before each event so keys from an earlier event never reach the next one.
     */
    private fun clearParams(){
        params.clear()
    }

    /**
     * The order result comes back through razorpayOrderResult, which opens the gateway; a null
     * subscription sends a null id.
     */
    private fun submitSubscription() {
        passViewModel.createRazorpayOrder(orderType = "SUBSCRIPTION", couponCode = promocode,
            subscriptionId = subscription?.id, paymentMethod = selectedOption?.category, paymentSubMethod = selectedOption?.name)
    }

    /**
     * Exact comparison: only the exact caller string counts as the add-money source, and
     * everything else, null included, is reported as a subscription.
     */
    private fun resolvePaymentSource(): String {
        return if (caller == "activities.AddOyeMoneyPlusActivity")
            AnalyticsEvents.keys.oyeMoneyPlusSource()
        else AnalyticsEvents.keys.subscriptionSource()
    }

    // ---------------------------------------------------------------------
    // Bottom sheets (insufficient funds, paytm link, card / UPI collect)
    // ---------------------------------------------------------------------
    private fun setInsufficientFundSheetListener(bottomSheetDialog: BottomSheetDialog, amount: String) {
        // amount is the available balance. An empty field only shows a toast. With the "paytm"
        // wallet selected, a checksum is requested for the typed amount; otherwise
        // AddOyeMoneyPlusActivity opens with the balance and the amount to add.
        bottomSheetBinding.addMoneyButton.setOnClickListener {
            if (bottomSheetBinding.etInsufficientAmount.text.toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.please_enter_amount), Toast.LENGTH_SHORT).show()
            } else {
                if (selectedOption?.name.equals("paytm",true)){

                    scope.launch {
                        clearParams()
                        params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                        params[AnalyticsEvents.keys.fundsKey()] =AnalyticsEvents.keys.walletSource()
                        // The coroutine reads the field when it runs, so it logs whatever text the
                        // field holds at that moment.
                        params[AnalyticsEvents.keys.amountKey()] = bottomSheetBinding.etInsufficientAmount.text.toString()
                        this@PaymentOptionActivity.analytics().trackEventWithProperties(
                            AnalyticsEvents.AnalyticsEvent.insufficientFundProceed(), params)
                    }

                    // The sheet is dismissed before the checksum request, but its binding stays
                    // readable for the amount argument.
                    bottomSheetDialog.dismiss()

                    paymentViewModel.requestPaytmChecksum(paymentViewModel.requestCards,
                        bottomSheetBinding.etInsufficientAmount.text.toString(), this)
                } else {
                    scope.launch {
                        clearParams()
                        params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                        params[AnalyticsEvents.keys.fundsKey()] =AnalyticsEvents.keys.oyeMoneyPlusSource()
                        params[AnalyticsEvents.keys.amountKey()] =bottomSheetBinding.etInsufficientAmount.text.toString()
                        this@PaymentOptionActivity.analytics().trackEventWithProperties(
                            AnalyticsEvents.AnalyticsEvent.insufficientFundProceed(), params)
                    }

                    bottomSheetDialog.dismiss()

                    val intent = Intent(this, AddOyeMoneyPlusActivity::class.java)
                    intent.putExtra("oyeMoneyPlusBalance", amount)
                    intent.putExtra("addMoneyBalance",
                        abs(bottomSheetBinding.etInsufficientAmount.text.toString().toDouble()).toInt())
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * amount is the available balance and depositAmount the deficit. Both are shown formatted, and
     * the deficit is also prefilled as plain text in the input.
     */
    private fun showInsufficientFundSheet(amount: String, depositAmount: String) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetStyle)
        bottomSheetBinding = InsufficientFundSheetBinding.inflate(layoutInflater)
        // Opens the sheet fully expanded rather than at its collapsed peek height.
        bottomSheetDialog.setOnShowListener { bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        bottomSheetDialog.setContentView(bottomSheetBinding.root)
        bottomSheetDialog.setOnShowListener { bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        bottomSheetBinding.tvAvailableFundAmount.text=formatCurrency(amount)
        bottomSheetBinding.tvInsufficientFundAmount.text=formatCurrency(depositAmount)
        bottomSheetBinding.etInsufficientAmount.setText(depositAmount)
        // Replaced right after show by the lambda from setInsufficientFundSheetListener; onClick
        // has no branch for this id.
        bottomSheetBinding.addMoneyButton.setOnClickListener(this)
        bottomSheetDialog.show()
        setInsufficientFundSheetListener(bottomSheetDialog, amount)
    }

    private fun showPaytmConnectDialog() {
        // The dialog cannot be cancelled by back or by touching outside, so only its three buttons
        // close it.
        val alertDialog = MaterialAlertDialogBuilder(this).setView(R.layout.layout_link_paytm).create()
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        // The views are looked up after show() because the custom view is only inflated when the
        // dialog is shown; !! throws if an id is absent from the layout.
        alertDialog.findViewById<TextView>(R.id.tvPhoneNumber)!!.text = SessionPrefs.getMobile()
        alertDialog.findViewById<TextView>(R.id.btnCancel)!!.setOnClickListener { alertDialog.dismiss() }
        // Proceed opens PaymentModePaytmActivity in connect mode; no order is created from this
        // dialog.
        alertDialog.findViewById<Button>(R.id.btnProceed)!!.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(this, PaymentModePaytmActivity::class.java)
            intent.putExtra("FLOW_CONNECT_PAYTM", true)
            startActivity(intent)
            analytics().trackEvent(AnalyticsEvents.AnalyticsEvent.connectPaytmProceed())
        }
        alertDialog.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { alertDialog.dismiss() }

        // Logs that the dialog was shown, in the background.
        scope.launch {
            clearParams()
            params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
            this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.eventNames.paytmConnectShown(), params)
        }
    }

    /**
     * Only the UPI and card layouts are handled; any other layoutRes creates a dialog that is
     * never shown.
     */
    private fun showBottomSheet(layoutRes: Int) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetStyle)
        when (layoutRes) {
            R.layout.layout_enter_upi -> {
                bottomSheetDialog.setContentView(layoutRes)
                bottomSheetDialog.dismissWithAnimation = true
                bottomSheetDialog.show()
                // Views are looked up after setContentView and show, and each is nullable, so a
                // missing id turns its use into a no-op.
                val etVpa = bottomSheetDialog.findViewById<EditText>(R.id.etVpa)
                val btnVerify = bottomSheetDialog.findViewById<Button>(R.id.btnVerifyAndPay)
                btnVerify?.setOnClickListener {
                    val vpa = etVpa?.text.toString()
                    // An empty UPI id shows the error text and stops before any validation call.
                    if (vpa.isEmpty()) {
                        bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.text = getString(R.string.please_enter_upi_id)
                        bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.visibility = View.VISIBLE
                        bottomSheetDialog.findViewById<TextView>(R.id.tvVpaDesc)?.visibility = View.GONE
                        return@setOnClickListener
                    }
                    // Validation result arrives through the callback. A valid id is stored on
                    // selectedOption, then the sheet closes and callApi creates the order for the
                    // "collectupi" branch of openGateway.
                    paymentHelper?.validateVpa(vpa, object : ValidateVpaCallback {
                        override fun onResponse(isValid: Boolean) {
                            if (isValid) {
                                bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.visibility = View.GONE
                                bottomSheetDialog.findViewById<TextView>(R.id.tvVpaDesc)?.visibility = View.VISIBLE
                                selectedOption?.vpa = etVpa?.text.toString()
                                if (selectedOption != null) { bottomSheetDialog.dismiss(); callApi() }
                            } else {
                                bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.text = getString(R.string.invalid_vpa)
                                bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.visibility = View.VISIBLE
                                bottomSheetDialog.findViewById<TextView>(R.id.tvVpaDesc)?.visibility = View.GONE
                                analytics().trackEvent(AnalyticsEvents.eventNames.invalidVpa())
                            }
                        }
                        // A validation failure is treated like an invalid id: error text,
                        // description hidden, event logged.
                        override fun onFailure() {
                            bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.text = getString(R.string.invalid_vpa)
                            bottomSheetDialog.findViewById<TextView>(R.id.tvVpaError)?.visibility = View.VISIBLE
                            bottomSheetDialog.findViewById<TextView>(R.id.tvVpaDesc)?.visibility = View.GONE
                            analytics().trackEvent(AnalyticsEvents.eventNames.invalidVpa())
                        }
                    })
                }
                bottomSheetDialog.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { bottomSheetDialog.dismiss() }
            }
            R.layout.layout_card_details -> {
                bottomSheetDialog.setContentView(layoutRes)
                bottomSheetDialog.dismissWithAnimation = true
                bottomSheetDialog.show()
                val tvError = bottomSheetDialog.findViewById<TextView>(R.id.tvError)
                val etValidThru = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etValidThru)
                val etCardNumber = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etCardNumber)
                val etNameOnCard = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etNameOnCard)
                val etCvv = bottomSheetDialog.findViewById<TextInputEditText>(R.id.etCvv)
                val btnVerify = bottomSheetDialog.findViewById<Button>(R.id.btnVerifyAndPay)

                // Each watcher keeps the length seen on its previous call so it can tell typing
                // from deleting.
                var validThruLength = 0
                var cardNumberLength = 0
                etValidThru?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val length = s?.length ?: 0
                        // Insert the month/year separator while typing forward
                        if (length == 2 && length > validThruLength) {
                            validThruLength = length
                            s?.append("/")
                            return
                        }
                        validThruLength = length
                    }
                })
                etCardNumber?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        val length = s?.length ?: 0
                        // Group the card number in blocks of four digits
                        if (length > cardNumberLength && length % 5 == 0 && s?.get(length - 1) != ' ') {
                            cardNumberLength = length
                            s?.insert(length - 1, " ")
                            return
                        }
                        cardNumberLength = length
                    }
                })

                // Checks run in order: card number present, card check, name, expiry as at least
                // "MM/YY", not expired, CVV of at least 3 characters; the first failure shows its
                // message and stops. The card check is skipped while paymentHelper is null.
                btnVerify?.setOnClickListener(View.OnClickListener {
                    try {
                        if (etCardNumber?.text.toString().isNullOrEmpty()) {
                            tvError?.text = getString(R.string.please_enter_card_number)
                            tvError?.visibility = View.VISIBLE
                        } else if (paymentHelper?.isValidCard(etCardNumber?.text.toString(), true) == false) {
                            tvError?.text = getString(R.string.enter_correct_card_number_msg)
                            tvError?.visibility = View.VISIBLE
                            analytics().trackEvent(AnalyticsEvents.eventNames.invalidCard())
                        } else if (etNameOnCard?.text.toString().isEmpty()) {
                            tvError?.text = getString(R.string.please_enter_name)
                            tvError?.visibility = View.VISIBLE
                        } else if (etValidThru?.text.toString().length < 5) {
                            tvError?.text = getString(R.string.invalid_valid_thru_date)
                            tvError?.visibility = View.VISIBLE
                        } else {
                            // Month is the first two characters and year everything after the
                            // slash; non-digits throw NumberFormatException, which the catch below
                            // only logs, leaving no error on screen.
                            val month = etValidThru?.text.toString().substring(0, 2).toInt()
                            val year = etValidThru?.text.toString().substring(3).toInt()
                            val present = Calendar.getInstance()
                            // The current year is cut to its last two digits to match the
                            // two-digit expiry year.
                            val currentYear = present.get(Calendar.YEAR).toString().substring(2).toInt()
                            val currentMonth = present.get(Calendar.MONTH) + 1
                            // A card stays valid through its expiry month: in the current year
                            // "05" is expired in month 6, but "06" is not.
                            val isExpired = (month < currentMonth && year == currentYear) || year < currentYear
                            if (isExpired) {
                                tvError?.text = getString(R.string.invalid_valid_thru_date)
                                tvError?.visibility = View.VISIBLE
                            } else if (etCvv?.text.toString().length < 3) {
                                tvError?.text = getString(R.string.invalid_cvv)
                                tvError?.visibility = View.VISIBLE
                            } else {
                                tvError?.visibility = View.GONE
                                val cardDetails = CardDetails()
                                // The number is passed through stripCardSpaces before storing; the
                                // other fields are stored as typed.
                                cardDetails.cardNumber = paymentHelper?.stripCardSpaces(etCardNumber?.text.toString())
                                cardDetails.cardName = etNameOnCard?.text.toString()
                                cardDetails.cvv = etCvv?.text.toString()
                                cardDetails.expiryMonth = etValidThru?.text.toString().substring(0, 2)
                                cardDetails.expiryYear = etValidThru?.text.toString().substring(3)
                                selectedOption?.cardDetails = cardDetails
                                // cardDetails is stored first, since the card branch of
                                // openGateway reads it after the order is created; the verified
                                // event is logged even when selectedOption is null.
                                if (selectedOption != null) { bottomSheetDialog.dismiss(); callApi() }
                                scope.launch {
                                    clearParams()
                                    params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                                    this@PaymentOptionActivity.analytics().trackEventWithProperties(
                                        AnalyticsEvents.AnalyticsEvent.cardDetailsVerified(), params)
                                }
                            }
                        }
                    } catch (e: Exception) { ToastUtils.log("exception - card details verify and pay", e.toString()) }
                })
                // Closing the sheet discards the typed details; nothing is stored on
                // selectedOption.
                bottomSheetDialog.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { bottomSheetDialog.dismiss() }
            }
        }
    }

    // ---------------------------------------------------------------------
    // Payment modes click
    // ---------------------------------------------------------------------
    override fun onItemClick(obj: Any) {
        // Objects that are not a PaymentOption are ignored. The tapped option becomes
        // selectedOption before routing, because the sheets, the bank list and callApi all read
        // it.
        if (obj is PaymentOption) {
            selectedOption = obj
            // Categories compare lowercased. "collectupi" and "card" collect input in a sheet
            // first, "netbanking" first picks a bank, and any other category, "upi" included,
            // creates the order at once.
            when (selectedOption?.category.toString().lowercase(Locale.ROOT)) {
                "collectupi" -> showBottomSheet(R.layout.layout_enter_upi)
                "card" -> showBottomSheet(R.layout.layout_card_details)
                "netbanking" -> {
                    val intent = Intent(this, NetbankingListActivity::class.java)
                    // Bank names and codes come from the handler; the chosen code returns under
                    // addMoneyRequestCode.
                    intent.putExtra("banksName", paymentHelper?.bankNames)
                    intent.putExtra("banksCode", paymentHelper?.bankCodes)
                    startActivityForResult(intent, addMoneyRequestCode)
                }

                "wallet" -> {
                    // In the subscription flow, the "paytm" wallet with no stored token shows the
                    // connect dialog instead of creating an order. A null caller or the add-money
                    // caller always goes straight to callApi.
                    if (caller != null && caller != "activities.AddOyeMoneyPlusActivity") {
                        if (selectedOption?.name.equals("paytm", true)) {
                            if (SessionPrefs.getPaytmAccessToken() == null) {
                                showPaytmConnectDialog()
                            } else {
                                callApi()
                            }
                        } else {
                            callApi()
                        }
                    } else {
                        callApi()
                    }
                }
                else -> callApi()
            }

            // The click event is logged for every tapped option, including when a sheet or dialog
            // opens instead of an order.
            scope.launch {
                clearParams()
                params[AnalyticsEvents.keys.categoryKey()] = selectedOption?.category.toString()
                params[AnalyticsEvents.keys.sourceKey()] =resolvePaymentSource()
                params[AnalyticsEvents.keys.timeKey()] = (System.currentTimeMillis() - startTime).toString()
                params[AnalyticsEvents.keys.nameKey()] = selectedOption?.name.toString()
                this@PaymentOptionActivity.analytics().trackEventWithProperties(AnalyticsEvents.AnalyticsEvent.paymentOptionClick(), params)
            }
        }
    }

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentOptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar must be set as the action bar before the title and up-indicator calls below,
        // or supportActionBar is null and they do nothing.
        setSupportActionBar(binding.toolbarPaymentOption.toolbar)

        // Initialize helpers using binding directly
        paymentHelper = RazorpayPaymentHandler(this, binding.wvRazorpay)

        // The home button uses a close icon; onOptionsItemSelected finishes on it.
        supportActionBar?.title = getString(R.string.payment_option)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)

        // Caller must be read before the amount setup below, which chooses its source from it.
        if (intent.hasExtra("CALLER")) caller = intent.getStringExtra("CALLER")

        // The add-money flow takes its amount from PAYABLE_AMOUNT with no discount, so all three
        // amounts show the same value and the discount shows "0".
        if (caller == "activities.AddOyeMoneyPlusActivity") {
            payableAmount = intent.getStringExtra("PAYABLE_AMOUNT")
            originalPayableAmount = payableAmount
            amount = payableAmount
            discountAmount = "0"
            originalDiscountAmount = "0"
        } else {
            // The subscription flow requires this extra; the cast to non-null Subscription throws
            // if it is missing.
            subscription = intent.getSerializableExtra("com.weldaria.oyerider.model.subscription") as Subscription
            amount = subscription?.price
            payableAmount = subscription?.selling_price
            originalPayableAmount = payableAmount
            discountAmount = subscription?.money_saved
            originalDiscountAmount = discountAmount
        }
        // Each value is formatted only when non-null; a null clears its TextView.
        binding.tvAmount.text = amount?.let { formatCurrency(it) }
        binding.tvDiscount.text = discountAmount?.let { formatCurrency(it) }
        binding.tvPayableAmount.text = payableAmount?.let { formatCurrency(it) }

        // The list needs a layout manager and adapter before filled data arrives from
        // paymentOptions.
        binding.rvPaymentModes.layoutManager = LinearLayoutManager(this)
        binding.rvPaymentModes.adapter = adapter
        // Both promocode views route to onClick.
        binding.tvPromocodeAndOffers.setOnClickListener(this)
        binding.ivCancelPromocode.setOnClickListener(this)

        // Observers are registered after paymentHelper exists; if it were null, observeForRazorpay
        // would attach nothing and gateway outcomes would go unhandled.
        observeForRazorpay()
        observeForWalletViewModel()
        observeForPassViewModel()
    }

    /**
     * Cancels the IO scope before the activity is torn down, stopping unfinished analytics and
     * requests launched from it.
     */
    override fun onDestroy() { scope.cancel(); super.onDestroy() }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button finishes, and super still runs to return the default result.
        if (item.itemId == android.R.id.home)finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Permission results are also forwarded to the Razorpay object after default handling, like
     * activity results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        paymentHelper?.razorpay?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
