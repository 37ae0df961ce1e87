/*
 * Loads the address for a coordinate string and the home banners through one AddressRequests
 * instance, and publishes the results through lazily created LiveData. A failed address lookup
 * posts the calling code to errorData. A failed banner fetch posts the Throwable itself, possibly
 * null, into bannerData. Observers of bannerData therefore receive either a BannersResponse or a
 * Throwable and must check the type.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.AddressRequests
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BannersResponse
import org.json.JSONObject

class HomeViewModel : ViewModel() {

    /**
     * Default calling codes: fetchAddress uses 201 and fetchBanners uses 200.
     */
    val okCode = 200

    private val createdCode = 201

    private val locationRepository: AddressRequests = AddressRequests()


    val bannerData by lazy { MutableLiveData<Any>() }
    val errorData by lazy { MutableLiveData<Int>() }
    val addressData by lazy { MutableLiveData<JSONObject>() }

    fun fetchAddress(
        callingCode: Int = createdCode,
        latLng : String
    ) {

        locationRepository.fetchAddress(object : ResponseCallback {

            override fun onFailure(e: Throwable?) {
                errorData.value = callingCode
            }

            override fun onResponse(response: Any) {
                // toString() is used here instead of a cast, so any response whose string form is
                // JSON object text is parsed.
                addressData.value = JSONObject(response.toString())
            }

            override fun onError(message: String) {
            }

        }, latLng)
    }

    fun fetchBanners(
        callingCode: Int = okCode,
        category: String? = null,
        type: String? = null,
        regionId: String? = null
    ) {

        locationRepository.fetchHomeBanners(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                bannerData.value = e
            }

            override fun onResponse(response: Any) {
                bannerData.value = response as BannersResponse
            }

            override fun onError(message: String) {
            }
        }, category, type, regionId)
    }

}
