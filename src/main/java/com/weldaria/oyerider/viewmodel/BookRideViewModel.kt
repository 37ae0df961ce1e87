package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.BookingRequests as BookingService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.ConfirmBookingResponse
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.model.SeatFareResponse
import com.weldaria.oyerider.model.SeatsResponse

/**
 * Each fetch reports success on its own LiveData. On failure it posts the caller's code to
 * errorCode, so one observer can tell which request failed.
 */
class BookRideViewModel : ViewModel() {

    /**
     * These codes identify the failing request in errorCode, so they must stay distinct.
     */
    val codeSeatFare = 1
    val codePayment = 2
    val codeSeats = 3
    val codeConfirm = 4
    val seatFare = MutableLiveData<SeatFareResponse>()
    val errorCode = MutableLiveData<Int>()
    val paymentMode = MutableLiveData<PaymentModeResponse>()
    val seats = MutableLiveData<SeatsResponse>()
    val confirmBooking = MutableLiveData<ConfirmBookingResponse>()

    fun fetchSeatFare(code : Int, bookRideModel : BookRideModel) {

        BookingService.fetchSeatFare(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                // Setting value requires the main thread, so this callback must be delivered
                // there.
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                // The cast throws ClassCastException if the service delivers any other type.
                this@BookRideViewModel.seatFare.value = response as SeatFareResponse
            }

            // onError is ignored, so server error messages reach neither errorCode nor the UI from
            // here.
            override fun onError(message: String) {

            }

        }, bookRideModel)
    }

    fun fetchPaymentMode(code: Int, bookRideModel : BookRideModel, appVersion : String) {

        BookingService.fetchPaymentModes(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                paymentMode.value = response as PaymentModeResponse
            }

            override fun onError(message: String) {

            }

        },bookRideModel, appVersion)
    }

    /**
     * Seats need only the three ids, not a BookRideModel.
     */
    fun fetchSeats(code: Int, regionId : String, transportTypeId: String, rideTypeId: String) {

        BookingService.fetchSeats(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                seats.value = response as SeatsResponse
            }

            override fun onError(message: String) {

            }

        },regionId, transportTypeId, rideTypeId)
    }

    fun placeBooking(code: Int, bookRideModel : BookRideModel) {

        BookingService.confirmBooking(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                confirmBooking.value = response as ConfirmBookingResponse
            }

            override fun onError(message: String) {

            }

        }, bookRideModel)
    }

}
