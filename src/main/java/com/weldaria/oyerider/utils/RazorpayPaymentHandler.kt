/*
 * Wraps a Razorpay client bound to an Activity to start card, netbanking, UPI and wallet payments,
 * and reports results through LiveData. Construction loads UPI-capable apps, attaches the WebView
 * if one is given, and fetches payment methods on an IO coroutine, which fills the bank and wallet
 * lists. Each start method builds a shared base JSON, adds keys for its method, and passes it to
 * validateAndSubmit, which submits only after validation passes. The payment callbacks post the
 * outcome to genericLiveData and log an analytics event built in one reused map.
 */
package com.weldaria.oyerider.utils

import android.app.Activity
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.razorpay.ApplicationDetails
import com.razorpay.BaseRazorpay
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.razorpay.RzpUpiSupportedAppsCallback
import com.razorpay.ValidateVpaCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/**
 * When a WebView is passed, init attaches it to the Razorpay client.
 */
class RazorpayPaymentHandler(private val activity: Activity, view: WebView? = null) :
    PaymentResultWithDataListener {

    fun getWalletLogoUrlFor(walletName: String): String = razorpay.getWalletLogoUrl(walletName)

    private fun attachWebView(view: WebView) {
        razorpay.setWebView(view)
    }

    /**
     * With stripSpaces true, "4111 1111" is checked as "41111111".
     */
    fun isValidCard(cardNumber: String, stripSpaces: Boolean): Boolean =
        razorpay.isValidCardNumber(if (stripSpaces) stripCardSpaces(cardNumber) else cardNumber)

    fun validateVpa(vpa: String, validateVpaCallback: ValidateVpaCallback) =
        razorpay.isValidVpa(vpa, validateVpaCallback)

    fun handleBackPress() {
        razorpay.onBackPressed()
    }
    fun startCardPayment(
        amount: String,
        cardName: String?,
        cardNumber: String?,
        expiryMonth: String?,
        expiryYear: String?,
        cvv: String?,
        orderId: String,
        currency: String
    ) {
        // Card fields go in as flat "card[...]" keys on the base options; a null argument is
        // passed to put unchanged.
        val options = buildBaseOptions(amount, orderId, currency).apply {
            put("method", "card")
            put("card[name]", cardName)
            put("card[number]", cardNumber)
            put("card[expiry_month]", expiryMonth)
            put("card[expiry_year]", expiryYear)
            put("card[cvv]", cvv)
        }
        validateAndSubmit(options)
    }

    fun startNetbankingPayment(
        amount: String,
        bankCode: String?,
        orderId: String,
        currency: String
    ) {
        val options = buildBaseOptions(amount, orderId, currency).apply {
            put("method", "netbanking")
            put("bank", bankCode)
        }
        validateAndSubmit(options)
    }

    fun startVpaPayment(amount: String, orderId: String, currency: String?, vpa: String?) {
        val options = buildBaseOptions(amount, orderId, currency).apply {
            put("method", "upi")
            put("vpa", vpa)
        }
        validateAndSubmit(options)
    }

    fun startUpiIntent(
        amount: String,
        currency: String,
        packageName: String?,
        orderId: String
    ) {
        val options = buildBaseOptions(amount, orderId, currency).apply {
            // A given package name targets one UPI app; with null, the same two-entry array sets
            // both the preferred and the other app order.
            if (packageName != null) {
                put("upi_app_package_name", packageName)
            } else {
                val appsOrder: JSONArray = JSONArray().apply {
                    put("in.org.npci.upiapp")
                    put("com.snapwork.hdfc")
                }
                put("preferred_apps_order", appsOrder)
                put("other_apps_order", appsOrder)
            }
            put("method", "upi")
            put("_[flow]", "intent")
            put("display_logo", true)
        }
        validateAndSubmit(options)
    }

    fun startWalletPayment(
        amount: String,
        walletName: String,
        currency: String,
        orderId: String
    ) {
        val options = buildBaseOptions(amount, orderId, currency).apply {
            put("method", "wallet")
            put("wallet", walletName)
        }
        validateAndSubmit(options)
    }

    /**
     * Kotlin runs initializers in textual order, so this must stay above the init block, which
     * uses it.
     */
    val razorpay = Razorpay(activity)
    /**
     * upiAppPackageNames and upiAppIcons are appended together per app, so equal indexes describe
     * the same app; nothing here clears them.
     */
    val upiAppPackageNames = arrayListOf<String?>()
    val upiAppIcons = arrayListOf<String?>()
    /**
     * bankCodes and bankNames are filled in step from the netbanking object, so the same index
     * pairs a bank name with its code.
     */
    val bankCodes = arrayListOf<String?>()

    val walletNames = arrayListOf<String?>()
    val bankNames = arrayListOf<String>()
    /**
     * Posted true once the UPI app lookup answers, even with no apps, and false only if the lookup
     * throws.
     */
    val booleanLiveData by lazy { MutableLiveData<Boolean>() }
    val stringLiveData by lazy { MutableLiveData<String>() }
    /**
     * Carries an error message String on failure, or the PaymentData on success.
     */
    val genericLiveData by lazy { MutableLiveData<Any>() }

    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        loadUpiSupportedApps()
        view?.let {
            attachWebView(it)
        }
        // The fetch runs on the IO dispatcher, so the bank and wallet lists can still be empty
        // right after construction.
        scope.launch {
            fetchPaymentMethods()
        }
    }

    override fun onPaymentError(code: Int, message: String?, data: PaymentData?) {
        genericLiveData.postValue(message)
        ToastUtils.log("on payment- error",message)
        scope.launch {
            clearPaymentMap()
            paymentData.put(
                AnalyticsEvents.AnalyticsKeys.errorMessage(),
                message.toString()
            )
            analytics(activity).logEvent(AnalyticsEvents.EventNames.paymentError(), paymentData)
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, data: PaymentData?) {
        ToastUtils.log("on payment- success",razorpayPaymentId)
        scope.launch {
            // The map is shared by both callbacks and cleared first, so keys from an earlier event
            // are not sent again.
            clearPaymentMap()
            paymentData.put(
                AnalyticsEvents.AnalyticsKeys.orderId(),
                data?.orderId.toString()
            )
            paymentData.put(
                AnalyticsEvents.AnalyticsKeys.paymentData(),
                data?.data.toString()
            )

            analytics(activity).logEvent(AnalyticsEvents.EventNames.paymentSuccess(), paymentData)
        }
        genericLiveData.postValue(data)
    }

    private fun validateAndSubmit(options: JSONObject) {
        // submit runs only from onValidationSuccess, so options that fail validation never reach
        // the gateway.
        razorpay.validateFields(options, object : BaseRazorpay.ValidationListener {
            override fun onValidationSuccess() {
                razorpay.submit(options, this@RazorpayPaymentHandler)
            }

            override fun onValidationError(error: Map<String, String>?) {
                // Observers get only this fixed text; the per-field error map is only logged.
                stringLiveData.postValue("Validation Error ")
                ToastUtils.log("razorpay validation error", error.toString())
            }
        })
    }

    /**
     * Only plain spaces are removed: "4111 1111" gives "41111111".
     */
    fun stripCardSpaces(cardNumber: String): String = cardNumber.replace(" ", "")

    private val paymentData = hashMapOf<String, Any?>()
    private fun clearPaymentMap() {
        paymentData.clear()
    }


    /**
     * With amount "100", orderId "o1" and currency null, the result holds amount, order_id and
     * contact, with no currency key; email is added only when the stored email is non-empty.
     */
    private fun buildBaseOptions(amount: String, orderId: String, currency: String?): JSONObject {
        return JSONObject().apply {
            put("amount", amount)
            put("order_id", orderId)
            if (currency != null) put("currency", currency)
            put("contact", SessionPrefs.getMobile())
            if (SessionPrefs.getEmail().isNotEmpty()) {
                put("email", SessionPrefs.getEmail())
            }
        }
    }

    private fun fetchPaymentMethods() {
        razorpay.getPaymentMethods(object : BaseRazorpay.PaymentMethodsCallback {
            override fun onPaymentMethodsReceived(response: String?) {
                val methods = JSONObject(response)
                val banks: JSONObject = methods.getJSONObject("netbanking")
                val wallets: JSONObject = methods.getJSONObject("wallet")
                val bankKeys = banks.keys()
                // Both lists are cleared before refilling, so a repeat fetch replaces the entries
                // rather than duplicating them.
                bankNames.clear()
                bankCodes.clear()
                // Each netbanking entry adds its key as a name and its value as a code, so
                // {"A":"X"} gives bankNames ["A"] and bankCodes ["X"].
                bankKeys.forEach { key ->
                    bankNames.add(key)
                    bankCodes.add(banks.getString(key))
                }
                val walletKeys = wallets.keys()
                walletNames.clear()
                // Only the wallet keys are kept, since each wallet's value is not read.
                walletKeys.forEach { key ->
                    walletNames.add(key)
                }
            }

            override fun onError(error: String?) {
                ToastUtils.log("razorpay-payment methods",error)
            }
        })
    }

    private fun loadUpiSupportedApps() {
        try {
            BaseRazorpay.getAppsWhichSupportUpi(
                activity,
                object : RzpUpiSupportedAppsCallback {
                    override fun onReceiveUpiSupportedApps(appDetails: List<ApplicationDetails>?) {
                        // Both branches post true, so observers can't tell from this value whether
                        // any UPI app was found.
                        if (appDetails != null && appDetails.isNotEmpty()) {
                            appDetails.forEach {
                                upiAppIcons.add(it.iconBase64)
                                upiAppPackageNames.add(it.packageName)
                            }
                            booleanLiveData.postValue(true)
                        } else {
                            booleanLiveData.postValue(true)
                        }
                    }
                })
        } catch (e: Exception) {
            // Only a thrown exception leads to false.
            booleanLiveData.postValue(false)
            ToastUtils.log("rzp apps support upi",e.toString())
        }
    }

    var pendingVpa: String = ""

    /**
     * Resets pendingVpa to the value it starts with.
     */
    fun clearPendingVpa() {
        pendingVpa = ""
    }
}
