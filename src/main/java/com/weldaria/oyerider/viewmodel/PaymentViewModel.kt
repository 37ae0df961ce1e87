/*
 * Payment and wallet requests go from the screens to a PaymentService repository, and their
 * results come back as LiveData values. Each public method passes the repository an anonymous
 * ResponseCallback. On success that callback casts the reply to a model, or parses its text into a
 * JSONObject, and posts it to one LiveData. Failures post to requestFailed, errorMessage, otpError
 * or errorCode, depending on the method. The checksum path is chained: requestPaytmChecksum hands
 * the server's Data to startPaytmTransaction, which runs the Paytm SDK flow and reports through
 * paymentStatus and errorMessage.
 */
package com.weldaria.oyerider.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.weldaria.oyerider.api.PaymentService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.PaymentOptionsResponse
import com.weldaria.oyerider.model.RazorpayOrderModel
import com.weldaria.oyerider.model.paytm.Data
import com.weldaria.oyerider.model.paytm.PaytmBalanceResponse
import com.weldaria.oyerider.model.paytm.PaytmChecksumResponse
import com.weldaria.oyerider.model.paytm.PaytmGenerateOTPResponse
import com.weldaria.oyerider.model.paytm.PaytmVerifyOTPResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.analytics
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import org.json.JSONObject

class PaymentViewModel : ViewModel() {
    /**
     * One repository per ViewModel instance, shared by every request method below.
     */
    private val repository = PaymentService()
    /**
     * Assigned only inside startPaytmTransaction, so reading it before a checksum response has
     * arrived throws UninitializedPropertyAccessException.
     */
    private lateinit var paytmService: PaytmPGService
    /**
     * Request codes chosen by the caller; the methods that report failure through errorCode post
     * back whichever code they were given, so one observer can tell which request failed.
     */
    val requestBalance = 100
    val requestCards = 107
    val connectOyeMoneyPlusRequest = 112
    val requestDeLink = 103
    /**
     * The default requestCode for fetchPaymentOptions.
     */
    val requestDefault = 113
    val requestFetchOptions = 101
    val requestGenerateOrder = 102
    val requestGenerateOtp = 111
    val requestProfile = 110
    val requestTransactions = 108
    val requestVerifyOtp = 109
    val requestVerifyPayment = 105

    /**
     * All of these are written with postValue, so callbacks may run on any thread; observers
     * receive values on the main thread, and two quick posts may deliver only the last.
     */
    val balanceResponse = MutableLiveData<PaytmBalanceResponse>()
    val cardsJson = MutableLiveData<JSONObject>()
    val delinked = MutableLiveData<Boolean>()
    /**
     * Holds a request code such as requestFetchOptions, not a server or HTTP status.
     */
    val errorCode = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()
    val orderJson = MutableLiveData<JSONObject>()
    val otpError = MutableLiveData<String>()
    val otpResponse = MutableLiveData<PaytmGenerateOTPResponse>()
    val pageJson = MutableLiveData<JSONObject>()
    val paymentOptions = MutableLiveData<PaymentOptionsResponse>()
    /**
     * Carries the amount string on a successful transaction, "KYC_NOT_LINKED" for the KYC response
     * code, and null for any other status.
     */
    val paymentStatus = MutableLiveData<String>()
    /**
     * Set to true on transport failures only, and never reset to false in this class.
     */
    val requestFailed = MutableLiveData<Boolean>()
    val razorpayOrder = MutableLiveData<RazorpayOrderModel>()
    val transactionsJson = MutableLiveData<JSONObject>()
    val walletJson = MutableLiveData<JSONObject>()
    val walletLinked = MutableLiveData<Boolean>()



    /**
     * Builds the SDK order from the server-signed Data, picks the SDK environment and starts the
     * payment screen; every outcome returns through the callback object.
     */
    private fun startPaytmTransaction(data: Data, context: Context) {
        // The preference defaults to true, so production is used unless it was explicitly stored
        // as false.
        paytmService = if (SessionPrefs.getBoolean("paytm_prod_env", true)) {
            PaytmPGService.getProductionService()
        } else {
            PaytmPGService.getStagingService()
        }
        // Each value is copied unchanged from the checksum response under the parameter key the
        // PaytmOrder map is read with.
        val txnMap = HashMap<String, String>().apply {
            put("MID", data.MID)
            put("REQUEST_TYPE", data.REQUEST_TYPE)
            put("ORDER_ID", data.ORDER_ID)
            put("CUST_ID", data.CUST_ID)
            put("TXN_AMOUNT", data.TXN_AMOUNT)
            put("CHANNEL_ID", data.CHANNEL_ID)
            put("INDUSTRY_TYPE_ID", data.INDUSTRY_TYPE_ID)
            put("WEBSITE", data.WEBSITE)
            put("CALLBACK_URL", data.CALLBACK_URL)
            put("SSO_TOKEN", data.SSO_TOKEN)
            put("CHECKSUMHASH", data.CHECKSUMHASH)
        }
        val transactionService = PaytmOrder(txnMap)
        // The order is given to the same service instance before the transaction is started on it.
        paytmService.initialize(transactionService, null)
        paytmService.startPaymentTransaction(context, true, true, object : PaytmPaymentTransactionCallback {
            // Only logs an event; no LiveData is posted, so observers are not told about a
            // back-press abort.
            override fun onBackPressedCancelTransaction() {
                context.analytics().logEvent(AnalyticsEvents.paytmTransactionAborted)
            }

            override fun networkNotAvailable() {
                context.analytics().logEvent(AnalyticsEvents.paytmNetworkNotAvailable)
                errorMessage.postValue("Network Not Available")
            }

            // The errorMessage parameter shadows the LiveData field, so the qualified
            // this@PaymentViewModel reference is needed to reach the field.
            override fun onErrorLoadingWebPage(
                errorCode: Int,
                errorMessage: String?,
                inResponse: String?
            ) {
                context.analytics().logEvent(AnalyticsEvents.paytmPageLoadError)
                this@PaymentViewModel.errorMessage.postValue(errorMessage)
            }

            override fun onTransactionCancel(
                inErrorMessage: String?,
                inResponse: Bundle?
            ) {
                context.analytics().logEvent(AnalyticsEvents.paytmTransactionCancelled)
                errorMessage.postValue(inErrorMessage)
            }

            override fun clientAuthenticationFailed(inErrorMessage: String?) {
                context.analytics().logEvent(AnalyticsEvents.paytmClientError)
                errorMessage.postValue(inErrorMessage)
            }

            // Example: STATUS "TXN_SUCCESS" with TXNAMOUNT "150.00" posts "150.00". A null Bundle
            // or a missing STATUS posts nothing. A null RESPCODE fails the null-safe equals check
            // and falls through to posting null.
            override fun onTransactionResponse(inResponse: Bundle?) {
                val txnStatus = inResponse?.getString("STATUS")
                val txnAmount = inResponse?.getString("TXNAMOUNT")
                val resCode = inResponse?.getString("RESPCODE")
                if (txnStatus != null) {
                    if (txnStatus == "TXN_SUCCESS") {
                        paymentStatus.postValue(txnAmount)
                    } else if (resCode.equals("163")) {
                        // response code 163 is reported as a wallet without linked KYC
                        paymentStatus.postValue("KYC_NOT_LINKED")
                    } else {
                        paymentStatus.postValue(null)
                    }
                }
            }

            // Logged under the same analytics event as onTransactionCancel.
            override fun someUIErrorOccurred(inErrorMessage: String?) {
                context.analytics().logEvent(AnalyticsEvents.paytmTransactionCancelled)
                errorMessage.postValue(inErrorMessage)
            }
        })
    }

    /**
     * The reply is cast to PaytmBalanceResponse, so any other type throws ClassCastException
     * inside the callback.
     */
    fun fetchBalance(requestCode: Int) {
        repository.getPaytmBalance(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                errorMessage.postValue(message)
            }

            override fun onResponse(response: Any) {
                balanceResponse.postValue(response as PaytmBalanceResponse)
            }
        })
    }

    /**
     * Both failure kinds post only the request code, and the message is dropped; a reply whose
     * text is not a JSON object makes JSONObject throw JSONException.
     */
    fun fetchTransactions(requestCode: Int, pageNo: String, moneyType: String) {
        repository.getWalletHistory(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                errorCode.postValue(requestCode)
            }

            override fun onResponse(response: Any) {
                val jsonObj = JSONObject(response.toString())
                transactionsJson.postValue(jsonObj)
            }
        }, pageNo, moneyType)
    }

    /**
     * A parsed wallet-details reply goes to walletJson; transport failures and API errors are
     * reported separately.
     */
    fun fetchProfile() {
        repository.getWalletDetails(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                errorMessage.postValue(message)
            }

            override fun onResponse(response: Any) {
                val jsonObj = JSONObject(response.toString())
                walletJson.postValue(jsonObj)
            }
        })
    }

    /**
     * The payment id, order id and signature are forwarded unchanged, and the verification reply
     * is parsed into orderJson.
     */
    fun verifyPayment(
        requestCode: Int,
        enforcePayment: Boolean,
        paymentId: String,
        orderId: String,
        signature: String
    ) {
        repository.verifyRazorpayPayment(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                errorCode.postValue(requestCode)
            }

            override fun onResponse(response: Any) {
                val jsonObj = JSONObject(response.toString())
                orderJson.postValue(jsonObj)
            }
        }, enforcePayment, paymentId, orderId, signature)
    }

    /**
     * On success the token is saved to SessionPrefs before walletLinked is posted, so an observer
     * reacting to true can already read the stored token.
     */
    fun verifyOtp(
        requestCode: Int,
        otp: String,
        state: String
    ) {
        repository.verifyPaytmOtp(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                otpError.postValue(message)
            }

            override fun onResponse(response: Any) {
                val resp = response as PaytmVerifyOTPResponse
                SessionPrefs.setPaytmAccessToken(resp.paytm_token)
                walletLinked.postValue(true)
            }
        }, otp, state)
    }

    /**
     * Nullable arguments are passed straight through, and the reply is cast to RazorpayOrderModel.
     */
    fun createOrder(
        requestCode: Int,
        amount: String?,
        couponCode: String?,
        paymentMethod: String?,
        paymentSubMethod: String?
    ) {
        repository.createRazorpayOrder(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                errorCode.postValue(requestCode)
            }

            override fun onResponse(response: Any) {
                razorpayOrder.postValue(response as RazorpayOrderModel)
            }
        }, amount, couponCode, paymentMethod, paymentSubMethod)
    }

    /**
     * The context is kept by the callback until the checksum reply arrives and is then used to
     * launch the payment screen; API errors go to otpError, not errorMessage.
     */
    fun requestPaytmChecksum(
        requestCode: Int,
        amount: String,
        context: Context
    ) {
        repository.requestPaytmChecksum(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                otpError.postValue(message)
            }

            override fun onResponse(response: Any) {
                val resp = response as PaytmChecksumResponse
                startPaytmTransaction(resp.data, context)
            }
        }, amount)
    }

    /**
     * Calls the repository's createWallet and posts the parsed reply to cardsJson; transport
     * failures post the request code, while API errors go to otpError.
     */
    fun fetchCards(requestCode: Int) {
        repository.createWallet(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                otpError.postValue(message)
            }

            override fun onResponse(response: Any) {
                val jsonObj = JSONObject(response.toString())
                cardsJson.postValue(jsonObj)
            }
        })
    }

    /**
     * Sets up the rider's Oye Money Plus wallet; the answer arrives in cardsJson, as for fetchCards.
     */
    fun connectOyeMoneyPlus(requestCode: Int) = fetchCards(requestCode)

    /**
     * Sends the fixed "de-link" argument; the reply body is ignored and only delinked is set to
     * true.
     */
    fun deLinkWallet(requestCode: Int) {
        repository.confirmPaytmDelink(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                otpError.postValue(message)
            }

            override fun onResponse(response: Any) {
                delinked.postValue(true)
            }
        }, "de-link")
    }

    /**
     * The referral code is forwarded as given, and the reply is cast into otpResponse.
     */
    fun generateOtp(
        requestCode: Int,
        referralCode: String
    ) {
        repository.generatePaytmOtp(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onError(message: String) {
                otpError.postValue(message)
            }

            override fun onResponse(response: Any) {
                otpResponse.postValue(response as PaytmGenerateOTPResponse)
            }
        }, referralCode)
    }

    /**
     * Each page of history is parsed into pageJson; both kinds of failure report only the request
     * code.
     */
    fun fetchPage(requestCode: Int, pageNo: String) {
        repository.getOyeMoneyHistory(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                errorCode.postValue(requestCode)
            }

            override fun onResponse(response: Any) {
                val jsonObj = JSONObject(response.toString())
                pageJson.postValue(jsonObj)
            }
        }, pageNo)
    }

    /**
     * numOfTip has no default, so omitting requestCode requires a named argument:
     * fetchPaymentOptions(numOfTip = 2) posts 113 to errorCode on failure.
     */
    fun fetchPaymentOptions(
        requestCode: Int = requestDefault,
        numOfTip: Int?
    ) {
        repository.getPaymentModes(object : ResponseCallback {
            override fun onFailure(t: Throwable?) {
                errorCode.postValue(requestCode)
            }

            override fun onError(message: String) {
                errorCode.postValue(requestCode)
            }

            override fun onResponse(response: Any) {
                paymentOptions.postValue(response as PaymentOptionsResponse)
            }
        }, numOfTip)
    }
}
