/*
 * Adds a fixed set of client headers to each outgoing request, plus an Authorization header when
 * SessionPrefs holds an access token, and then forwards the request. If the response comes back
 * with status 401, it cancels every queued and running call on both the RiderRetrofit and
 * BookingRetrofit clients and logs the session out through OyeRiderApplication. The token is read
 * from SessionPrefs on every request, so saving or clearing it there takes effect on the next call
 * without rebuilding either client.
 */
package com.weldaria.oyerider.api2

import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var original_request: Request

        // The two branches differ only by the Authorization header, which carries the stored token
        // exactly as saved, with no prefix added; the token is read again inside the else branch.
        if (SessionPrefs.getAccessToken() == null) {
            val builder = request.newBuilder()
            // header() replaces any value of the same name already on the request, so a caller's
            // own values for these headers are overwritten.
            builder.header("accept-version", "1.0.0")
            builder.header("platform", "android")
            builder.header("Content-Type", "application/json")
            builder.header("versionCode", BuildConfig.VERSION_CODE.toString())
            builder.header("appSource", "android:com.example.rideapp")
            builder.header("versionName", BuildConfig.VERSION_NAME)
            // Passing the original method and body back keeps the request the same apart from its
            // headers.
            builder.method(request.method, request.body)
            original_request = builder.build()

        } else {
            val builder = request.newBuilder()
            builder.header("Authorization", SessionPrefs.getAccessToken())
            builder.header("platform", "android")
            builder.header("accept-version", "1.0.0")
            builder.header("Content-Type", "application/json")
            builder.header("versionCode", BuildConfig.VERSION_CODE.toString())
            builder.header("appSource", "android:com.example.rideapp")
            builder.header("versionName", BuildConfig.VERSION_NAME)
            builder.method(request.method, request.body)
            original_request = builder.build()
        }

        val response = chain.proceed(original_request)

        // Any 401 from either client clears application data. The call that received it is
        // cancelled with the others, so its caller gets a failure instead of this response.
        if (response.code == 401) {
            // The clients the two retrofits hold cancel their queued and running calls.
            (RiderRetrofit.retrofit.callFactory() as OkHttpClient).dispatcher.cancelAll()
            (BookingRetrofit.retrofit.callFactory() as OkHttpClient).dispatcher.cancelAll()
            ToastUtils.log("clear Application data called - true", System.currentTimeMillis().toString())
            OyeRiderApplication.logout(true)
        }

        return response
    }
}
