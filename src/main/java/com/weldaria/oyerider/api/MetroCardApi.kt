/*
 * Wraps three metro card requests on one shared Retrofit client and turns each asynchronous result
 * into calls on a ResponseCallback. Each public method builds a Call from RiderApi, enqueues it
 * and returns at once, and a nested callback class routes the outcome later. A 2xx response with a
 * body goes to onResponse, or to onServerError with the body's message when the callback reads a
 * status flag and it is false. An empty or non-2xx response goes to onError(null), and a transport
 * failure goes to onError with its Throwable.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.LinkedMetroCardResponse
import com.weldaria.oyerider.model.UpdateMetroCardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MetroCardApi {
    /**
     * Built once, the first time the object is touched, and reused by every request in this
     * object.
     */
    private var retrofitClient: RiderApi = RiderRetrofit.retrofit.create(RiderApi::class.java)

    fun fetchLinkedMetroCard(serverResponse: ResponseCallback){
        val call: Call<LinkedMetroCardResponse> = retrofitClient.getLinkedMetroCard()
        call.enqueue(LinkMetroCardCallback(serverResponse))
    }

    fun fetchMetroCard(serverResponse: ResponseCallback){
        val call: Call<JsonElement> = retrofitClient.requestAuthOtp()
        call.enqueue(FetchMetroCardCallback(serverResponse))
    }

    /**
     * All three keys are always sent; for example cardId 7, name "Work" and deactivate false give
     * the map card_id=7, name=Work, deactivate=false.
     */
    fun updateMetroCard(serverResponse: ResponseCallback, cardId: Int, name: String, deactivate: Boolean){
        val map: ArrayMap<String, Any> = ArrayMap()
        map["card_id"] = cardId
        map["name"] = name
        map["deactivate"] = deactivate

        val call: Call<UpdateMetroCardResponse> = retrofitClient.updateMetroCard(map)
        call.enqueue(UpdateMetroCardCallback(serverResponse))
    }

    class LinkMetroCardCallback(private val serverResponse: ResponseCallback): Callback<LinkedMetroCardResponse>{
        override fun onResponse(call: Call<LinkedMetroCardResponse>?, response: Response<LinkedMetroCardResponse>?) {
            // The safe call makes the whole test false when response is null. So response.isSuccessful is
            // only reached with a non-null response.
            if(response?.body() != null && response.isSuccessful){
                // An HTTP 200 whose body has status false is a refusal by the server, not a
                // transport error, so its message goes to onServerError instead of onError.
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<LinkedMetroCardResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class FetchMetroCardCallback(private val serverResponse: ResponseCallback): Callback<JsonElement>{
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if(response.body() != null && response.isSuccessful){
                // The body is passed on as its JSON text from toString, not as a parsed model, so
                // the receiver must parse it itself.
                serverResponse.onResponse(response.body().toString())
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onError(t)
        }
    }

    class UpdateMetroCardCallback(private val serverResponse: ResponseCallback): Callback<UpdateMetroCardResponse>{
        override fun onResponse(call: Call<UpdateMetroCardResponse>?, response: Response<UpdateMetroCardResponse>?) {
            if(response!!.body() != null && response.isSuccessful){
                if(response.body()!!.status){
                    serverResponse.onResponse(response.body()!!)
                }else{
                    serverResponse.onServerError(response.body()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun onFailure(call: Call<UpdateMetroCardResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }
}
