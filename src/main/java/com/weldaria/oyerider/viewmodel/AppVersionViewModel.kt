/*
 * Asks the server about the app version via AppVersionRequests and exposes the outcome as
 * LiveData: a response lands in appVersionResult, while an error or failure posts the caller's
 * code to errorCode.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.AppVersionRequests
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.AppVersionResponse

class AppVersionViewModel: ViewModel() {

    val appVersionCode = 100
    val errorCode = MutableLiveData<Int>()
    val appVersionResult = MutableLiveData<AppVersionResponse>()

    fun checkAppVersion(code: Int, appVersion: String, appPath: String) {
        AppVersionRequests.checkAppVersion(appVersion, appPath, object : ResponseCallback{
            override fun onError(message: String) {
                errorCode.value = code;
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                // A null response is stored as null; a response of any other type throws
                // ClassCastException.
                appVersionResult.value = response as AppVersionResponse?
            }
        })
    }
}
