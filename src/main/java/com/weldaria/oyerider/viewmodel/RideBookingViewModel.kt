/*
 * Keeps ride-booking state for a screen and sends two server calls, a ride OTP request and a ride
 * booking, through a QrBookingService. Each call passes an anonymous ResponseCallback. On success
 * the response is turned into a JSONObject and posted to that call's LiveData. On error the
 * caller's request code is posted to the shared errorRequestCode. The plain var flags and
 * permission array are not LiveData, so callers set and read them directly.
 */
package com.weldaria.oyerider.viewmodel

import android.Manifest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.QrBookingService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import org.json.JSONObject

class RideBookingViewModel : ViewModel() {

    /**
     * One repository per ViewModel instance, so it lives as long as the ViewModel does across
     * configuration changes.
     */
    private val rideRepository = QrBookingService()

    /**
     * Callers pass these codes back into requestRideOtp and bookRide, and they are echoed through
     * errorRequestCode on error.
     */
    val requestCodeRideOtp = 100
    val requestCodeBookRide = 101

    var rideBooked = false
    var selectedOfferId: Int? = null

    var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var locationEnabled = false
    var permissionGranted = false

    /**
     * Shared by both calls, so the posted value is the only way to tell which call failed, e.g.
     * 100 when requestRideOtp was given requestCodeRideOtp.
     */
    val errorRequestCode = MutableLiveData<Int>()

    val rideOtpResult = MutableLiveData<JSONObject>()

    val bookRideJsonResult = MutableLiveData<JSONObject>()

    // =================📍 Request Ride OTP ================
    fun requestRideOtp(
        requestCode: Int,
        lat: String,
        lon: String,
        locationAccuracy: String
    ) {

        rideRepository.requestRideOtp(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    // The response must be a String holding JSON object text, otherwise the cast
                    // or the JSONObject parse throws inside the callback.
                    rideOtpResult.postValue(
                        JSONObject(response as String)
                    )
                }

                override fun onError(e: Throwable?) {
                    // The Throwable is dropped, and observers receive only the code.
                    errorRequestCode.postValue(requestCode)
                }

                override fun onFailure(message: String) {
                }

            },
            lat,
            lon,
            locationAccuracy
        )

    }

    // ================= book ride ================
    fun bookRide(requestCode: Int, bookRideModel: BookRideModel, promoCode: Int?) {

        // promoCode may be null and is forwarded unchanged along with the booking model.
        rideRepository.bookRide(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    // Unlike requestRideOtp, this accepts any response type whose toString() gives
                    // JSON object text.
                    bookRideJsonResult.postValue(
                        JSONObject(response.toString())
                    )

                }

                override fun onError(e: Throwable?) {

                    errorRequestCode.postValue(requestCode)

                }

                override fun onFailure(message: String) {

                }

            },
            bookRideModel,
            promoCode
        )
    }
}
