/*
 * Wraps metro card calls on MetroCardApi in LiveData. Each method passes an anonymous
 * ResponseCallback: onResponse casts or parses the result into its own LiveData, onError forwards
 * the server message, and onFailure flags errorOccurred. All three operations share errorMessage
 * and errorOccurred, so those fields alone cannot show which call failed.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.MetroCardApi
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.LinkedMetroCardResponse
import com.weldaria.oyerider.model.UpdateMetroCardResponse
import org.json.JSONObject

class MetroCardViewModel : ViewModel() {

    val linkCode = 100
    val updateCode = 101
    val unlinkCode = 102

    /**
     * Only ever set to true; each failure posts true again, and LiveData delivers it even though
     * the value is unchanged.
     */
    val errorOccurred = MutableLiveData<Boolean>()

    val errorMessage = MutableLiveData<String>()
    val linkedCardResponse = MutableLiveData<LinkedMetroCardResponse>()
    val updateCardResponse = MutableLiveData<UpdateMetroCardResponse>()
    val metroCardJson = MutableLiveData<JSONObject>()

    fun fetchLinkedCard(cardId: Int) {
        MetroCardApi.fetchLinkedMetroCard(object : ResponseCallback {
            override fun onResponse(response: Any) {
                // The API must return a LinkedMetroCardResponse; any other type throws
                // ClassCastException on this cast.
                linkedCardResponse.value = response as LinkedMetroCardResponse
            }

            override fun onError(message: String) {
                errorMessage.value = message
            }

            override fun onFailure(e: Throwable?) {
                errorOccurred.value = true
            }
        })
    }

    fun fetchMetroCardDetails(cardId: Int) {
        MetroCardApi.fetchMetroCard(object : ResponseCallback {
            override fun onResponse(response: Any) {
                // The reply comes as JSON text and is parsed here so observers receive a
                // JSONObject.
                metroCardJson.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
                errorMessage.value = message
            }

            override fun onFailure(e: Throwable?) {
                errorOccurred.value = true
            }
        })
    }

    /**
     * cardStatus, name and isEnabled are passed to the API after the callback; the result arrives
     * in updateCardResponse.
     */
    fun updateMetroCard(cardId: Int, cardStatus: Int, name: String, isEnabled: Boolean) {
        MetroCardApi.updateMetroCard(object : ResponseCallback {
            override fun onResponse(response: Any) {
                updateCardResponse.value = response as UpdateMetroCardResponse
            }

            override fun onError(message: String) {
                errorMessage.value = message
            }

            override fun onFailure(e: Throwable?) {
                errorOccurred.value = true
            }
        }, cardStatus, name, isEnabled)
    }
}
