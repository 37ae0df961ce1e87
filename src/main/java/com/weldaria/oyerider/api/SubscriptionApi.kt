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
import l.d_2
import l.f_2
import l.t
import org.json.JSONObject

class SubscriptionApi {

    /**
     * Each SubscriptionApi instance builds its own pair of clients when it is constructed.
     */
    private var retrofitClient: RiderApi = RiderRetrofit.getRetrofit().b(RiderApi::class.java)
    /**
     * createPaymentOrder and verifyPayment go through this client, built from BookingRetrofit.
     * Every other request in this class uses retrofitClient, built from RiderRetrofit.
     */
    private val authRetrofitClient : RiderApi = BookingRetrofit.getRetrofit().b(RiderApi::class.java)

    /**
     * coupon_code may be null and is handed to buySubscription as it is.
     */
    fun initiatePayment(serverResponse: ResponseCallback, paymentMode: String, subscription_id:Int, coupon_code:String?){
        var call: d_2<BuySubscriptionResponse> = retrofitClient.buySubscription(paymentMode,subscription_id,coupon_code)
        call.P0(BuySubscriptionCallback(serverResponse))
    }

    /**
     * Null arguments are left out of the map, so that key is absent rather than sent as null. For
     * example, orderType "x" and subscriptionId 5 with the rest null give a map of exactly those
     * two keys.
     */
    fun createPaymentOrder(serverResponse: ResponseCallback, orderType:String?,
                           couponCode:String?, subscriptionId:Int?, paymentMethod:String?, paymentSubMethod:String?){
        var map: ArrayMap<String, Any> = ArrayMap()

        if(orderType!=null){map.put("orderType",orderType)}
        if(couponCode!=null){map.put("couponCode",couponCode)}
        if(subscriptionId!=null){map.put("subscriptionId",subscriptionId)}
        if(paymentMethod!=null){map.put("paymentMethod",paymentMethod)}
        if(paymentSubMethod!=null){map.put("paymentSubMethod",paymentSubMethod)}

        var call: d_2<RazorpayOrderModel> = authRetrofitClient.createPaymentOrder(map)
        call.P0(RazorpayOrderCallback(serverResponse))
    }

    fun fetchBuyNowButton(serverResponse: ResponseCallback,subscriptionId: Int){
        var call: d_2<BuyNowButtonResponse> = retrofitClient.getSubscriptionState(subscriptionId)
        call.P0(BuyNowButtonCallback(serverResponse))
    }

    fun fetchSubscriptionList(serverResponse: ResponseCallback){
        var call: d_2<SubscriptionListResponse> = retrofitClient.getMySubscriptions()
        call.P0(SubscriptionListCallback(serverResponse))
    }

    fun fetchSubscriptionById(serverResponse: ResponseCallback, subscriptionId: Int){
        var call: d_2<SubscriptionListResponse> = retrofitClient.selectSubscription(subscriptionId)
        call.P0(SubscriptionByIdCallback(serverResponse))
    }

    fun fetchRegions(serverResponse: ResponseCallback){
        var call: d_2<RegionsResponse> = retrofitClient.getRegions()
        call.P0(RegionsCallback(serverResponse))
    }

    fun fetchSubscriptionPlan(serverResponse: ResponseCallback, regionId: Int){
        var call: d_2<SubscriptionListResponse> = retrofitClient.getMySubscription(regionId)
        call.P0(SubscriptionPlanCallback(serverResponse))
    }

    fun fetchRegionSubscriptions(serverResponse: ResponseCallback, regionId: String?, showGlobal: Boolean){
        // Unlike the payment maps, region_id is put even when regionId is null, which the map's
        // Any? value type allows.
        var map: ArrayMap<String, Any?> = ArrayMap()
        map["region_id"] = regionId
        map["show_global"] = showGlobal

        var call: d_2<SubscriptionListResponse> = retrofitClient.listSubscriptions(map)
        call.P0(RegionSubscriptionsCallback(serverResponse))
    }

    fun verifyPayment(serverResponse: ResponseCallback, orderType:String?,
                 razorpayOrderId:String?, razorpayPaymentId:String?, razorpaySignature:String?, isPaymentSuccess:Boolean){
        var map: ArrayMap<String, Any> = ArrayMap()

        if(orderType !=null){map.put("orderType",orderType)}
        if(razorpayOrderId!=null){map.put("razorpayOrderId",razorpayOrderId)}
        if(razorpayPaymentId!=null){map.put("razorpayPaymentId",razorpayPaymentId)}
        if(razorpaySignature!=null){map.put("razorpaySignature",razorpaySignature)}
        // This key is always present, even when false. Only the four string fields may be missing.
        map.put("isPaymentSuccess",isPaymentSuccess)

        var call: d_2<JsonElement> = authRetrofitClient.validatePaymentOrder(map)
        call.P0(PaymentVerifyCallback(serverResponse))
    }

    class BuySubscriptionCallback(private val serverResponse: ResponseCallback): f_2<BuySubscriptionResponse> {
        override fun a(call: d_2<BuySubscriptionResponse>?, response: t<BuySubscriptionResponse>?) {
            // No status check here. Any non-null body with response.e() goes to onResponse.
            if(response?.a() != null && response.e()){
                serverResponse.onResponse(response.a()!!)
            }else{
                serverResponse.onError(null)
            }
        }
        override fun b(call: d_2<BuySubscriptionResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RazorpayOrderCallback(private val serverResponse: ResponseCallback): f_2<RazorpayOrderModel>{
        override fun a(call: d_2<RazorpayOrderModel>, response: t<RazorpayOrderModel>) {
            // The same two checks as the other callbacks, tested in reverse order. The body is
            // passed on without reading any status field.
            if(response.e() && response.a() != null){
                serverResponse.onResponse(response.a()!!)
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<RazorpayOrderModel>, t: Throwable) {
            serverResponse.onError(t)
        }
    }

    class BuyNowButtonCallback(private val serverResponse: ResponseCallback): f_2<BuyNowButtonResponse>{
        override fun a(call: d_2<BuyNowButtonResponse>?, response: t<BuyNowButtonResponse>?) {
            if(response?.a() != null && response.e()){
                // A body whose status is false goes to onServerError with its message, never to
                // onResponse.
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<BuyNowButtonResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class SubscriptionListCallback(private val serverResponse: ResponseCallback): f_2<SubscriptionListResponse>{
        override fun a(call: d_2<SubscriptionListResponse>?, response: t<SubscriptionListResponse>?) {
            if(response?.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class SubscriptionByIdCallback(private val serverResponse: ResponseCallback): f_2<SubscriptionListResponse>{
        override fun a(call: d_2<SubscriptionListResponse>?, response: t<SubscriptionListResponse>?) {
            if(response?.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }
        }

        override fun b(call: d_2<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RegionsCallback(private val serverResponse: ResponseCallback): f_2<RegionsResponse>{
        override fun a(call: d_2<RegionsResponse>?, response: t<RegionsResponse>?) {
            if(response?.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<RegionsResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class SubscriptionPlanCallback(private val serverResponse: ResponseCallback): f_2<SubscriptionListResponse> {
        override fun a(call: d_2<SubscriptionListResponse>?, response: t<SubscriptionListResponse>?) {
            if(response?.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class RegionSubscriptionsCallback(private val serverResponse: ResponseCallback): f_2<SubscriptionListResponse> {
        override fun a(call: d_2<SubscriptionListResponse>?, response: t<SubscriptionListResponse>?) {
            if(response?.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }
        }

        override fun b(call: d_2<SubscriptionListResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class PaymentVerifyCallback(private val serverResponse: ResponseCallback): f_2<JsonElement>{
        override fun a(call: d_2<JsonElement>, response: t<JsonElement>) {
            if(response.a() != null && response.e()){
                // The body must be a JSON object. If it is an array or a primitive, the JSONObject
                // constructor throws JSONException here.
                serverResponse.onResponse(JSONObject(response.a().toString()))
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<JsonElement>, t: Throwable) {
            serverResponse.onError(t)
        }
    }
}
