/*
 * Fetches the destination stands for a pickup stand and region through StandsRequests and
 * publishes them in destinationStands; a transport failure posts the caller's code to errorCode.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.StandsRequests
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.DestinationStandsResponse

class DestinationStandsViewModel : ViewModel() {
    val retryLimit = 3
    val standsCode = 1
    val destinationStands = MutableLiveData<DestinationStandsResponse>()
    val errorCode = MutableLiveData<Int>()

    fun fetchDestinationStands(code: Int, pickupStandId: String, regionId: String) {
        StandsRequests.fetchDestinationStands(object : ResponseCallback {
            // An onError callback changes neither LiveData, so observers hear nothing for that
            // outcome; only onFailure reports the code.
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                destinationStands.value = response as DestinationStandsResponse?
            }
        }, pickupStandId, regionId);
    }
}
