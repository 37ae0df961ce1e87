package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.GameService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.GameResponse
import org.json.JSONException
import org.json.JSONObject

/**
 * Each request publishes its parsed response to one LiveData. On error or failure it publishes the
 * caller's code to the shared errorResult.
 */
class GameViewModel : ViewModel() {

    private val repository = GameService()

    // Request codes reported through errorResult when a call fails
    private val codeGame = 101
    val codeZone = 102
    val codeDriver = 103
    private val codeFare = 104
    val codeHistory = 105
    val codeVehicle = 106
    val codeSchedule = 107
    val codeRoute = 108
    private val codeNotice = 109

    val gameResult = MutableLiveData<GameResponse>()
    val errorResult = MutableLiveData<Int>()
    val profileResult = MutableLiveData<JSONObject>()
    val rideResult = MutableLiveData<JSONObject>()
    val statusResult = MutableLiveData<JSONObject>()
    val cancelResult = MutableLiveData<JSONObject>()
    val historyResult = MutableLiveData<JSONObject>()
    val detailResult = MutableLiveData<JSONObject>()
    val receiptResult = MutableLiveData<JSONObject>()
    val zoneResult = MutableLiveData<JSONObject>()


    /**
     * startGame receives gameId before gameCode, the reverse of this method's parameter order.
     */
    fun requestGameDetails(code: Int?, gameCode: String, gameId: String) {
        repository.startGame(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                // The response must be a String holding a JSON object. Anything else throws here
                // inside the callback rather than reaching errorResult.
                rideResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, gameCode)
    }


    /**
     * The four loads use distinct codes (101, 102, 104 and 109), so one errorResult observer can
     * tell which of them failed.
     */
    fun loadAll() {
        loadGame(codeGame)
        loadStatus(codeZone)
        loadCancel(codeFare)
        loadZone(codeNotice)
    }

    fun loadZone(code: Int?) {
        repository.getBannersByCategory(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                zoneResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, "GAME_ZONE")
    }

    fun loadGame(code: Int?) {
        repository.getGameList(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                // Unlike the other loads, this response is cast straight to GameResponse rather
                // than parsed from a String.
                gameResult.postValue(response as GameResponse)
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    fun loadStatus(code: Int?) {
        repository.getOyeMoney(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                profileResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    /**
     * The response goes to statusResult. loadHistory publishes to cancelResult and cancelRide to
     * historyResult, so observers must follow these pairings rather than the method names.
     */
    fun loadCancel(code: Int?) {
        repository.getGameRewards(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                statusResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    fun loadDetail(code: Int?, gameId: String, date: String) {
        repository.getGamePrizes(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                detailResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, date)
    }

    fun loadReceipt(code: Int?, gameId: String, date: String) {
        repository.getGameScoreRank(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                receiptResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, date)
    }

    @Throws(JSONException::class)
    fun loadHistory(code: Int?, uuid: String, token: String?) {
        repository.reportGameLoaded(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                cancelResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, uuid, token)
    }


    @Throws(JSONException::class)
    fun cancelRide(code: Int?, uuid: String, token: String?) {
        repository.submitGameScore(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                historyResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, uuid, token)
    }

}
