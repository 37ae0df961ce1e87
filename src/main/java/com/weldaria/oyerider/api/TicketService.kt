/*
 * Wraps the support-ticket and ride-rating endpoints of RiderApi, all reached through one proxy
 * built from BookingRetrofit when the service is constructed. Each method issues one asynchronous
 * call and maps its outcome onto the supplied ResponseCallback in the same way. A successful
 * status with a body goes to onResponse, a failed status or empty body goes to onError(null), and
 * a transport or conversion failure goes to onError with the throwable. Every call except the
 * remarks lookup passes the server's JSON back as text. Rating remarks arrive as a typed
 * RideRatingRemarksResponse. The methods share no state besides the proxy.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.RideRatingRemarksResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TicketService {

    private val bookingRetrofitClient = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * Builds the ticket body from the four arguments plus a fixed ticketType. None of the values
     * are checked before sending.
     */
    fun createTicket(serverResponse: ResponseCallback, ticketTypeId: String, crn: String, category: String,
                  comment: String) {

        val arrayMap = ArrayMap<String, Any?>()
        arrayMap.put("ticketTypeId", ticketTypeId)
        arrayMap.put("crn", crn)
        arrayMap.put("category", category)
        arrayMap.put("comment", comment)
        // Every ticket created here is tagged with the RIDE type, whatever ticketTypeId or
        // category the caller passes.
        arrayMap.put("ticketType", "RIDE")

        bookingRetrofitClient.createFreshdeskTicket(arrayMap)
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if(response.body() != null && response.isSuccessful) {
                        // Interpolating the JsonElement gives its JSON text, which the listener
                        // must parse itself.
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * Takes no parameters and passes the server's list of ticket types on as JSON text.
     */
    fun fetchTicketTypes(serverResponse: ResponseCallback) {

        bookingRetrofitClient.getFreshdeskCategories()
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if(response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * includeChat is passed through unchanged together with the ticket id to getFreshdeskTicket.
     */
    fun fetchTicket(serverResponse: ResponseCallback, ticketId: String, includeChat: Boolean) {

        // The ticket id and includeChat are the only inputs to the lookup. The reply is returned
        // as JSON text.
        bookingRetrofitClient.getFreshdeskTicket(ticketId, includeChat)
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if(response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * This is the only method here whose listener receives a parsed model instead of JSON text.
     * The !! below is covered by the null check before it.
     */
    fun getRideRatingRemarks(serverResponse: ResponseCallback) {

        bookingRetrofitClient.getRideRatingRemarks()
            .enqueue(object: Callback<RideRatingRemarksResponse> {
                override fun onResponse(call: Call<RideRatingRemarksResponse>, response: Response<RideRatingRemarksResponse>) {

                    if(response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse(response.body()!!)
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<RideRatingRemarksResponse>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * The ticket id is passed separately from the body. The note text and userId form the body
     * under the keys body and user_id, and a null userId stays as a null entry.
     */
    fun addTicketComment(serverResponse: ResponseCallback, ticketId: String, note: String, userId: String?) {

        val arrayMap = ArrayMap<String, Any?>()
        arrayMap.put("body", note)
        arrayMap.put("user_id", userId)

        bookingRetrofitClient.addFreshdeskNote(ticketId, arrayMap)
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if(response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

    /**
     * ratingDetails and remarks may be null and are passed to submitRideRating unchanged, along
     * with the id and the numeric rating. No range check is made on rating here.
     */
    fun rateRide(serverResponse: ResponseCallback, rideId: String, rating: Int, ratingDetails: JSONObject?, remarks: String?) {

        bookingRetrofitClient.submitRideRating(rideId, rating, ratingDetails, remarks)
            .enqueue(object: Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                    if(response.body() != null && response.isSuccessful) {
                        serverResponse.onResponse("${response.body()}")
                    } else {
                        // A null here separates a rejected or empty reply from the network failure
                        // reported below.
                        serverResponse.onError(null)
                    }

                }

                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    serverResponse.onError(t)
                }
            })

    }

}
