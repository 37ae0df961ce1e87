/*
 * Fetches destination stands for a given pickup stand id and region id and reports the reply
 * through a ResponseCallback. It uses one RiderApi proxy, built on BookingRetrofit when the object
 * is first used.
 */
package com.weldaria.oyerider.api

import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.DestinationStandsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object StandsRequests {

    private var apiService = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * Both ids are strings here, while MapRequests.locateOnMap takes the pickup stand id as Int?.
     * Both are forwarded unchanged.
     */
    fun fetchDestinationStands(serverResponse: ResponseCallback, pickupStandId: String, regionId: String) =
        apiService.getDestinationStands(pickupStandId, regionId)
            .enqueue(object : Callback<DestinationStandsResponse> {
                override fun onResponse(call: Call<DestinationStandsResponse>, response: Response<DestinationStandsResponse>) {

                    // Non-2xx replies and empty bodies both end in onError(null). Only onFailure
                    // supplies a Throwable.
                    if (response.body() != null && response.isSuccessful) {
                        val apiResponse = response.body()!!
                        serverResponse.onResponse(apiResponse)
                    } else
                        serverResponse.onError(null)
                }

                override fun onFailure(call: Call<DestinationStandsResponse>, t: Throwable) = serverResponse.onError(t)

            })
}
