/*
 * Sends the two requests of a QR-code ride flow through RiderApi proxies and reports the outcome
 * through a ResponseCallback. requestRideOtp goes through the RiderRetrofit client with the
 * rider's position. bookRide flattens a BookRideModel into a key-value body and posts it through
 * the BookingRetrofit client. Both pass a successful body on as its JSON text, so listeners parse
 * strings rather than models. Both report a failed status or an empty body as onError(null), and a
 * network failure as onError with the throwable.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QrBookingService {

    private val bookingApi = BookingRetrofit.retrofit.create(RiderApi::class.java)
    private val generalApi = RiderRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * lat, lon and locationAccuracy are passed to generateAuthTicket unchanged, as strings.
     */
    fun requestRideOtp(serverResponse: ResponseCallback, lat: String, lon: String, locationAccuracy: String) {

        generalApi.generateAuthTicket(lat, lon, locationAccuracy)
            .enqueue(object: Callback<JsonElement> {

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if (response.body() != null && response.isSuccessful) {
                        // Interpolating the JsonElement gives its JSON text, and that text is what
                        // the listener receives.
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * A missing stand, coupon or payment mode becomes a null entry in the map instead of failing.
     * This differs from the coupon-detail request in BookingOfferService, whose !! rejects a null
     * payment mode.
     */
    fun bookRide(serverResponse: ResponseCallback, bookRideModel: BookRideModel, bookingSource: Int?) {

        val arrayMap = ArrayMap<String, Any?>()
        arrayMap.put("rideTypeId", bookRideModel.rideTypeId)
        arrayMap.put("bookingLat", bookRideModel.currentLatitude)
        arrayMap.put("bookingLon", bookRideModel.currentLongitude)
        arrayMap.put("seats", bookRideModel.seatSelectedCount)
        arrayMap.put("qrCode", bookRideModel.qrCode)

        // the API expects "OYE MONEY +" in its underscore form
        var paymentModeValue = bookRideModel.paymentMode?.mode
        // Only this exact label is rewritten. Any other mode, or null, is sent as it is.
        if(paymentModeValue == "OYE MONEY +"){
            paymentModeValue = "OYE_MONEY_PLUS"
        }
        arrayMap.put("paymentMode", paymentModeValue)

        arrayMap.put("startStandId", bookRideModel.pickupStand?.id)
        arrayMap.put("endStandId", bookRideModel.destinationStand?.id)
        arrayMap.put("startAddress", bookRideModel.pickupStand?.name)
        arrayMap.put("endAddress", bookRideModel.destinationStand?.name)
        arrayMap.put("startLat", bookRideModel.pickupStand?.lat)
        arrayMap.put("startLon", bookRideModel.pickupStand?.lon)
        arrayMap.put("endLat", bookRideModel.destinationStand?.lat)
        arrayMap.put("endLon", bookRideModel.destinationStand?.lon)
        // regionId is converted to an Int before sending, and a null regionId stays null.
        arrayMap.put("regionId", bookRideModel.regionId?.toInt())
        arrayMap.put("transportTypeId", bookRideModel.transportationId)
        arrayMap.put("couponId", bookRideModel.promocodeApplied?.id)
        // VERSION_CODE is the integer build version of the installed app.
        arrayMap.put("appVersion", BuildConfig.VERSION_CODE)
        arrayMap.put("appBookingSource", bookingSource)

        bookingApi.requestQrBooking(arrayMap)
            .enqueue(object : Callback<JsonElement> {

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse("${response.body()}")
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
