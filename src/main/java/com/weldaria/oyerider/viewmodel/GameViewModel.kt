/*
 * Fetches game data through GameService and exposes each result as LiveData for the UI to observe.
 * Every public method builds an anonymous ResponseCallback, hands it to one repository call and
 * returns at once. That callback later posts either the parsed body to a result holder or the
 * caller's request code to errorResult. loadAll starts four such requests together, while the
 * other methods are called one at a time with their own arguments. All results use postValue, so
 * the callbacks may run on any thread.
 */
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

    /**
     * One GameService per view model instance; every request goes through it and reports failures
     * to this instance's errorResult.
     */
    private val repository = GameService()

    // Request codes reported through errorResult when a call fails
    private val codeGameList = 101
    /**
     * Public codes are for callers to pass back into the load and report methods; private ones are
     * used only by loadAll. Because errorResult carries nothing but the code, distinct values are
     * what let an observer tell which request failed.
     */
    val codeOyeMoney = 102
    val codeStartGame = 103
    private val codeRewards = 104
    val codeGameLoaded = 105
    val codeScore = 106
    val codePrizes = 107
    val codeScoreRanks = 108
    private val codeZoneBanners = 109

    val gameResult = MutableLiveData<GameResponse>()
    /**
     * If two failures post before the main thread runs, LiveData delivers only the latest code, so
     * an observer of loadAll may see one code for several failures. A null code posts null.
     */
    val errorResult = MutableLiveData<Int>()
    val oyeMoneyResult = MutableLiveData<JSONObject>()
    val startResult = MutableLiveData<JSONObject>()
    val rewardsResult = MutableLiveData<JSONObject>()
    val gameLoadedResult = MutableLiveData<JSONObject>()
    val scoreResult = MutableLiveData<JSONObject>()
    val prizesResult = MutableLiveData<JSONObject>()
    val scoreRanksResult = MutableLiveData<JSONObject>()
    val zoneBannersResult = MutableLiveData<JSONObject>()


    /**
     * GameService.startGame receives gameId before gameCode, the reverse of this method's
     * parameter order.
     */
    fun startGame(code: Int?, gameCode: String, gameId: String) {
        // For example, startGame(103, "abc", "7") calls the service with "7" first and then "abc".
        repository.startGame(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                // The body is expected as a String. A non-String value throws ClassCastException
                // and malformed JSON throws JSONException inside this callback, so neither reaches
                // errorResult.
                startResult.postValue(JSONObject(response as String))
            }

            // Routing failures through onError makes a transport failure and a server error look
            // the same to observers: both post only the code.
            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, gameCode)
    }


    /**
     * The four calls are fired without waiting on each other, so gameResult, oyeMoneyResult,
     * rewardsResult and zoneBannersResult fill in whatever order the responses arrive.
     */
    fun loadAll() {
        loadGame(codeGameList)
        loadOyeMoney(codeOyeMoney)
        loadRewards(codeRewards)
        loadZoneBanners(codeZoneBanners)
    }

    fun loadZoneBanners(code: Int?) {
        // The category is fixed to "GAME_ZONE", so every call asks for the same banner set
        // whatever the caller.
        repository.getBannersByCategory(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                zoneBannersResult.postValue(JSONObject(response as String))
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
                // Unlike the other requests, this one expects the service to hand over an already
                // parsed GameResponse rather than a JSON string.
                gameResult.postValue(response as GameResponse)
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    fun loadOyeMoney(code: Int?) {
        repository.getOyeMoney(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                oyeMoneyResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    /**
     * The response goes to rewardsResult, which GameZoneActivity shows as the day's leaderboard.
     */
    fun loadRewards(code: Int?) {
        repository.getGameRewards(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                rewardsResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        })
    }

    /**
     * gameId and date are passed through unchanged and in the same order. loadScoreRanks below
     * follows the same pattern but posts to scoreRanksResult.
     */
    fun loadPrizes(code: Int?, gameId: String, date: String) {
        repository.getGamePrizes(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                prizesResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, date)
    }

    fun loadScoreRanks(code: Int?, gameId: String, date: String) {
        repository.getGameScoreRank(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                scoreRanksResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, gameId, date)
    }

    /**
     * The annotation only declares JSONException for Java callers; the parsing is done in
     * onResponse, not in this method's own body.
     */
    @Throws(JSONException::class)
    fun reportGameLoaded(code: Int?, uuid: String, gameData: String?) {
        repository.reportGameLoaded(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                gameLoadedResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, uuid, gameData)
    }


    @Throws(JSONException::class)
    fun submitScore(code: Int?, uuid: String, gameData: String?) {
        repository.submitGameScore(object : ResponseCallback {
            override fun onError(error: Throwable?) {
                errorResult.postValue(code)
            }

            override fun onResponse(response: Any) {
                scoreResult.postValue(JSONObject(response as String))
            }

            override fun onFailure(t: Throwable?) { onError(t)
            }

        }, uuid, gameData)
    }

}
