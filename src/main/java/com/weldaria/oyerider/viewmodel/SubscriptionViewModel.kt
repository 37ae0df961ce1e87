/*
 * Drives subscription screens through a single SubscriptionApi. It lists plans and regions, loads
 * one subscription or a region's subscriptions, starts a purchase or buy-now flow, and creates and
 * verifies a Razorpay payment order. Each method hands the repository an anonymous
 * ResponseCallback that casts the success to a model and posts it to a LiveData. Errors post true
 * to requestFailed, and where the callback overrides onError(String), the text goes to
 * errorMessage. Only loadRegions also posts an ErrorModel carrying its request code, and
 * subscriptionDetailsResult is fed by two different methods.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.SubscriptionApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BuyNowButtonResponse
import com.weldaria.oyerider.model.BuySubscriptionResponse
import com.weldaria.oyerider.model.ErrorModel
import com.weldaria.oyerider.model.RazorpayOrderModel
import com.weldaria.oyerider.model.RegionsResponse
import com.weldaria.oyerider.model.SubscriptionListResponse
import org.json.JSONObject

class SubscriptionViewModel : ViewModel() {

    /**
     * One repository per ViewModel instance, reused by every method below.
     */
    private val repository = SubscriptionApi()

    // ================= Request Codes =================

    val requestCodeSubscriptionList = 100
    /**
     * Public codes that callers pass into the matching methods.
     */
    val requestCodeBuySubscription = 101
    val requestCodeRazorpayOrder = 102
    val requestCodeBuyNow = 104
    val requestCodeRegions = 105
    val requestCodeSubscriptionHistory = 106
    val requestCodeSubscriptionDetails = 107
    /**
     * Private codes used only as default arguments of createRazorpayOrder and
     * createPaymentRequest.
     */
    private val requestCodePaymentOrder = 109
    private val requestCodeSubscriptionPlans = 110

    // ================= LiveData =================

    val requestFailed = MutableLiveData<Boolean>()
    /**
     * Holds the message text from onError(String), separate from the Boolean flag so the UI can
     * show it.
     */
    val errorMessage = MutableLiveData<String>()

    val subscriptionListResult = MutableLiveData<SubscriptionListResponse>()
    val regionsResult = MutableLiveData<RegionsResponse>()
    /**
     * Same model type as subscriptionListResult but a separate LiveData, so loading history does
     * not fire plan-list observers.
     */
    val subscriptionHistoryResult = MutableLiveData<SubscriptionListResponse>()
    val buySubscriptionResult = MutableLiveData<BuySubscriptionResponse>()
    /**
     * Written by both loadActiveSubscription and loadSubscriptionDetails, so the latest of the two
     * responses wins.
     */
    val subscriptionDetailsResult = MutableLiveData<SubscriptionListResponse>()
    val buyNowButtonResult = MutableLiveData<BuyNowButtonResponse>()

    // ================= Actions =================

    fun loadSubscriptionPlans(requestCode: Int) {

        repository.fetchSubscriptionList(object : ResponseCallback {

            override fun onResponse(response: Any) {

                subscriptionListResult.postValue(
                    response as SubscriptionListResponse
                )

            }

            override fun onError(e: Throwable?) {

                // The Throwable is dropped. LiveData notifies observers even when the same true is
                // posted again, so every failure still reaches them.
                requestFailed.postValue(true)

            }

            override fun onFailure(t: Throwable?) {
            }

            override fun onError(message: String) {

                errorMessage.postValue(message)

            }

        })

    }

    fun loadRegions(requestCode: Int) {

        repository.fetchRegions(object : ResponseCallback {

            override fun onResponse(response: Any) {

                regionsResult.postValue(
                    response as RegionsResponse
                )

            }

            override fun onError(e: Throwable?) {

                requestFailed.postValue(true)


                // A fresh ErrorModel is built on each failure and tagged with the caller's code so
                // errorResult observers know the regions call failed. errorResult is declared
                // lower in the class but is set up at construction, before any callback can run.
                val error = ErrorModel()
                error.requestCode = requestCode
                errorResult.postValue(error)

            }

            override fun onFailure(t: Throwable?) {
            }

            override fun onError(message: String) {

                errorMessage.postValue(message)

            }

        })

    }

    fun loadActiveSubscription(
        requestCode: Int,
        subscriptionId: Int
    ) {

        // The subscriptionId is sent to the repository, and the result lands in the same LiveData
        // as loadSubscriptionDetails.
        repository.fetchSubscriptionById(object : ResponseCallback {

            override fun onResponse(response: Any) {

                subscriptionDetailsResult.postValue(
                    response as SubscriptionListResponse
                )

            }

            override fun onError(e: Throwable?) {

                requestFailed.postValue(true)

            }

            override fun onFailure(t: Throwable?) {
            }

            override fun onError(message: String) {

                errorMessage.postValue(message)

            }

        }, subscriptionId)

    }

    fun loadSubscriptionHistory(
        requestCode: Int,
        regionCode: String?,
        isActive: Boolean
    ) {

        // The nullable regionCode and the isActive flag are forwarded unchanged, and results go to
        // subscriptionHistoryResult.
        repository.fetchRegionSubscriptions(
            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    subscriptionHistoryResult.postValue(
                        response as SubscriptionListResponse
                    )

                }

                override fun onError(e: Throwable?) {

                    requestFailed.postValue(true)

                }

                override fun onFailure(t: Throwable?) {
                }

                override fun onError(message: String) {

                    errorMessage.postValue(message)

                }

            },
            regionCode,
            isActive
        )

    }

    fun buySubscription(
        requestCode: Int,
        paymentMode: String,
        subscriptionId: Int,
        couponCode: String?
    ) {

        // The nullable couponCode is passed through as-is, and the response must be a
        // BuySubscriptionResponse or the cast throws.
        repository.initiatePayment(
            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    buySubscriptionResult.postValue(
                        response as BuySubscriptionResponse
                    )

                }

                override fun onError(e: Throwable?) {

                    requestFailed.postValue(true)

                }

                override fun onFailure(t: Throwable?) {
                }

                override fun onError(message: String) {

                    errorMessage.postValue(message)

                }

            },
            paymentMode,
            subscriptionId,
            couponCode
        )
    }

    fun loadSubscriptionDetails(
        requestCode: Int,
        subscriptionId: Int
    ) {

        repository.fetchSubscriptionPlan(
            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    subscriptionDetailsResult.postValue(
                        response as SubscriptionListResponse
                    )

                }

                override fun onError(e: Throwable?) {

                    requestFailed.postValue(true)

                }

                override fun onFailure(t: Throwable?) {
                }

                override fun onError(message: String) {

                    errorMessage.postValue(message)

                }

            },
            subscriptionId
        )
    }

    fun buyNow(
        requestCode: Int,
        planId: Int
    ) {

        // Only the planId is sent, and the response must be a BuyNowButtonResponse.
        repository.fetchBuyNowButton(
            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    buyNowButtonResult.postValue(
                        response as BuyNowButtonResponse
                    )

                }

                override fun onError(e: Throwable?) {

                    requestFailed.postValue(true)

                }

                override fun onFailure(t: Throwable?) {
                }

                override fun onError(message: String) {

                    errorMessage.postValue(message)

                }

            },
            planId
        )
    }

    fun createRazorpayOrder(
        requestCode: Int = requestCodePaymentOrder,
        orderType: String?,
        couponCode: String?,
        subscriptionId: Int?,
        paymentMethod: String?,
        paymentSubMethod: String?
    ) {
        // All five order fields are nullable and are forwarded in parameter order. On error this
        // callback posts only requestFailed, with no message.
        repository.createPaymentOrder(
            object : ResponseCallback {
                override fun onResponse(response: Any) {
                    razorpayOrderResult.postValue(response as RazorpayOrderModel)
                }

                override fun onError(e: Throwable?) {
                    requestFailed.postValue(true)
                }

                override fun onFailure(t: Throwable?) {
                }
            },
            orderType, couponCode, subscriptionId, paymentMethod, paymentSubMethod
        )
    }

    fun createPaymentRequest(
        requestCode: Int = requestCodeSubscriptionPlans,
        dataId: String?,
        paymentId: String?,
        orderId: String?,
        paymentStatus: String?,
        isSubscription: Boolean
    ) {

        repository.verifyPayment(object : ResponseCallback {
            override fun onResponse(response: Any) {
                // The repository must supply a JSONObject, since the cast is direct and nothing is
                // parsed.
                paymentJsonResult.postValue(response as JSONObject)
            }

            override fun onError(e: Throwable?) {
                requestFailed.postValue(true)
            }

            override fun onFailure(t: Throwable?) {
            }
        }, dataId, orderId, paymentId, paymentStatus, isSubscription)
    }

    /**
     * Not lazy, so it is created with the other properties when the ViewModel is constructed.
     */
    val errorResult = MutableLiveData<ErrorModel>()

    /**
     * by lazy creates the LiveData on first read, whether an observer subscribes or the callback
     * posts. The default lazy mode is synchronized, so both threads get the same instance.
     */
    val razorpayOrderResult: MutableLiveData<RazorpayOrderModel> by lazy {
        MutableLiveData()
    }

    val paymentJsonResult: MutableLiveData<JSONObject> by lazy {
        MutableLiveData()
    }

}
