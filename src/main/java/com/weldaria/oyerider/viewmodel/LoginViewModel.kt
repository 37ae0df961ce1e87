/*
 * Runs the rider login flow: asking for an OTP, verifying it, or signing in with a Truecaller
 * profile. Each method hands AuthService an anonymous ResponseCallback and turns its result into
 * LiveData that the UI observes. When a send or verify call answers, progress is hidden; a network
 * failure posts a request code to errorCode, and a rejected request posts the server's text to
 * errorMessage. A successful verification first saves the session into SessionPrefs, then reports
 * identity and login events to analytics, Facebook and AppsFlyer, and only then sets otpVerified.
 * Coroutines run on the main dispatcher under one Job that is cancelled in onCleared.
 */
package com.weldaria.oyerider.viewmodel

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.facebook.appevents.AppEventsLogger
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.api.AuthService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.RiderVerifyResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class LoginViewModel(application: Application) : AndroidViewModel(application), CoroutineScope {

    /**
     * Request codes that the failure callbacks post to errorCode, so one observer can tell which
     * call failed.
     */
    val loginCode = 101
    val sendOtpCode = 102
    val verifyOtpCode = 103
    val errorCode = MutableLiveData<Int>()
    val authResponse = MutableLiveData<JSONObject>()
    val verifyResponse = MutableLiveData<RiderVerifyResponse>()
    /**
     * Set to true in two cases: after a first-time OTP send succeeds, and after verification has
     * finished saving the session.
     */
    val otpVerified = MutableLiveData<Boolean>()

    val errorMessage = MutableLiveData<String>()
    val progressVisibility = MutableLiveData<Int>()

    /**
     * Parameters for the AppsFlyer login event, kept in one map that is cleared before each fill
     * so keys from an earlier login do not carry over.
     */
    private val analyticsParams = HashMap<String, Any?>()
    private val repository = AuthService()
    private val job = Job()

    /**
     * Main dispatcher so launched work can assign LiveData .value directly, plus the job so that
     * work stops when the job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private fun clearAnalyticsParams() {
        analyticsParams.clear()
    }

    override fun onCleared() {
        // Cancelling the job stops any session-saving coroutine still pending once the ViewModel
        // is destroyed.
        job.cancel()
        super.onCleared()
    }

    /**
     * isResend only chooses which analytics event is tracked and blocks the otpVerified signal.
     * For example, a resend with status true tracks otpResendSuccessEvent and leaves otpVerified
     * unchanged.
     */
    fun requestOtp(mobileNumber: String, deviceId: String?, versionCode: Int, versionName: String, isResend: Boolean = false) {
        repository.sendOtp(object : ResponseCallback {
            override fun onResponse(response: Any) {
                progressVisibility.value = View.GONE
                // The reply must be a JSON string with a boolean "status"; org.json throws if the
                // key is missing or the text does not parse.
                val res = JSONObject(response as String)
                if (res.getBoolean("status")) {
                    if (isResend) {
                        getApplication<Application>().analytics().trackEvent(AnalyticsEvents.otpResendSuccessEvent())
                    } else {
                        getApplication<Application>().analytics().trackEvent(AnalyticsEvents.otpSentEvent())
                        otpVerified.value = true
                    }
                } else {
                    // On a false status the server's "message" goes straight to the UI.
                    errorMessage.value = res.getString("message")
                    if (isResend) {
                        getApplication<Application>().analytics().trackEvent(AnalyticsEvents.otpResendFailedEvent())
                    } else {
                        getApplication<Application>().analytics().trackEvent(AnalyticsEvents.otpSendFailedEvent())
                    }
                }
            }

            override fun onError(message: String) {
            }

            override fun onFailure(e: Throwable?) {
                progressVisibility.value = View.GONE
                errorCode.value = sendOtpCode
            }
        }, mobileNumber, deviceId, versionCode, versionName)
    }

    /**
     * The server's reply must be a RiderVerifyResponse. Only a true status starts the session
     * save; any other status is left to observers of verifyResponse.
     */
    fun verifyRiderViaOtp(mobileNumber: String, otp: String, appVersion: String, fcmToken: String, osVersion: String, deviceModel: String, appPath: String, uniqueId: String?, loginType: Int) {
        repository.verifyOtp(object : ResponseCallback {
            override fun onResponse(response: Any) {
                progressVisibility.value = View.GONE
                val riderVerifyResponse = (response as RiderVerifyResponse)
                // Posted before the status check, so observers also receive rejected
                // verifications.
                verifyResponse.value = riderVerifyResponse
                if (riderVerifyResponse.status) {
                    CoroutineScope(coroutineContext).launch {
                        val context = getApplication<Application>()
                        // The session is stored first, because the lines after it read uid, mobile
                        // and first name back from SessionPrefs instead of from the response.
                        SessionPrefs.putBoolean("PAYTM_REFERRAL", riderVerifyResponse.data.paytmReferral)
                        SessionPrefs.setAccessToken(riderVerifyResponse.data.token)
                        SessionPrefs.setUid(riderVerifyResponse.data.uid)
                        SessionPrefs.setMobile(riderVerifyResponse.data.mobile)
                        SessionPrefs.setUserName(riderVerifyResponse.data.userName)
                        SessionPrefs.putString("USER_FIRST_NAME", riderVerifyResponse.data.riderFirstName)
                        SessionPrefs.putString("USER_LAST_NAME", riderVerifyResponse.data.riderLastName)
                        SessionPrefs.setUserPicThumbnail(riderVerifyResponse.data.thumbnail)
                        SessionPrefs.setUserPicUrl(riderVerifyResponse.data.userPicUrl)
                        SessionPrefs.putBoolean("APP_REFERRAL", riderVerifyResponse.data.appReferral)
                        // The Bundle only carries the stored phone and first name into the
                        // Facebook call below.
                        val args = Bundle()
                        args.putString("phone", SessionPrefs.getMobile())
                        args.putString("user_name", SessionPrefs.getString("USER_FIRST_NAME", ""))
                        AppEventsLogger.setUserID(SessionPrefs.getUid())
                        // In Facebook's setUserData, argument two is the first name and argument
                        // four is the phone; every other field is passed as null.
                        AppEventsLogger.setUserData(null, args.getString("user_name"), null, args.getString("phone"), null, null, null, null, null, null)

                        context.analytics().setUniqueId(SessionPrefs.getUid())
                        context.analytics().setMobileNumber(SessionPrefs.getMobile())
                        context.analytics().trackEvent(AnalyticsEvents.riderLoggedInEvent())

                        // The AppsFlyer customer user id is set before logEvent so the login event
                        // below is tied to this uid.
                        AppsFlyerLib.getInstance().setCustomerUserId(SessionPrefs.getUid())
                        ToastUtils.logEvent("Login appsflyer", AppsFlyerProperties.getInstance().getString("AppUserId"))
                        clearAnalyticsParams()
                        analyticsParams["af_registration_method"] = AnalyticsEvents.registrationMethod()
                        analyticsParams[AnalyticsKeys.newUserKey()] = riderVerifyResponse.data.isNewUser
                        AppsFlyerLib.getInstance().logEvent(OyeRiderApplication.context, AnalyticsEvents.appsFlyerLoginEvent(), analyticsParams)

                        // Comparing with true means anything that is not true counts as an
                        // existing-user login.
                        if (riderVerifyResponse.data.isNewUser == true) {
                            val eventParams = HashMap<String, String>()
                            eventParams[AnalyticsKeys.registrationMethodKey()] = AnalyticsEvents.registrationMethod()
                            context.analytics().trackEvent(AnalyticsEvents.newUserSignupEvent())
                        } else {
                            val eventParams = HashMap<String, String>()
                            eventParams[AnalyticsKeys.registrationMethodKey()] = AnalyticsEvents.registrationMethod()
                            context.analytics().trackEvent(AnalyticsEvents.existingUserLoginEvent())
                        }
                        // Set last, so observers react only after the session and all tracking
                        // calls are done.
                        otpVerified.value = true
                    }
                }
            }

            override fun onError(message: String) {
            }

            // A network failure hides progress and posts verifyOtpCode; a false status reaches no
            // error field.
            override fun onFailure(e: Throwable?) {
                progressVisibility.value = View.GONE
                errorCode.value = verifyOtpCode
            }
        }, mobileNumber, otp, appVersion, fcmToken, osVersion, deviceModel, appPath, uniqueId, loginType)
    }

    /**
     * Sends the Truecaller payload, signature and signature algorithm, plus device and app
     * details, through updateProfile. The caller picks failureCode, which is posted to errorCode
     * on failure. mobileId is left out when null, while appsflyerId is always added, even as null.
     */
    fun verifyWithTrueCaller(failureCode: Int, trueProfile: TrueProfile, fcmToken: String, appPath: String, mobileId: String?, appsflyerId: String?) {
        val params = ArrayMap<String, Any?>()
        params["fcmToken"] = fcmToken
        params["appVersionName"] = BuildConfig.VERSION_NAME
        params["osVersion"] = Build.VERSION.RELEASE
        params["deviceModel"] = ToastUtils.deviceModel()
        params["payload"] = trueProfile.payload
        params["signature"] = trueProfile.signature
        params["signatureAlgorithm"] = trueProfile.signatureAlgorithm
        params["appPath"] = appPath
        if (mobileId != null) {
            params["mobileId"] = mobileId
        }
        params["appsflyerId"] = appsflyerId
        repository.updateProfile(object : ResponseCallback {
            override fun onResponse(response: Any) {
                // The whole reply is handed on as a JSONObject; this path never touches
                // progressVisibility.
                authResponse.value = JSONObject(response as String)
            }

            override fun onError(message: String) {
            }

            override fun onFailure(e: Throwable?) {
                errorCode.value = failureCode
            }
        }, params)
    }
}
