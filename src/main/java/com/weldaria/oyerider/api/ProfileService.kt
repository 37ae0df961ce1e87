/*
 * Groups the rider-profile requests in one singleton. updateProfile goes through a client built
 * from RiderRetrofit, and the other requests go through a client built from BookingRetrofit. Each
 * method enqueues its call and returns at once, and a nested callback later turns the Retrofit
 * outcome into ResponseCallback calls. All callbacks except ProfileUpdateCallback pass a
 * successful non-empty body on as JSON text and report other outcomes through onFailure.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.ProfilePostBody
import com.weldaria.oyerider.model.ProfileResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * As a Kotlin object, both clients are created once, on first use of ProfileService, and shared by
 * every caller.
 */
object ProfileService {
    private val profileClient: RiderApi = RiderRetrofit.retrofit.create(RiderApi::class.java)
    private val bookingRetrofitClient: RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)


    fun loadRiderProfile(serverResponse: ResponseCallback) {
        bookingRetrofitClient.riderProfile.enqueue(RiderProfileCallback(serverResponse))
    }

    fun loadReferral(serverResponse: ResponseCallback) {
        // Sends the app's build version code along with the referral request.
        bookingRetrofitClient.getReferral(BuildConfig.VERSION_CODE).enqueue(ReferralCallback(serverResponse))
    }

    fun updateProfile(serverResponse: ResponseCallback, profilePostBody: ProfilePostBody) {
        // The only request that uses profileClient; its reply is parsed into ProfileResponse and
        // sorted by ProfileUpdateCallback.
        profileClient.updateProfile(profilePostBody).enqueue(ProfileUpdateCallback(serverResponse))
    }


    fun saveProfile(profile: ArrayMap<String, Any>, serverResponse: ResponseCallback) {
        bookingRetrofitClient.updateRiderProfile(profile).enqueue(ProfileCallback(serverResponse))
    }

    fun uploadFile(multipart: MultipartBody.Part, arequestBody: RequestBody, serverResponse: ResponseCallback) {
        bookingRetrofitClient.uploadProfileImage(multipart).enqueue(UploadCallback(serverResponse))
    }

    /**
     * Reply to loadRiderProfile; the caller gets the profile as JSON text and parses it.
     */
    internal class RiderProfileCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())
            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Reply to loadReferral, passed on with the same mapping as RiderProfileCallback.
     */
    internal class ReferralCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())
            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Unlike the other callbacks, this one inspects the parsed body. When status is true, the
     * reply goes to onResponse. When status is false and code is 0, the server message goes to
     * onError. When status is false and code has any other value, the reply still goes to
     * onResponse, so the receiver must check status; e.g. status=false with code=3 reaches
     * onResponse, not onError.
     */
    internal class ProfileUpdateCallback(private val serverResponse: ResponseCallback) : Callback<ProfileResponse> {
        override fun onResponse(call: Call<ProfileResponse>?, response: Response<ProfileResponse>?) {
            // The response parameter is nullable in this signature, so the body is read with a
            // safe call; a null response and a null body both end in onFailure(null).
            var profileResponse = response?.body()
            // response!! holds because profileResponse is non-null only when response itself was
            // non-null.
            if (profileResponse != null && response!!.isSuccessful) {
                if (profileResponse.status) {
                    serverResponse.onResponse(profileResponse)
                } else if (profileResponse.code == 0) {
                    serverResponse.onError(profileResponse.message)
                } else {
                    serverResponse.onResponse(profileResponse)
                }

            } else {
                serverResponse.onFailure(null)
            }
        }

        /**
         * t is nullable here and is forwarded unchanged, so receivers must accept a null Throwable
         * on both failure paths.
         */
        override fun onFailure(call: Call<ProfileResponse>?, t: Throwable?) {
            serverResponse.onFailure(t)
        }
    }



    /**
     * Same contract as RiderProfileCallback, used for saveProfile.
     */
    internal class ProfileCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())
            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Same contract as RiderProfileCallback, used for uploadFile.
     */
    internal class UploadCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            // The upload reply is handed over as JSON text, and the receiver parses it.
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())
            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

}
