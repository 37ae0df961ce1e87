/*
 * Builds ride booking and seat reservation requests, either from explicit string arguments or from
 * a BookRideModel, and enqueues them on the RiderApi made from BookingRetrofit. Each public method
 * first converts its inputs to what the endpoint expects: some IDs are parsed to Int, while
 * coordinates and stand fields become strings. It also maps the payment-mode display label to the
 * server code and adds the build's version code. The five private callbacks share one rule. A
 * successful non-null body is passed on as its JSON string, an HTTP error or empty body as
 * onFailure(null), and a network failure with its Throwable.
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

object RideBookingService {

    private val generalApi: RiderApi = RiderRetrofit.retrofit.create(RiderApi::class.java)
    /**
     * Every request in this object goes through bookingApi.
     */
    private val bookingApi: RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * The payment-mode mapping and the ID parsing below both run before the call is enqueued. A
     * null paymentMode or a non-numeric ID therefore throws on the caller's thread, and no request
     * is sent.
     */
    fun bookRide(
        serverResponse: ResponseCallback,
        driverId: String,
        vehicleId: String,
        regionId: String,
        routeId: String,
        transportTypeId: String,
        startStandId: String,
        startLat: String,
        startLon: String,
        endStandId: String,
        endLat: String,
        endLon: String,
        startAddress: String,
        endAddress: String,
        lat: String,
        lon: String,
        seats: String,
        rideTypeId: String,
        bookRideModel: BookRideModel
    ) {
        // The server expects "OYE_MONEY_PLUS" instead of the display name "OYE MONEY +"
        val paymentMode = bookRideModel.paymentMode!!.mode.let { mode ->
            if (mode.equals("OYE MONEY +")) "OYE_MONEY_PLUS" else mode
        }

        val requestMap = ArrayMap<String, Any?>().apply {
            // Integer.parseInt throws NumberFormatException for text such as "12a" or an empty
            // string, so each of these ID arguments must hold plain digits.
            put("driverId", Integer.parseInt(driverId))
            put("vehicleId", Integer.parseInt(vehicleId))
            put("routeId", Integer.parseInt(routeId))
            put("regionId", Integer.parseInt(regionId))
            put("transportTypeId", Integer.parseInt(transportTypeId))
            put("startStandId", Integer.parseInt(startStandId))
            // Coordinates, seats and rideTypeId are sent exactly as the caller's strings, with no
            // parsing or validation.
            put("startLat", startLat)
            put("startLon", startLon)
            put("endStandId", Integer.parseInt(endStandId))
            put("endLat", endLat)
            put("endLon", endLon)
            put("startAddress", startAddress)
            put("endAddress", endAddress)
            put("lat", lat)
            put("lon", lon)
            put("seats", seats)
            put("rideTypeId", rideTypeId)
            // Both the null check and the safe call yield null when no promo code is applied, so
            // the couponId key is always present, possibly with a null value.
            put("couponId", if (bookRideModel.promocodeApplied != null) bookRideModel.promocodeApplied?.id else null)
            put("paymentMode", paymentMode)
            // Here the integer build version goes under the key appVersion, whereas AuthService
            // sends version data as appVersionCode.
            put("appVersion", BuildConfig.VERSION_CODE)
        }

        bookingApi.requestInstantBooking(requestMap).enqueue(BookRideCallback(serverResponse))
    }

    /**
     * Everything is read from the model, so driverId, vehicleId, routeId and transportationId must
     * hold numeric text. regionId may be null and is then sent as null instead of being parsed.
     */
    fun bookRideRequest(serverResponse: ResponseCallback, bookRideModel: BookRideModel) {
        val bookRequest = ArrayMap<String, Any?>().apply {
            put("driverId", Integer.parseInt(bookRideModel.driverId))
            put("vehicleId", Integer.parseInt(bookRideModel.vehicleId))
            put("routeId", Integer.parseInt(bookRideModel.routeId))
            put("regionId", if (bookRideModel.regionId != null) Integer.parseInt(bookRideModel.regionId) else null)
            put("rideTypeId", bookRideModel.rideTypeId)
            put("transportTypeId", Integer.parseInt(bookRideModel.transportationId))
            // Calling toString on a null safe-call result gives the text "null". A missing pickup
            // or destination stand is therefore sent as the string "null" for ID, name and
            // coordinates rather than raising an error.
            put("startStandId", bookRideModel.pickupStand?.id.toString())
            put("endStandId", bookRideModel.destinationStand?.id.toString())
            put("startAddress", bookRideModel.pickupStand?.name.toString())
            put("endAddress", bookRideModel.destinationStand?.name.toString())
            put("startLat", bookRideModel.pickupStand?.lat.toString())
            put("startLon", bookRideModel.pickupStand?.lon.toString())
            put("endLat", bookRideModel.destinationStand?.lat.toString())
            put("endLon", bookRideModel.destinationStand?.lon.toString())
            put("bookingLat", bookRideModel.currentLatitude.toString())
            put("bookingLon", bookRideModel.currentLongitude.toString())
            // This request uses the key noOfSeats, where bookRide and autoApplyRide use seats.
            put("noOfSeats", bookRideModel.seatSelectedCount)
            put("couponId", if (bookRideModel.promocodeApplied != null) bookRideModel.promocodeApplied?.id else null)
            // This is the same label mapping as in bookRide: "OYE MONEY +" becomes
            // "OYE_MONEY_PLUS", and any other mode string passes through unchanged.
            put("paymentMode", bookRideModel.paymentMode!!.mode.let { mode ->
                if (mode.equals("OYE MONEY +")) "OYE_MONEY_PLUS" else mode
            })
            put("appVersion", BuildConfig.VERSION_CODE)
        }

        bookingApi.requestBookingV2(bookRequest).enqueue(BookRideRequestCallback(serverResponse))
    }

    /**
     * Unlike bookRideRequest, IDs are sent as the model holds them, without parsing. The pickup
     * and destination stands are asserted non-null, so a missing stand throws NullPointerException
     * before the request is built.
     */
    fun autoApplyRide(serverResponse: ResponseCallback, bookRideModel: BookRideModel) {
        val paymentMode = bookRideModel.paymentMode!!.mode.let { mode ->
            if (mode.equals("OYE MONEY +")) "OYE_MONEY_PLUS" else mode
        }

        val applyRequest = ArrayMap<String, Any?>().apply {
            put("regionId", bookRideModel.regionId)
            put("rideTypeId", bookRideModel.rideTypeId)
            put("transportTypeId", bookRideModel.transportationId)
            put("startStandId", bookRideModel.pickupStand!!.id.toString())
            put("endStandId", bookRideModel.destinationStand!!.id.toString())
            put("startAddress", bookRideModel.pickupStand!!.name)
            put("endAddress", bookRideModel.destinationStand!!.name)
            put("lat", bookRideModel.currentLatitude.toString())
            put("lon", bookRideModel.currentLongitude.toString())
            // These safe calls follow the non-null assertions above, so by this point both stands
            // are known to be present.
            put("startLat", bookRideModel.pickupStand?.lat.toString())
            put("startLon", bookRideModel.pickupStand?.lon.toString())
            put("endLat", bookRideModel.destinationStand?.lat.toString())
            put("endLon", bookRideModel.destinationStand?.lon.toString())
            put("seats", bookRideModel.seatSelectedCount)
            put("paymentMode", paymentMode)
            put("couponId", bookRideModel.promocodeApplied?.id)
            // The autoApplyCoupon flag travels alongside couponId, which is null when no promo
            // code has been applied.
            put("autoApplyCoupon", bookRideModel.autoApplyCoupon)
            put("appVersion", BuildConfig.VERSION_CODE)
        }

        bookingApi.reserveSeat(applyRequest).enqueue(AutoApplyRideCallback(serverResponse))
    }

    /**
     * This endpoint takes the values as separate arguments rather than a map, so their order must
     * match the parameter order of getNonRouteVehicles.
     */
    fun bookRideFromFields(serverResponse: ResponseCallback, bookRideModel: BookRideModel) {
        val paymentMode = bookRideModel.paymentMode!!.mode.let { mode ->
            if (mode.equals("OYE MONEY +")) "OYE_MONEY_PLUS" else mode
        }

        val regionId = bookRideModel.regionId
        val rideTypeId = bookRideModel.rideTypeId
        val transportationId = bookRideModel.transportationId
        val startStandId = bookRideModel.pickupStand?.id.toString()
        val startAddress = bookRideModel.pickupStand?.name.toString()
        val endStandId = bookRideModel.destinationStand?.id.toString()
        val endAddress = bookRideModel.destinationStand?.name.toString()
        // Only the pickup coordinates are asserted non-null. A missing pickup stand throws here,
        // while a missing destination turns its ID, name and coordinates into the string "null".
        val startLat = bookRideModel.pickupStand!!.lat.toString()
        val startLon = bookRideModel.pickupStand!!.lon.toString()
        val endLat = bookRideModel.destinationStand?.lat.toString()
        val endLon = bookRideModel.destinationStand?.lon.toString()
        val noOfSeats = bookRideModel.seatSelectedCount
        // The coupon ID is turned into a string only when present. Without this check toString
        // would produce "null", but here the value stays a real null.
        val couponId = if (bookRideModel.promocodeApplied?.id != null) bookRideModel.promocodeApplied?.id.toString() else null
        val autoApplyCoupon = bookRideModel.autoApplyCoupon

        bookingApi.getNonRouteVehicles(
            regionId, rideTypeId, transportationId, startStandId, startAddress, endStandId, endAddress,
            startLat, startLon, endLat, endLon, noOfSeats, paymentMode, couponId,
            autoApplyCoupon, BuildConfig.VERSION_CODE
        ).enqueue(RideFieldsCallback(serverResponse))
    }

    fun fetchDriverDetails(serverResponse: ResponseCallback, driverId: String) {
        // driverId is passed through unchanged, with no numeric parsing.
        bookingApi.getActiveInstantVehicle(driverId).enqueue(DriverDetailsCallback(serverResponse))
    }

    private class BookRideCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class BookRideRequestCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class AutoApplyRideCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class RideFieldsCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class DriverDetailsCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            // As with every other callback in this object, the caller receives the driver details
            // as raw JSON text and must parse it itself.
            if (response.body() != null && response.isSuccessful) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }
}
