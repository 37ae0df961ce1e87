package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.LinkedMetroCardResponse
import com.weldaria.oyerider.model.UpdateMetroCardResponse
import l.d_2
import l.f_2
import l.t

/**
 * Every call goes through one RiderApi instance. It is created once, when this object is first
 * accessed, and shared by all methods below.
 */
object MetroCardApi {
    private var retrofitClient: RiderApi = RiderRetrofit.getRetrofit().b(RiderApi::class.java)

    fun fetchLinkedMetroCard(serverResponse: ResponseCallback){
        val call: d_2<LinkedMetroCardResponse> = retrofitClient.getLinkedMetroCard()
        call.P0(LinkMetroCardCallback(serverResponse))
    }

    fun fetchMetroCard(serverResponse: ResponseCallback){
        val call: d_2<JsonElement> = retrofitClient.requestAuthOtp()
        call.P0(FetchMetroCardCallback(serverResponse))
    }

    /**
     * All three keys are always sent: card_id as an integer and deactivate as a boolean.
     */
    fun updateMetroCard(serverResponse: ResponseCallback, cardId: Int, name: String, deactivate: Boolean){
        val map: ArrayMap<String, Any> = ArrayMap()
        map["card_id"] = cardId
        map["name"] = name
        map["deactivate"] = deactivate

        val call: d_2<UpdateMetroCardResponse> = retrofitClient.updateMetroCard(map)
        call.P0(UpdateMetroCardCallback(serverResponse))
    }

    class LinkMetroCardCallback(private val serverResponse: ResponseCallback): f_2<LinkedMetroCardResponse>{
        override fun a(call: d_2<LinkedMetroCardResponse>?, response: t<LinkedMetroCardResponse>?) {
            // The safe call makes the whole test false when response is null. So response.e() is
            // only reached with a non-null response.
            if(response?.a() != null && response.e()){
                // A body whose status is false goes to onServerError with its message, never to
                // onResponse.
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                // null here marks a failure with no Throwable, unlike the one passed on from b.
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<LinkedMetroCardResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }

    class FetchMetroCardCallback(private val serverResponse: ResponseCallback): f_2<JsonElement>{
        override fun a(call: d_2<JsonElement>, response: t<JsonElement>) {
            if(response.a() != null && response.e()){
                // The body goes on as raw JSON text from toString, not as a parsed object.
                serverResponse.onResponse(response.a().toString())
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<JsonElement>, t: Throwable) {
            serverResponse.onError(t)
        }
    }

    class UpdateMetroCardCallback(private val serverResponse: ResponseCallback): f_2<UpdateMetroCardResponse>{
        override fun a(call: d_2<UpdateMetroCardResponse>?, response: t<UpdateMetroCardResponse>?) {
            if(response!!.a() != null && response.e()){
                if(response.a()!!.status){
                    serverResponse.onResponse(response.a()!!)
                }else{
                    serverResponse.onServerError(response.a()!!.message)
                }
            }else{
                serverResponse.onError(null)
            }
        }

        override fun b(call: d_2<UpdateMetroCardResponse>?, t: Throwable?) {
            serverResponse.onError(t)
        }
    }
}
