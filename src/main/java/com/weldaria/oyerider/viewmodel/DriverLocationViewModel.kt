package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.RideBookingService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject

/**
 * Where a nearby vehicle's driver is now (booking/instant/vehicle/active), for the track-driver
 * screen. A failure posts driverLocationCode to the error LiveData.
 */
class DriverLocationViewModel : ViewModel() {

    val driverLocationCode = 1
    private val driverLocation = MutableLiveData<JSONObject?>()
    private val error = MutableLiveData<Int>()

    fun getDriverLocationLiveData(): LiveData<JSONObject?> = driverLocation

    fun getErrorLiveData(): LiveData<Int> = error

    /** The signed-in rider, on whose behalf the driver is looked up. */
    fun getUserId(): String = SessionPrefs.getUid() ?: ""

    fun fetchDriverLocation(userId: String, driverId: String) {
        RideBookingService.fetchDriverDetails(object : ResponseCallback {
            override fun onResponse(response: Any) {
                driverLocation.value = JSONObject(response as String)
            }

            override fun onFailure(t: Throwable?) {
                error.value = driverLocationCode
            }
        }, driverId)
    }
}
