/*
 * Wraps three booking-side endpoints of RiderApi in asynchronous calls that report back through a
 * ResponseCallback. Each method builds its request, enqueues it, and passes the body to onResponse
 * only when the HTTP status is successful and a body exists. An unsuccessful status or an empty
 * body gives onError(null), and a transport or parsing failure gives onError with the throwable,
 * so a caller can tell the two error kinds apart by whether the throwable is null. Results arrive
 * as a typed model or, for coupon validation, as a JSONObject.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.OyeMoneyPlusOfferModel
import com.weldaria.oyerider.model.PromocodeResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BookingOfferService {

    /**
     * All three requests in this class are sent through this proxy.
     */
    private val bookingApi = BookingRetrofit.retrofit.create(RiderApi::class.java)
    private val generalApi = RiderRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * Requests coupon details for the ride described by bookRideModel and hands the
     * PromocodeResponse on unchanged; it does not place a booking. paymentMode must be non-null,
     * because the !! below throws before any request is sent.
     */
    fun submitRideBooking(serverResponse: ResponseCallback, bookRideModel: BookRideModel, bookingSource: Int?) {

        // the API expects "OYE MONEY +" in its underscore form
        var paymentModeValue = bookRideModel.paymentMode!!.mode
        if(paymentModeValue == "OYE MONEY +"){
            paymentModeValue = "OYE_MONEY_PLUS"
        }

        // Stand ids and coordinates are turned into strings by templates, so a missing pickup or
        // destination stand is sent as the text "null".
        bookingApi.getCouponDetails(
            bookRideModel.regionId,
            "${bookRideModel.pickupStand?.id}",
            "${bookRideModel.destinationStand?.id}",
            "${bookRideModel.pickupStand?.lat}",
            "${bookRideModel.pickupStand?.lon}",
            "${bookRideModel.destinationStand?.lat}",
            "${bookRideModel.destinationStand?.lon}",
            bookRideModel.transportationId,
            bookRideModel.rideTypeId,
            paymentModeValue,
            bookingSource)
            .enqueue(object: Callback<PromocodeResponse> {

                override fun onResponse(call: Call<PromocodeResponse>, response: Response<PromocodeResponse>) {

                    // Both checks are needed, because a 2xx reply can still have no body, and the
                    // !! on the next line relies on the null check.
                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body()!!)
                    } else {
                        // A null here marks a reply that was rejected or empty, unlike the
                        // throwable passed on from onFailure.
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<PromocodeResponse>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * regionId may be null and is forwarded as is. The typed offer model reaches the callback
     * unchanged.
     */
    fun getOyeMoneyPlusOffer(serverResponse: ResponseCallback, page: Int, offerType: String, regionId: String?) {

        bookingApi.getCouponOffers(page, offerType, regionId)
            .enqueue(object: Callback<OyeMoneyPlusOfferModel> {

                override fun onResponse(call: Call<OyeMoneyPlusOfferModel>, response: Response<OyeMoneyPlusOfferModel>) {

                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body()!!)
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<OyeMoneyPlusOfferModel>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * Sends the four fields as a request body map. amount may be null and is kept as a null entry
     * in the map.
     */
    fun applyCoupon(serverResponse: ResponseCallback, offerType: String, couponCode: String, amount: String?, orderType: String) {

        val arrayMap = ArrayMap<String, Any?>()

        arrayMap.put("offerType", offerType)
        arrayMap.put("couponCode", couponCode)
        arrayMap.put("amount", amount)
        arrayMap.put("orderType", orderType)

        bookingApi.validateCoupon(arrayMap)
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    if (response.body() != null && response.isSuccessful) {
                        // The JsonElement is turned back into JSON text and parsed again, so the
                        // reply must be a JSON object. An array or primitive body makes the
                        // JSONObject constructor throw inside this callback.
                        serverResponse.onResponse(JSONObject("${response.body()}"))
                    } else {
                        serverResponse.onError(null)
                    }
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

}
