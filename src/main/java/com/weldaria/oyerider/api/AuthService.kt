/*
 * Wraps the rider sign-in calls: requesting an OTP, verifying it, and posting profile data. Each
 * method builds a map of request fields and enqueues an asynchronous Retrofit call on the API
 * built from BookingRetrofit. Each call gets its own private Callback adapter that turns the
 * Retrofit result into a ResponseCallback. A successful response with a non-null body goes to
 * onResponse. An HTTP error or empty body goes to onFailure with null, while a transport failure
 * passes its Throwable, so callers can tell the two failure kinds apart only by whether the
 * Throwable is null.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.RiderVerifyResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthService {

    /**
     * All three requests in this class go through this API instance.
     */
    private val authApi: RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)
    private val fallbackApi: RiderApi = RiderRetrofit.retrofit.create(RiderApi::class.java)

    fun sendOtp(
        serverResponse: ResponseCallback,
        mobileNumber: String,
        mobileId: String?,
        appVersionCode: Int,
        appVersionName: String
    ) {
        val request = ArrayMap<String, Any?>().apply {
            put("mobile", mobileNumber)
            put("appVersionCode", appVersionCode)
            put("appVersionName", appVersionName)
            // mobileId is added only when present, so the request map holds three keys when it is
            // null and four otherwise.
            if (mobileId != null) {
                put("mobileId", mobileId)
            }
        }
        authApi.requestSignInOtp(request).enqueue(SendOtpCallback(serverResponse))
    }

    fun verifyOtp(
        serverResponse: ResponseCallback,
        mobileNumber: String,
        otp: String,
        appVersion: String,
        fcmToken: String,
        osVersion: String,
        device: String,
        appPath: String,
        appsflyerId: String?,
        appVersionCode: Int
    ) {
        val map = ArrayMap<String, Any?>().apply {
            put("mobile", mobileNumber)
            put("otp", otp)
            put("appVersionName", appVersion)
            put("osVersion", osVersion)
            put("platform", "ANDROID")
            put("deviceModel", device)
            put("fcmToken", fcmToken)
            put("appPath", appPath)
            put("appVersionCode", appVersionCode)
            // Unlike mobileId in sendOtp, appsflyerId is put even when null, so the key is always
            // in the map; whether a null value reaches the server depends on how the converter
            // serializes nulls.
            put("appsflyerId", appsflyerId)
        }
        authApi.verifyRiderOtp(map).enqueue(VerifyOtpCallback(serverResponse))
    }

    fun updateProfile(serverResponse: ResponseCallback, body: ArrayMap<String, Any?>) {
        authApi.signInWithTruecaller(body).enqueue(UpdateProfileCallback(serverResponse))
    }

    private class SendOtpCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                // The body is a JsonElement, so toString yields its JSON text and the caller gets
                // a raw string, not a parsed object.
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class VerifyOtpCallback(private val responseCallback: ResponseCallback) : Callback<RiderVerifyResponse> {

        override fun onResponse(call: Call<RiderVerifyResponse>, response: Response<RiderVerifyResponse>) {
            if (response.body() != null && response.isSuccessful) {
                // This is the only callback here that hands on a typed object; the cast is applied
                // to a body already checked to be non-null.
                responseCallback.onResponse(response.body() as RiderVerifyResponse)
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<RiderVerifyResponse>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }

    private class UpdateProfileCallback(private val responseCallback: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            // The checks run in the reverse order from the other two callbacks, but the outcome is
            // the same because both must hold.
            if (response.isSuccessful && response.body() != null) {
                responseCallback.onResponse(response.body().toString())
            } else {
                responseCallback.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            responseCallback.onFailure(t)
        }
    }
}
