/*
 * Builds the Retrofit instance for the booking base URL, with Gson conversion and an OkHttp client
 * that runs AuthInterceptor ahead of a logging interceptor set to log nothing.
 */
package com.weldaria.oyerider.api2

import com.weldaria.oyerider.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object BookingRetrofit {

   val retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BOOKING_URL)
        .client(buildHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val httpLoggingInterceptor = HttpLoggingInterceptor()

        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // Unlike the RiderRetrofit client, this client sets explicit timeouts: 20 seconds to
        // connect and to read, but 500 seconds to write request bodies.
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.readTimeout(20, TimeUnit.SECONDS)
        builder.writeTimeout(500, TimeUnit.SECONDS)

        builder.addInterceptor(AuthInterceptor())
        builder.interceptors().add(httpLoggingInterceptor)
        return builder.build()
    }
}
