/*
 * Wraps the ProfileService calls used by the profile screens: fetching the referral details and
 * the rider profile, updating or saving the profile, and uploading a profile picture. Most
 * responses arrive as JSON strings and are parsed into separate JSONObject LiveData. updateProfile
 * is different: it delivers a typed ProfileResponse and forwards error messages to messageData.
 * Every failure sets the shared errorFlag to true, so the flag alone does not show which call
 * failed.
 */
package com.weldaria.oyerider.viewmodel

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.ProfileService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.ProfilePostBody
import com.weldaria.oyerider.model.ProfileResponse
import com.weldaria.oyerider.utils.ToastUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class ProfileViewModel : ViewModel() {

    /**
     * Code constants 101 and 103 to 106; each method's own Int parameter shadows the property of
     * the same name.
     */
    val profileFetchCode = 101
    val profileEditCode = 103
    val profileUploadCode = 104
    val profileSaveCode = 105
    val profilePicCode = 106

    /**
     * Set to true on any failure; nothing in this class sets it back to false, so each new failure
     * posts true again.
     */
    val errorFlag = MutableLiveData<Boolean>()
    val messageData = MutableLiveData<String>()
    val profileData = MutableLiveData<ProfileResponse>()

    val fetchResult = MutableLiveData<JSONObject>()
    val updateResult = MutableLiveData<JSONObject>()
    val referralDetails = MutableLiveData<JSONObject>()
    val picResult = MutableLiveData<JSONObject>()

    //fetch referral data from server
    fun fetchReferral(profileFetchCode: Int) {

        ProfileService.loadReferral(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorFlag.value = true
            }

            override fun onResponse(response: Any) {
                referralDetails.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
                // Only the referral fetch treats an error message the same way as a failure.
                errorFlag.value = true
            }

        })
    }

    //fetch profile data from server
    fun fetchProfile(profileFetchCode: Int) {

        ProfileService.loadRiderProfile(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorFlag.value = true
            }

            override fun onResponse(response: Any) {
                fetchResult.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
            }

        })
    }

    /**
     * Builds a body with only the tenth of its twelve constructor arguments set, the referral
     * code, and the other eleven left null; updateProfile takes a body of this type.
     */
    fun createReferralBody(referralCode: String): ProfilePostBody {

        val model = ProfilePostBody(null, null,
            null, null, null, null, null, null,null, referralCode, null,  null)

        return model

    }

    fun updateProfile(profileEditCode: Int, model : ProfilePostBody) {

        ProfileService.updateProfile(object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorFlag.value = true
            }

            override fun onError(message: String) {
                // Only this call passes server error messages on, through messageData.
                messageData.value = message
            }

            override fun onResponse(response: Any) {
                profileData.value = response as ProfileResponse
            }

        }, model)
    }

    //save profile data on server
    fun saveProfile(profile: ArrayMap<String, Any>, profileUploadCode: Int) {

        // Here the profile map comes before the callback, an argument order unlike the other
        // ProfileService calls.
        ProfileService.saveProfile(profile, object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                errorFlag.value = true
            }

            override fun onResponse(response: Any) {
                updateResult.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
            }

        })
    }

    fun uploadProfilePic(profilePicCode: Int, fileToUpload: MultipartBody.Part, filename: RequestBody) {

        ProfileService.uploadFile(fileToUpload, filename, object : ResponseCallback {
            override fun onFailure(e: Throwable?) {
                // Only the upload failure is logged before errorFlag is set.
                ToastUtils.log("editprofileviewmodel", e.toString())
                errorFlag.value = true
            }

            override fun onResponse(response: Any) {
                picResult.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
            }
        })
    }
}
