package com.weldaria.oyerider.viewmodel

import android.Manifest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.RideBookingService2
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import org.json.JSONObject

/**
 * The flags and permission list live here so they survive configuration changes along with the
 * ViewModel.
 */
class RideBookingViewModel : ViewModel() {

    private val rideRepository = RideBookingService2()

    /**
     * RideOfferViewModel also uses 101, but it posts to its own errorRequestCode, so the two do
     * not collide.
     */
    val requestCodeLocation = 100
    val requestCodeBookRide = 101

    var rideBooked = false
    var selectedOfferId: Int? = null

    var locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var locationEnabled = false
    var permissionGranted = false

    val errorRequestCode = MutableLiveData<Int>()

    val locationJsonResult = MutableLiveData<JSONObject>()

    val bookRideJsonResult = MutableLiveData<JSONObject>()

    // =================📍 Update Location ================
    fun updateLocation(
        requestCode: Int,
        lat: String,
        lon: String,
        locationAccuracy: String
    ) {

        rideRepository.updateLocation(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    // The response must be a String holding a JSON object. JSONObject throws
                    // JSONException on other text, and a non-String throws ClassCastException.
                    locationJsonResult.postValue(
                        JSONObject(response as String)
                    )
                }

                override fun onError(e: Throwable?) {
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

        rideRepository.bookRide(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    // Unlike updateLocation, this accepts any response type whose toString() gives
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
