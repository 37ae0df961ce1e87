/*
 * Wraps the game endpoints of RiderApi. Each public method builds a request, enqueues it on a
 * client made from BookingRetrofit and returns at once; a nested Callback later passes the outcome
 * to the caller's ResponseCallback. Every nested callback maps Retrofit results the same way: a
 * successful status with a non-null body goes to onResponse, an unsuccessful status or empty body
 * goes to onFailure(null), and a transport error goes to onFailure with its Throwable.
 * GameListCallback delivers a parsed GameResponse object, while the rest deliver the body as JSON
 * text from JsonElement.toString().
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.GameResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GameService {
    /**
     * Built once per GameService instance, so each new GameService calls create again; every
     * request in this class goes through this BookingRetrofit client.
     */
    private val bookingRetrofitClient: RiderApi = BookingRetrofit.retrofit.create(RiderApi::class.java)


    /**
     * Passes the category and null for both other parameters of getHomeBannerList; the banner JSON
     * reaches the caller as a string through CategoryCallback.
     */
    fun getBannersByCategory(serverResponse:ResponseCallback,category: String){
        bookingRetrofitClient.getHomeBannerList(category,null,null).enqueue(CategoryCallback(serverResponse))
    }

    fun getGameList(serverResponse: ResponseCallback){
        // Unlike the other requests, the result reaches serverResponse as a GameResponse object
        // rather than as JSON text.
        bookingRetrofitClient.games.enqueue(GameListCallback(serverResponse))
    }

    fun getOyeMoney(serverResponse: ResponseCallback){
        bookingRetrofitClient.oyeMoney.enqueue(OyeMoneyCallback(serverResponse))
    }

    fun getGameRewards(serverResponse: ResponseCallback){
        bookingRetrofitClient.gameRewards.enqueue(GameRewardsCallback(serverResponse))
    }

    fun getGamePrizes(serverResponse: ResponseCallback,gameId:String,date:String){
        bookingRetrofitClient.getGamePrizes(gameId).enqueue(GamePrizesCallback(serverResponse))
    }

    fun getGameScoreRank(serverResponse: ResponseCallback,gameId: String,date:String){
        // Both gameId and date go to getGameScoreRank exactly as given; nothing here formats or
        // checks the date.
        bookingRetrofitClient.getGameScoreRank(gameId,date).enqueue(GameScoreRankCallback(serverResponse))
    }

    /**
     * Throws JSONException synchronously, before anything is enqueued, when data is not the text
     * of a JSON object, e.g. "[1,2]" or "abc"; a null data just leaves out the gamezopData key.
     */
    @Throws(JSONException::class)
    fun reportGameLoaded(serverResponse: ResponseCallback,uuid: String,data: String?){
        val jsonRequest = JSONObject()
        if (data != null){
            // data is parsed into a nested object, so the server receives gamezopData as JSON and
            // not as an escaped string; e.g. data {"score":5} with uuid "u1" gives a body holding
            // gamezopData {"score":5} and uuid "u1".
            jsonRequest.put("gamezopData",JSONObject(data))
        }
        jsonRequest.put("uuid",uuid)
        val stringJson = jsonRequest.toString()
        // The JSON text is sent as it is, with a text/plain content type, so no Retrofit converter
        // serializes it again.
        val requestBody = stringJson.toRequestBody("text/plain".toMediaTypeOrNull())
        bookingRetrofitClient.loadGame(requestBody).enqueue(GameLoadedCallback(serverResponse))
    }

    /**
     * Builds the same body as reportGameLoaded but sends it to RiderApi.submitGameScore instead of
     * RiderApi.loadGame. Keep the two builders in step if the body shape changes.
     */
    @Throws(JSONException::class)
    fun submitGameScore(serverResponse: ResponseCallback,uuid: String,data: String?){
        val jsonRequest = JSONObject()
        if (data != null){
            jsonRequest.put("gamezopData",JSONObject(data))
        }
        jsonRequest.put("uuid",uuid)
        val stringJson = jsonRequest.toString()
        val requestBody = stringJson.toRequestBody("text/plain".toMediaTypeOrNull())
        bookingRetrofitClient.submitGameScore(requestBody).enqueue(GameScoreCallback(serverResponse))
    }

    fun startGame(serverResponse: ResponseCallback,gameId: String,gameCode: String){
        // The map holds exactly the two keys gameId and gameCode; how it is encoded on the wire
        // depends on RiderApi.startGame and the converter on BookingRetrofit.
        val request = ArrayMap<String, Any>()
        request["gameId"] = gameId
        request["gameCode"] = gameCode
        bookingRetrofitClient.startGame(request).enqueue(GameStartCallback(serverResponse))
    }

    /**
     * Success needs both a 2xx status and a body, so a 2xx reply with an empty body is still
     * reported as onFailure(null), and callers cannot tell it apart from an HTTP error status.
     */
    internal class CategoryCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())
            } else {
                // A null argument marks a rejected or empty reply, as opposed to the Throwable
                // passed for transport errors in onFailure below.
                serverResponse.onFailure(null)
            }
        }

        /**
         * Retrofit calls this on network errors or when the response cannot be processed; for one
         * call, exactly one of onResponse and onFailure runs.
         */
        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    internal class GameListCallback(private val serverResponse: ResponseCallback) : Callback<GameResponse> {
        override fun onResponse(call: Call<GameResponse>, response: Response<GameResponse>) {
            if (response.body() != null && response.isSuccessful) {
                // The !! cannot throw because body() returns the same stored value that was just
                // checked for null.
                serverResponse.onResponse(response.body()!!)
            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<GameResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    internal class OyeMoneyCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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

    internal class GameRewardsCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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

    internal class GamePrizesCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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

    internal class GameScoreRankCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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
     * Receives the reply to reportGameLoaded.
     */
    internal class GameLoadedCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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
     * Receives the reply to submitGameScore; its mapping matches GameLoadedCallback, so both paths
     * report in the same way.
     */
    internal class GameScoreCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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
     * Receives the reply to startGame; the caller gets the body's JSON text and must parse it.
     */
    internal class GameStartCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {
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
}
