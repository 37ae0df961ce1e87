/*
 * Wraps two RiderApi calls that run asynchronously through Retrofit's enqueue and report back
 * through a ResponseCallback: reverse geocoding of a coordinate string, delivered as JSON text,
 * and the home banner list, delivered as a typed BannersResponse. Each call ends in exactly one
 * callback: onResponse for a successful reply with a body, onFailure(null) for any other reply, or
 * onFailure with the Throwable when the request itself fails.
 */
package com.weldaria.oyerider.api

import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BannersResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressRequests {

    /**
     * A new RiderApi is built from the shared BookingRetrofit instance each time an
     * AddressRequests is constructed.
     */
    private val apiService: RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)

    fun fetchAddress(serverResponse: ResponseCallback, latLng: String) {

        apiService.reverseGeocode(latLng)
            .enqueue(object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    if (response.body() != null && response.isSuccessful) {
                        // Calling toString on the Gson JsonElement yields its JSON text, so the
                        // caller parses a String rather than the element.
                        serverResponse.onResponse(response.body().toString())
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }


    /**
     * The arguments are passed in the order category, type, regionId. The caller receives a
     * BannersResponse object, not text.
     */
    fun fetchHomeBanners(serverResponse: ResponseCallback, category: String?, type: String?, regionId: String?) {
        apiService.getHomeBanners(category, type, regionId)
            .enqueue(object : Callback<BannersResponse> {
                override fun onResponse(call: Call<BannersResponse>, response: Response<BannersResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        serverResponse.onResponse(response.body() as BannersResponse)
                    } else serverResponse.onFailure(null)
                }

                override fun onFailure(call: Call<BannersResponse>, t: Throwable) {
                    serverResponse.onFailure(t)
                }

            })
    }
}
