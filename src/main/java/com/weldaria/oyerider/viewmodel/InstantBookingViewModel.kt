/*
 * Books rides and fetches driver details through RideBookingService, publishing each JSON reply to
 * LiveData. Each method passes an anonymous ResponseCallback and its arguments straight to one
 * service call, and onError posts the caller's code to errorResult. Replies share holders: both
 * booking calls fill rideResult, updateRide and confirmRide both fill bookResult, and assignDriver
 * fills assignResult.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.RideBookingService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import org.json.JSONObject

/**
 * RideBookingService is called directly rather than through an instance field, so the only state
 * held here is the LiveData holders.
 */
class InstantBookingViewModel : ViewModel() {

    /**
     * These codes start at 102 like GameViewModel's. They cause no clash because each view model
     * has its own errorResult.
     */
    val codeBook = 102
    val codeDriverBook = 103
    val codeCancel = 104
    val codeStatus = 105
    val codeFinish = 106


    val errorResult = MutableLiveData<Int>()

    /**
     * Fed by updateRide and confirmRide; an observer cannot tell from the value which of the two
     * produced it.
     */
    val bookResult = MutableLiveData<JSONObject>()
    /**
     * Fed by bookRide and bookRideRequest. A later post replaces the earlier one, and two posts
     * before the main thread runs deliver only the second.
     */
    val rideResult = MutableLiveData<JSONObject>()
    val assignResult = MutableLiveData<JSONObject>()

    fun bookRide(
        code: Int,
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
        // The arguments are forwarded in the same order as this method's parameters, with
        // bookRideModel last, so changing either signature means keeping both in step.
        RideBookingService.bookRide(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                // Casting to String and building a JSONObject here throws inside the callback on a
                // non-String or malformed body, and such a throw does not post to errorResult.
                rideResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(message: String) {
            }

        }, driverId, vehicleId, regionId, routeId, transportTypeId, startStandId, startLat, startLon, endStandId, endLat, endLon, startAddress, endAddress, lat, lon, seats, rideTypeId, bookRideModel)
    }


    fun bookRideRequest(code: Int, bookRideModel: BookRideModel) {
        RideBookingService.bookRideRequest(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                rideResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(message: String) {
            }

        }, bookRideModel)
    }

    fun updateRide(code: Int, bookRideModel: BookRideModel) {
        RideBookingService.autoApplyRide(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                bookResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(message: String) {
            }

        }, bookRideModel)
    }


    /**
     * Only the driver's id is sent; the details come back as JSON in assignResult.
     */
    fun assignDriver(code: Int, driverId: String) {
        RideBookingService.fetchDriverDetails(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                assignResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(message: String) {
            }

        }, driverId)
    }

    fun confirmRide(code: Int, bookRideModel: BookRideModel) {
        RideBookingService.bookRideFromFields(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                bookResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(message: String) {
            }

        }, bookRideModel)
    }

}
