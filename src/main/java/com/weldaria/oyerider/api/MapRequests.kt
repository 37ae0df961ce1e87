/*
 * Sends three location lookups to the booking backend and relays each reply to a ResponseCallback:
 * nearby stands around a marker, a pre-search list, and a keyword search. Each method enqueues its
 * call on this instance's RiderApi proxy and returns at once. The Retrofit callback then routes
 * the result. A 2xx reply with a body goes to onResponse. A non-2xx reply or an empty body goes to
 * onError(null). A transport or parsing failure goes to onError with its Throwable, so a null
 * error tells the caller that the server answered but gave nothing usable.
 */
package com.weldaria.oyerider.api

import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.map.LocateOnMapData
import com.weldaria.oyerider.model.presearch.PreSearch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapRequests {

    /**
     * Each new MapRequests builds its own proxy from BookingRetrofit.retrofit. StandsRequests, by
     * contrast, is an object and builds one proxy for the whole process.
     */
    private var apiService = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * The current position and the marker position are separate coordinate pairs. All nullable
     * values, locationType and includeRideHistory are forwarded as given, without checks.
     */
    fun locateOnMap(
        serverResponse: ResponseCallback, currentLatitude: Double?, currentLongitude: Double?,
        markerLat: Double?, markerLon: Double?, locationType: Short,
        pickupStandId: Int?, rideTypeId: Int?, regionId: Int?, includeRideHistory: Boolean
    ) =
        apiService.getNearbyStands(
            currentLatitude,
            currentLongitude,
            markerLat,
            markerLon,
            locationType,
            pickupStandId,
            rideTypeId,
            regionId,
            includeRideHistory
        )
            .enqueue(object : Callback<LocateOnMapData> {
                override fun onResponse(call: Call<LocateOnMapData>, response: Response<LocateOnMapData>) {
                    // The null check comes first, so the `!!` below cannot throw. A 2xx reply with
                    // an empty body still ends in onError(null).
                    if (response.body() != null && response.isSuccessful) {
                        val apiResponse = response.body()!!
                        serverResponse.onResponse(apiResponse)
                    } else {
                        serverResponse.onError(null)
                    }
                }

                // Reached when no HTTP response was obtained at all. Passing the Throwable keeps
                // this case apart from onError(null).
                override fun onFailure(call: Call<LocateOnMapData>, t: Throwable) =
                    serverResponse.onError(t)

            })

    /**
     * The region id is forwarded unchanged, null included. Results follow the same split between
     * onResponse and onError(null) as locateOnMap.
     */
    fun preSearch(
        serverResponse: ResponseCallback,
        pickupLat: Double?,
        pickupLon: Double?,
        currentLat: Double?,
        currentLon: Double?,
        regionId: String?,
        locationType: Short
    ) =
        apiService.getLocationHistoryV3(pickupLat, pickupLon, currentLat, currentLon, regionId, locationType)
            .enqueue(object : Callback<PreSearch> {
                override fun onResponse(call: Call<PreSearch>, response: Response<PreSearch>) {
                    if (response.body() != null && response.isSuccessful) {
                        val apiResponse = response.body()!!
                        serverResponse.onResponse(apiResponse)
                    } else {
                        serverResponse.onError(null)
                    }
                }

                override fun onFailure(call: Call<PreSearch>, t: Throwable) =
                    serverResponse.onError(t)

            })

    /**
     * searchKey is forwarded unchanged, including an empty string. The reply is parsed into the
     * same PreSearch type as preSearch, so callers can handle both with one model.
     */
    fun searchByKeyword(
        serverResponse: ResponseCallback,
        pickupLat: Double?,
        pickupLon: Double?,
        currentLat: Double?,
        currentLon: Double?,
        regionId: String?,
        tabUiEnabled: Boolean,
        standTabEnabled: Boolean,
        searchKey: String

    ) =
        apiService.searchPickupDrop(
            pickupLat, pickupLon, currentLat, currentLon,
            regionId, tabUiEnabled, standTabEnabled, searchKey
        )
            .enqueue(object : Callback<PreSearch> {
                override fun onResponse(call: Call<PreSearch>, response: Response<PreSearch>) {
                    if (response.body() != null && response.isSuccessful) {
                        val apiResponse = response.body()!!
                        serverResponse.onResponse(apiResponse)
                    } else {
                        serverResponse.onError(null)
                    }
                }

                override fun onFailure(call: Call<PreSearch>, t: Throwable) =
                    serverResponse.onError(t)

            })
}
