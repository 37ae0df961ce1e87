/*
 * Fetches the home banner list through RiderApi with Retrofit's enqueue and passes the reply to a
 * ResponseCallback as JSON text rather than a typed model.
 */
package com.weldaria.oyerider.api

import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeBannerRequests {
    /**
     * A new RiderApi is built from the shared BookingRetrofit instance for each
     * HomeBannerRequests.
     */
    private val apiService = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * The order is category, type, regionId, as in AddressRequests.fetchHomeBanners. On success
     * the raw banner JSON is delivered as a String.
     */
    fun fetchHomeBannerList(
        serverResponse: ResponseCallback,
        category: String?,
        type: String?,
        regionId: String?
    ) {

        apiService.getHomeBannerList(category, type, regionId)
            .enqueue(object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    // If either check fails, the caller gets onFailure(null), while a request that
                    // fails outright reaches onFailure with its Throwable.
                    if (response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body().toString())
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }

}
