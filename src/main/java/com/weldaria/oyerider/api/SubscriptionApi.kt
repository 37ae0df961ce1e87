/*
 * Sends subscription, region and payment-order requests and reports each asynchronous result
 * through a ResponseCallback. Every public method builds its arguments or a map, gets a Call from
 * RiderApi and enqueues it with a nested callback, so results arrive later and never as return
 * values. Two clients are held per instance: payment order creation and verification go through
 * the one built on BookingRetrofit, everything else through RiderRetrofit. Most callbacks split
 * outcomes three ways, onResponse, onServerError when the body's status is false, and onError for
 * empty, non-2xx or failed calls, while the buy, order and verify callbacks skip the status check.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BuyNowButtonResponse
import com.weldaria.oyerider.model.BuySubscriptionResponse
import com.weldaria.oyerider.model.RazorpayOrderModel
import com.weldaria.oyerider.model.RegionsResponse
import com.weldaria.oyerider.model.SubscriptionListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONObject

class SubscriptionApi {

    /**
     * Each SubscriptionApi instance creates its own pair of RiderApi proxies; both expose the same
     * methods, so which field a method calls decides which Retrofit setup carries the request.
     */
    private var retrofitClient: RiderApi = RiderRetrofit.retrofit.create(RiderApi::class.java)
    private val authRetrofitClient : RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * coupon_code is passed through as given, null included, and the reply is handled by
     * BuySubscriptionCallback without any status check.
     */
    fun initiatePayment(serverResponse: ResponseCallback, paymentMode: String, subscription_id:Int, coupon_code:String?){
        var call: Call<BuySubscriptionResponse> = retrofitClient.buySubscription(paymentMode,subscription_id,coupon_code)
        call.enqueue(BuySubscriptionCallback(serverResponse))
    }

    /**
     * Only non-null arguments become map entries, so an absent value is left out rather than sent
     * as null; for example subscriptionId 12 and paymentMethod "upi" with the rest null give a
     * two-entry map.
     */
    fun createPaymentOrder(serverResponse: ResponseCallback, orderType:String?,
                           couponCode:String?, subscriptionId:Int?, paymentMethod:String?, paymentSubMethod:String?){
        var map: ArrayMap<String, Any> = ArrayMap()

        if(orderType!=null){map.put("orderType",orderType)}
        if(couponCode!=null){map.put("couponCode",couponCode)}
        if(subscriptionId!=null){map.put("subscriptionId",subscriptionId)}
        if(paymentMethod!=null){map.put("paymentMethod",paymentMethod)}
        if(paymentSubMethod!=null){map.put("paymentSubMethod",paymentSubMethod)}

        var call: Call<RazorpayOrderModel> = authRetrofitClient.createPaymentOrder(map)
        call.enqueue(RazorpayOrderCallback(serverResponse))
    }

    fun fetchBuyNowButton(serverResponse: ResponseCallback,subscriptionId: Int){
        var call: Call<BuyNowButtonResponse> = retrofitClient.getSubscriptionState(subscriptionId)
        call.enqueue(BuyNowButtonCallback(serverResponse))
    }

    fun fetchSubscriptionList(serverResponse: ResponseCallback){
        var call: Call<SubscriptionListResponse> = retrofitClient.getMySubscriptions()
        call.enqueue(SubscriptionListCallback(serverResponse))
    }

    /**
     * fetchSubscriptionList, fetchSubscriptionById and fetchSubscriptionPlan all yield a
     * SubscriptionListResponse but call different endpoints (getMySubscriptions,
     * selectSubscription, getMySubscription), each with its own callback class.
     */
    fun fetchSubscriptionById(serverResponse: ResponseCallback, subscriptionId: Int){
        var call: Call<SubscriptionListResponse> = retrofitClient.selectSubscription(subscriptionId)
        call.enqueue(SubscriptionByIdCallback(serverResponse))
    }

    fun fetchRegions(serverResponse: ResponseCallback){
        var call: Call<RegionsResponse> = retrofitClient.getRegions()
        call.enqueue(RegionsCallback(serverResponse))
    }

    fun fetchSubscriptionPlan(serverResponse: ResponseCallback, subscriptionId: Int){
        var call: Call<SubscriptionListResponse> = retrofitClient.getMySubscription(subscriptionId)
        call.enqueue(SubscriptionPlanCallback(serverResponse))
    }

    /**
     * Unlike createPaymentOrder, a null regionId is not skipped: region_id is always put in the
     * map, holding null when regionId is null, and show_global is always present.
     */
    fun fetchRegionSubscriptions(serverResponse: ResponseCallback, regionId: String?, showGlobal: Boolean){
        var map: ArrayMap<String, Any?> = ArrayMap()
        map["region_id"] = regionId
        map["show_global"] = showGlobal

        var call: Call<SubscriptionListResponse> = retrofitClient.listSubscriptions(map)
        call.enqueue(RegionSubscriptionsCallback(serverResponse))
    }

    /**
     * The optional payment fields are added only when non-null, while isPaymentSuccess is always
     * added, so a call with every optional argument null still sends a one-entry map holding
     * isPaymentSuccess.
     */
    fun verifyPayment(serverResponse: ResponseCallback, orderType:String?,
                 razorpayOrderId:String?, razorpayPaymentId:String?, razorpaySignature:String?, isPaymentSuccess:Boolean){
        var map: ArrayMap<String, Any> = ArrayMap()

        if(orderType !=null){map.put("orderType",orderType)}
        if(razorpayOrderId!=null){map.put("razorpayOrderId",razorpayOrderId)}
        if(razorpayPaymentId!=null){map.put("razorpayPaymentId",razorpayPaymentId)}
        if(razorpaySignature!=null){map.put("razorpaySignature",razorpaySignature)}
        map.put("isPaymentSuccess",isPaymentSuccess)

        var call: Call<JsonElement> = authRetrofitClient.validatePaymentOrder(map)
        call.enqueue(PaymentVerifyCallback(serverResponse))
    }

    class BuySubscriptionCallback(private val serverResponse: ResponseCallback): Callback<BuySubscriptionResponse> {
        override fun onResponse(call: Call<BuySubscriptionResponse>?, response: Response<BuySubscriptionResponse>?) {
            // No status check here. Any non-null body with response.isSuccessful goes to onResponse.
            if(response?.body() != null && response.isSuccessful){
                serverResponse.onResponse(response.body()!!)
            }else{
                serverResponse.onError(null)
            }
        }
        /**
         * onFailure covers cases with no usable HTTP reply, such as a network error or a body that
         * could not be converted, and passes the Throwable on; onError(null) in onResponse marks
         * HTTP-level failures instead.
         */
        override fun onFailure(call: Call<BuySubscriptionResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RazorpayOrderCallback(private val serverResponse: ResponseCallback): Callback<RazorpayOrderModel>{
        override fun onResponse(call: Call<RazorpayOrderModel>, response: Response<RazorpayOrderModel>) {
            // The order of the two tests does not change the outcome: Retrofit gives a null body
            // for every non-2xx reply, so either failing test leads to onError(null). No status
            // flag is read; the order model goes to onResponse as is.
            if(response.isSuccessful && response.body() != null){
                serverResponse.onResponse(response.body()!!)
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<RazorpayOrderModel>, t: Throwable) {
            serverResponse.onError(t)
        }
    }

    class BuyNowButtonCallback(private val serverResponse: ResponseCallback): Callback<BuyNowButtonResponse>{
        override fun onResponse(call: Call<BuyNowButtonResponse>?, response: Response<BuyNowButtonResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                // A 200 reply with status false carries the server's own explanation, so
                // onServerError receives body.message rather than a Throwable; the same three-way
                // split is repeated in each callback below that reads a status field.
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<BuyNowButtonResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    /**
     * SubscriptionListCallback, SubscriptionByIdCallback, SubscriptionPlanCallback and
     * RegionSubscriptionsCallback have identical bodies over the same response type, so changing
     * how one routes results leaves the other three as they were unless each is edited.
     */
    class SubscriptionListCallback(private val serverResponse: ResponseCallback): Callback<SubscriptionListResponse>{
        override fun onResponse(call: Call<SubscriptionListResponse>?, response: Response<SubscriptionListResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class SubscriptionByIdCallback(private val serverResponse: ResponseCallback): Callback<SubscriptionListResponse>{
        override fun onResponse(call: Call<SubscriptionListResponse>?, response: Response<SubscriptionListResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RegionsCallback(private val serverResponse: ResponseCallback): Callback<RegionsResponse>{
        override fun onResponse(call: Call<RegionsResponse>?, response: Response<RegionsResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<RegionsResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class SubscriptionPlanCallback(private val serverResponse: ResponseCallback): Callback<SubscriptionListResponse> {
        override fun onResponse(call: Call<SubscriptionListResponse>?, response: Response<SubscriptionListResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RegionSubscriptionsCallback(private val serverResponse: ResponseCallback): Callback<SubscriptionListResponse> {
        override fun onResponse(call: Call<SubscriptionListResponse>?, response: Response<SubscriptionListResponse>?) {
            if(response?.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    /**
     * Used only by verifyPayment, whose reply is read as a free-form JsonElement rather than a
     * model class.
     */
    class PaymentVerifyCallback(private val serverResponse: ResponseCallback): Callback<JsonElement>{
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if(response.body() != null && response.isSuccessful){
                // The body is turned back into JSON text and reparsed into an org.json JSONObject;
                // the constructor requires object text, so a top-level array or primitive makes it
                // throw JSONException inside this callback.
                serverResponse.onResponse(JSONObject(response.body().toString()))
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onError(t)
        }
    }
}
