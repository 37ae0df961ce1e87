/*
 * Requests the home banner list through HomeBannerRequests and exposes the outcome as LiveData. On
 * success, the response string is parsed into a JSONObject in resultData. On failure or error, the
 * caller's request code is posted to errorData.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.HomeBannerRequests
import com.weldaria.oyerider.callback.ResponseCallback
import org.json.JSONObject

class BannerListViewModel : ViewModel() {

    val bannerListCode = 101
    private var repository = HomeBannerRequests()
    val errorData = MutableLiveData<Int>()
    val resultData = MutableLiveData<JSONObject>()

    fun fetchBannerList(
        code: Int,
        category: String?,
        type: String?,
        regionId: String?
    ) {

        repository.fetchHomeBannerList(object : ResponseCallback {

            override fun onFailure(e: Throwable?) {
                errorData.value = code
            }

            override fun onResponse(response: Any) {
                // The response must be a String holding JSON object text; otherwise the cast or
                // the JSONObject constructor throws inside the callback.
                resultData.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
                errorData.value = code
            }
        }
            , category, type, regionId)
    }

}
