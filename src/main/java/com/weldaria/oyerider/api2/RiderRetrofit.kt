/*
 * Builds the Retrofit instance for the main base URL, with Gson conversion and an OkHttp client
 * that runs AuthInterceptor ahead of a logging interceptor at level NONE.
 */
package com.weldaria.oyerider.api2

import com.weldaria.oyerider.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RiderRetrofit {

   val retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.MAIN_URL)
        .client(buildHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val httpLoggingInterceptor = HttpLoggingInterceptor()

        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // No timeouts are set here, so OkHttp's default timeouts apply to this client.
        builder.addInterceptor(AuthInterceptor())
        builder.interceptors().add(httpLoggingInterceptor)
        return builder.build()
    }
}
