/*
 * Runs the place-search requests of MapRequests: pre-search history, keyword search and
 * locate-on-map each launch a coroutine on the main thread in a scope owned by this view model,
 * hand MapRequests a callback, and publish the reply through a private MutableLiveData exposed as
 * read-only LiveData. Both onError and onFailure post the caller's code to one shared errorCode.
 * onCleared cancels the scope's job, so launches requested afterwards never run.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.MapRequests
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.map.LocateOnMapData
import com.weldaria.oyerider.model.presearch.PreSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    /**
     * Exposed as a function while the other codes are properties; fetchNearbyStands defaults to
     * addressCode (122), not to this value.
     */
    fun getNearbyCode() = 120
    val historyCode = 121
    val addressCode = 122

    private val job = Job()
    /**
     * Main dispatcher plus the owned Job: every launch runs on the main thread and is a child of
     * job, which onCleared cancels.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private val _stands = MutableLiveData<PreSearch>()
    private val _addressResult = MutableLiveData<PreSearch>()
    private val _nearbyResult = MutableLiveData<LocateOnMapData>()

    /**
     * historyLive is backed by _stands, which only fetchPreSearch and refreshHistory write.
     */
    val historyLive: LiveData<PreSearch> = _stands
    val addressLive: LiveData<PreSearch> = _addressResult
    val locateLive: LiveData<LocateOnMapData> = _nearbyResult


    private val errorCode = MutableLiveData<Int>()
    /**
     * Returns the MutableLiveData itself, so callers can post to it as well as observe it.
     */
    fun getErrorCode() = errorCode

    private val repository = MapRequests()

    fun fetchPreSearch(code: Int, pickupLat: Double?, pickupLon: Double?, currentLat: Double?, currentLon: Double?, regionId: String?, locationType: Short) {
        scope.launch {
            repository.preSearch(object : ResponseCallback {
                override fun onError(message: String) {
                    errorCode.value = code
                }

                override fun onFailure(error: Throwable?) {
                    errorCode.value = code
                }

                override fun onResponse(response: Any) {
                    // The non-null cast throws if the response is null or not a PreSearch.
                    _stands.value = response as PreSearch
                }

            }, pickupLat, pickupLon, currentLat, currentLon, regionId, locationType)
        }
    }

    // Re-emits the current history value to its observers
    fun refreshHistory() {
        // Before any pre-search reply this sets null, which observers then receive.
        _stands.value = _stands.value
    }

    fun searchStandsByAddress(code: Int, pickupLat: Double?, pickupLon: Double?, currentLat: Double?, currentLon: Double?, regionId: String?, tabUiEnabled: Boolean, standTabEnabled: Boolean, searchKey: String) {
        scope.launch {
            repository.searchByKeyword(object : ResponseCallback {
                override fun onError(message: String) {
                    errorCode.value = code
                }

                override fun onFailure(error: Throwable?) {
                    errorCode.value = code
                }

                override fun onResponse(response: Any) {
                    _addressResult.value = response as PreSearch
                }
            }, pickupLat, pickupLon, currentLat, currentLon, regionId, tabUiEnabled, standTabEnabled, searchKey)
        }
    }

    /**
     * With no code argument, failures report addressCode (122).
     */
    fun fetchNearbyStands(code: Int = addressCode, currentLatitude: Double?, currentLongitude: Double?, latitude: Double?, longitude: Double?, type: Short, pickupStandId: Int?, rideTypeId: Int?, regionId: Int?, refreshStands: Boolean) {
        scope.launch {
            repository.locateOnMap(object : ResponseCallback {
                override fun onError(message: String) {
                    errorCode.value = code
                }

                override fun onFailure(error: Throwable?) {
                    errorCode.value = code
                }

                // setValue runs on every response, so observers are notified even when refreshStands
                // brings the same data.
                override fun onResponse(response: Any) {
                    _nearbyResult.value = response as LocateOnMapData
                }

            }, currentLatitude, currentLongitude, latitude, longitude, type, pickupStandId, rideTypeId, regionId, refreshStands)
        }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

}
