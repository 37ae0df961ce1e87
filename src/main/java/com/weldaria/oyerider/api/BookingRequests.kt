/*
 * Sends the ride-booking requests (fare quote, booking confirmation, payment modes and seat
 * options) to RiderApi and hands each result to a ResponseCallback. fetchSeatFare and
 * confirmBooking both read a BookRideModel and convert its payment mode into the server's form
 * with the same mapping. fetchPaymentModes reads only the model's region, transport and ride-type
 * ids, and fetchSeats takes those ids directly. Every request is enqueued, so the method returns
 * at once and the outcome arrives later as onResponse with the typed body, onFailure(null) for an
 * unsuccessful or empty reply, or onFailure(t) on a transport error.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.ConfirmBookingResponse
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.model.SeatFareResponse
import com.weldaria.oyerider.model.SeatsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Ride OPERATIONS LIKE BOOK RIDE, FETCH FARE ETC
 */
object BookingRequests {

    /**
     * Created once, when the object is first used, and shared by all four requests.
     */
    private var apiService = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * GETTING FARE
     */
    fun fetchSeatFare(serverResponse: ResponseCallback, bookRideModel: BookRideModel) {
        // paymentMode must be set, because the !! throws before any request is made. The display
        // label "OYE MONEY +" becomes "OYE_MONEY_PLUS", and any other mode is sent unchanged.
        val paymentModeString = when (bookRideModel.paymentMode!!.mode) {
            "OYE MONEY +" -> "OYE_MONEY_PLUS"
            else -> bookRideModel.paymentMode!!.mode
        }

        // Stand fields are converted to text here. With no pickup or destination stand, ?. gives
        // null and toString turns it into the word "null", which is what gets sent. The app's
        // version code and the optional coupon id go along with the seat count.
        apiService.getSeatFare(
            paymentModeString,
            bookRideModel.regionId,
            bookRideModel.transportationId,
            bookRideModel.pickupStand?.id.toString(),
            bookRideModel.pickupStand?.lat.toString(),
            bookRideModel.pickupStand?.lon.toString(),
            bookRideModel.destinationStand?.id.toString(),
            bookRideModel.destinationStand?.lat.toString(),
            bookRideModel.destinationStand?.lon.toString(),
            bookRideModel.rideTypeId,
            bookRideModel.seatSelectedCount,
            bookRideModel.promocodeApplied?.id,
            bookRideModel.autoApplyCoupon,
            BuildConfig.VERSION_CODE

        )
            .enqueue(object : Callback<SeatFareResponse> {
                override fun onResponse(call: Call<SeatFareResponse>, response: Response<SeatFareResponse>) {
                    // As in the other requests, an unsuccessful or empty reply is reported as
                    // onFailure(null).
                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body()!!)
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<SeatFareResponse>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }

    /**
     * Ride CONFIRMATION REQUEST
     */
    fun confirmBooking(serverResponse: ResponseCallback, bookRideModel: BookRideModel) {
        // This is the same label mapping as fetchSeatFare, so both requests send the payment mode
        // in one form.
        val paymentModeString = when (bookRideModel.paymentMode!!.mode) {
            "OYE MONEY +" -> "OYE_MONEY_PLUS"
            else -> bookRideModel.paymentMode!!.mode
        }

        // Unlike fetchSeatFare, values go in unconverted, so a missing stand, coupon or location
        // leaves a null entry under its key. The keys are the names sent with the request.
        val confirmRideQueryMap = ArrayMap<String, Any?>().apply {
            put("regionId", bookRideModel.regionId)
            put("transportTypeId", bookRideModel.transportationId)
            put("rideTypeId", bookRideModel.rideTypeId)
            put("noOfSeats", bookRideModel.seatSelectedCount)
            put("startStandId", bookRideModel.pickupStand?.id)
            put("endStandId", bookRideModel.destinationStand?.id)
            put("startAddress", bookRideModel.pickupStand?.name)
            put("endAddress", bookRideModel.destinationStand?.name)
            put("startLat", bookRideModel.pickupStand?.lat)
            put("startLon", bookRideModel.pickupStand?.lon)
            put("endLat", bookRideModel.destinationStand?.lat)
            put("endLon", bookRideModel.destinationStand?.lon)
            put("bookingLat", bookRideModel.currentLatitude)
            put("bookingLon", bookRideModel.currentLongitude)
            put("couponId", bookRideModel.promocodeApplied?.id)
            put("paymentMode", paymentModeString)
            put("appVersion", BuildConfig.VERSION_CODE)
        }

        apiService.confirmBooking(
            confirmRideQueryMap
        )
            .enqueue(object : Callback<ConfirmBookingResponse> {
                override fun onResponse(call: Call<ConfirmBookingResponse>, response: Response<ConfirmBookingResponse>) {
                    if (response.body() != null && response.isSuccessful) {
                        // The caller gets the ConfirmBookingResponse object itself.
                        serverResponse.onResponse(response.body()!!)
                    } else {
                        serverResponse.onFailure(null)
                    }
                }

                override fun onFailure(call: Call<ConfirmBookingResponse>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }

    /**
     * The version code arrives from the caller as a String, while the other requests read
     * BuildConfig.VERSION_CODE themselves. Only the three ids are taken from the model, so
     * paymentMode may be unset here.
     */
    fun fetchPaymentModes(serverResponse: ResponseCallback, bookRideModel: BookRideModel, appVersionCode: String) {
        apiService.getPaymentModes(
            bookRideModel.regionId,
            bookRideModel.transportationId,
            bookRideModel.rideTypeId,
            appVersionCode
        )
            .enqueue(object : Callback<PaymentModeResponse> {
                override fun onResponse(call: Call<PaymentModeResponse>, response: Response<PaymentModeResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        serverResponse.onResponse(response.body()!!)
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<PaymentModeResponse>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }

    /**
     * This needs no BookRideModel: the three ids are passed as given, and a successful reply
     * reaches the caller as a SeatsResponse.
     */
    fun fetchSeats(serverResponse: ResponseCallback, regionId: String, transportTypeId: String, rideTypeId: String) {
        apiService.getSeats(regionId, transportTypeId, rideTypeId)
            .enqueue(object : Callback<SeatsResponse> {
                override fun onResponse(call: Call<SeatsResponse>, response: Response<SeatsResponse>) {
                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body()!!)
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<SeatsResponse>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }
}
