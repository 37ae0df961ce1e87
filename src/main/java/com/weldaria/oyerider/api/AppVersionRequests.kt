/*
 * Asks the server whether this rider build needs an update and passes the answer to a
 * ResponseCallback. The single RiderApi proxy is built from RiderRetrofit when the object is first
 * used, and each checkAppVersion call enqueues one request on it.
 */
package com.weldaria.oyerider.api

import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.AppVersionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppVersionRequests {

    private val apiService = RiderRetrofit.retrofit.create(RiderApi::class.java)

    fun checkAppVersion(
        currentVersionName: String,
        appPath: String,
        serverResponse: ResponseCallback
    ) {
        // The version code comes from the build itself, the version name and app path are passed
        // on exactly as the caller gives them, and the third argument is a fixed literal.
        val call = apiService.checkAppUpdate(BuildConfig.VERSION_CODE, currentVersionName, "OYE_RICKSHAW_RIDER", appPath)
        call.enqueue(object : Callback<AppVersionResponse> {
                override fun onResponse(
                    call: Call<AppVersionResponse>,
                    response: Response<AppVersionResponse>
                ) {
                    // body() is checked before the `!!`, so that cannot throw.
                    if (response.body() != null && response.isSuccessful)
                        serverResponse.onResponse(response.body()!!)
                    else
                        serverResponse.onError(null)
                }

                override fun onFailure(call: Call<AppVersionResponse>, t: Throwable) =
                    serverResponse.onError(t)

            })
    }
}
