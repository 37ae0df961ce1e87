/*
 * Runs the welcome screen where the user accepts the terms and signs in, either through the
 * Truecaller SDK or by opening LoginActivity. Both sign-in buttons are gated on the terms
 * checkbox. A shared Truecaller profile arrives in onSuccessProfileShared, which sends it to
 * LoginViewModel with the FCM token and device details. The view model's authResponse, observed
 * from onCreate, stores the returned session fields in SessionPrefs, logs analytics and calls
 * navigateToHome, which replaces the task with HomeActivityV2. The progressDialog and eventParams
 * fields are shared across these callbacks, and eventParams is cleared before each use.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.iid.FirebaseInstanceId
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.WelcomeScreenBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.LoginViewModel
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import org.json.JSONException
import org.json.JSONObject

class GetStartedActivity : AppCompatActivity(), ITrueCallback, View.OnClickListener {

    /**
     * Set in onCreate before any listener or observer can read it.
     */
    private lateinit var binding: WelcomeScreenBinding
    /**
     * Holds only the latest dialog; each create replaces the reference, and dismissProgress closes
     * the one currently held.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Filled asynchronously by the Firebase instance-id listener started in onCreate, and null
     * until that listener succeeds.
     */
    private var fcmToken: String? = null
    /**
     * One map reused for every analytics call on this screen; each caller clears it first so keys
     * from an earlier event do not carry into the next.
     */
    private val eventParams = HashMap<String, Any>()

    /**
     * Fetched through ViewModelProvider on first access, so every later access returns the same
     * LoginViewModel scoped to this activity.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }
    /**
     * Registered from onCreate, before any login request can start, so no response is missed; both
     * observers dismiss the progress dialog first.
     */
    private fun observeViewModel() {
        // Every error code, whatever its value, produces the same generic toast.
        getViewModel().errorCode.observe(this, androidx.lifecycle.Observer {
            dismissProgress()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        })
        getViewModel().authResponse.observe(this, Observer {
            dismissProgress()
            try {
                // Only when status is true are the session fields read; otherwise the server's
                // message field is shown as a toast.
                if (it.getBoolean("status")) {
                    // Each getX call throws JSONException if its key is missing or has the wrong
                    // type, which lands in the catch below; values already written to SessionPrefs
                    // before the failing key stay written.
                    val data = it.getJSONObject("data")
                    val uuid = data.getString("uuid")
                    val jwtToken = data.getString("jwtToken")
                    SessionPrefs.putBoolean("PAYTM_REFERRAL", data.getBoolean("paytmReferral"))
                    SessionPrefs.setAccessToken(jwtToken)
                    SessionPrefs.setUid(uuid)
                    SessionPrefs.setMobile(data.getString("mobile"))
                    SessionPrefs.setUserName(data.getString("name"))
                    SessionPrefs.putString("USER_FIRST_NAME", data.getString("firstName"))
                    SessionPrefs.setUserPicThumbnail(data.getString("thumbnail"))
                    SessionPrefs.setUserPicUrl(data.getString("picUrl"))
                    val appReferral = data.getBoolean("appReferral")
                    SessionPrefs.putBoolean("APP_REFERRAL", appReferral)

                    clearEventParams()
                    // The AppsFlyer login event carries the registration method plus the newUser
                    // flag.
                    eventParams["af_registration_method"] =
                        AnalyticsEvents.instance.registrationMethod()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.newUserKey()] =
                        data.getBoolean("newUser")
                    AppsFlyerLib.getInstance().logEvent(
                        OyeRiderApplication.context,
                        AnalyticsEvents.instance.appsFlyerLoginEvent(),
                        eventParams
                    )

                    // For example, newUser=true sends the signup event and newUser=false sends the
                    // existing-user login event; both carry only the registration method.
                    if (data.getBoolean("newUser")) {
                        clearEventParams()
                        eventParams[AnalyticsEvents.AnalyticsKeys.instance.registrationMethodKey()] =
                            AnalyticsEvents.instance.registrationMethod()
                        analytics(this).trackEventWithProperties(
                            AnalyticsEvents.instance.newUserSignupEvent(),
                            eventParams
                        )
                    } else {
                        clearEventParams()
                        eventParams[AnalyticsEvents.AnalyticsKeys.instance.registrationMethodKey()] =
                            AnalyticsEvents.instance.registrationMethod()
                        analytics(this).trackEventWithProperties(
                            AnalyticsEvents.instance.existingUserLoginEvent(),
                            eventParams
                        )
                    }

                    // Reached only after every field above parsed, so home opens with a complete
                    // session.
                    navigateToHome(appReferral)
                } else {
                    ToastUtils.showToast(this, it.getString("message"))
                }
            } catch (e: JSONException) {
                ToastUtils.showToast(this, getString(R.string.something_went_wrong))
                e.printStackTrace()
            }
        })
    }

    /**
     * Must run before getUserProfile is called; it passes this activity as both context and
     * ITrueCallback, so results come back through the callback methods below.
     */
    private fun initTruecaller() {
        TruecallerSDK.init(
            TruecallerSdkScope.Builder(this, this)
                .consentMode(128)
                .ctaTextPrefix(
                    2
                )
                .buttonColor(ContextCompat.getColor(this, R.color.black_191919))
                .buttonTextColor(ContextCompat.getColor(this, R.color.yellow_app))
                .footerType(256)
                .consentTitleOption(5)
                .build()
        )
    }

    /**
     * Identifies the user to the analytics, Facebook and AppsFlyer libraries, then replaces the
     * task with the home screen.
     */
    private fun navigateToHome(appReferral: Boolean) {
        // Failures in these identification calls are only logged, so navigation still happens
        // afterwards.
        try {
            analytics(this).trackEvent(AnalyticsEvents.instance.sessionStartEvent())

            AppEventsLogger.setUserID(SessionPrefs.getUid())
            val facebookParams = Bundle()
            facebookParams.putString("phone", SessionPrefs.getMobile())
            facebookParams
                .putString("user_name", SessionPrefs.getString("USER_FIRST_NAME", ""))
            // Passes the stored first name and mobile, read back from the bundle, with every other
            // argument null.
            AppEventsLogger.setUserData(null, facebookParams.getString("user_name"), null, facebookParams.getString("phone"), null, null, null, null, null, null)

            analytics(this).setUniqueId(SessionPrefs.getUid())
            analytics(this).setMobileNumber(SessionPrefs.getMobile())
            AppsFlyerLib.getInstance().setCustomerUserId(SessionPrefs.getUid())
        } catch (e: Exception) {
            ToastUtils.logMessage("exception-moengage", e.toString())
        }
        // Writes the same value the observer already stored before calling this method.
        SessionPrefs.putBoolean("APP_REFERRAL", appReferral)
        val intent = Intent(this@GetStartedActivity, HomeActivityV2::class.java)
        // NEW_TASK with CLEAR_TASK clears the back stack, so Back from home does not return here;
        // finish() also ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * The three clickable views all route to onClick, while the checkbox toggles the terms warning
     * directly.
     */
    private fun setupListeners() {
        binding.llEnterMobileNo.setOnClickListener(this)
        binding.tvTermsConditionWelcome.setOnClickListener(this)
        binding.llTruecaller.setOnClickListener(this)
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.tvAcceptTermsConditions.visibility = View.GONE
            } else {
                binding.tvAcceptTermsConditions.visibility = View.VISIBLE
            }
        }
    }

    private fun clearEventParams() {
        eventParams.clear()
    }

    private fun dismissProgress() {
        // Does nothing when no dialog has been created yet.
        progressDialog?.let { ProgressDialog.dismissQuietly(it) }
    }

    /**
     * Forwards the result to the Truecaller SDK, which then calls back into this activity's
     * ITrueCallback methods.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ToastUtils.logMessage("onActivity result", "" + resultCode)
        super.onActivityResult(requestCode, resultCode, data)
        TruecallerSDK.getInstance().onActivityResultObtained(this, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WelcomeScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Sets the status bar colour only when the API level equals Lollipop, not on later levels.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor =
                ResourcesCompat.getColor(resources, R.color.black, null)
        }
        // The observers are attached before any request, and Truecaller is initialised before any
        // click can call getUserProfile.
        observeViewModel()
        initTruecaller()
        // The token arrives asynchronously, so a login started before this succeeds sends fcmToken
        // while it is still null.
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener { instanceIdResult -> fcmToken = instanceIdResult.token }
        setupListeners()
        analytics(this).trackEvent(AnalyticsEvents.ScreenEvents.welcome.screenViewEvent())
    }

    /**
     * v may be null; the safe call then matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llEnterMobileNo -> {
                ToastUtils.hideKeyboard(this)
                // Without the terms checkbox ticked, neither sign-in path runs and the warning
                // text is shown instead.
                if (binding.checkBox.isChecked) {
                    progressDialog = ProgressDialog.createDialogWithMessage(
                        this,
                        getString(R.string.please_wait),
                        "Fetching account details..."
                    )
                    binding.tvAcceptTermsConditions.visibility = View.GONE
                    // When the SDK is usable, the profile request starts and the dialog is
                    // dismissed at once, with the result arriving later in the callbacks;
                    // otherwise LoginActivity opens with a slide-up animation.
                    if (TruecallerSDK.getInstance().isUsable) {
                        TruecallerSDK.getInstance().getUserProfile(this)
                        dismissProgress()
                    } else {
                        dismissProgress()
                        startActivity(Intent(this, LoginActivity::class.java))
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                    }
                } else {
                    binding.tvAcceptTermsConditions.visibility = View.VISIBLE
                }
            }
            R.id.tvTermsConditionWelcome -> {
                // The URL is read from SessionPrefs, with a built-in default when no value is
                // stored.
                ToastUtils.openUrl(
                    this,
                    SessionPrefs.getString(
                        "terms_and_condition_url",
                        "https://www.rideapp.example/terms-and-condition"
                    )
                )
            }
            // Unlike the mobile-number button, this path neither checks isUsable nor shows a
            // dialog.
            R.id.llTruecaller -> {
                if (binding.checkBox.isChecked) {
                    TruecallerSDK.getInstance().getUserProfile(this)
                } else {
                    binding.tvAcceptTermsConditions.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows a dialog that stays until one of the observers in observeViewModel dismisses it.
     */
    override fun onSuccessProfileShared(trueProfile: TrueProfile) {
        progressDialog = ProgressDialog.createDialogWithMessage(
                this,
                getString(R.string.please_wait),
                "Login via Truecaller, Please wait..."
        )
        // Inside apply, this is the view model, hence the qualified activity reference for the
        // context arguments.
        viewModel.apply {
            verifyWithTrueCaller(
                loginCode,
                trueProfile,
                fcmToken.toString(),
                ToastUtils.getDataDirectory(this@GetStartedActivity),
                ToastUtils.getDeviceId(contentResolver),
                AppsFlyerLib.getInstance().getAppsFlyerUID(this@GetStartedActivity)
            )
        }
        analytics(this).trackEvent(AnalyticsEvents.instance.profileSharedEvent())
    }

    /**
     * Each listed branch clears eventParams and records the auth event with an error value chosen
     * by trueError.errorType, and some branches also open LoginActivity.
     */
    override fun onFailureProfileShared(trueError: TrueError) {
        try {
            when (trueError.errorType) {
                // Types 2 and 13 only log; 4 and 10 log and open LoginActivity; 14 also shows a
                // dialog; 1 and 3 toast and log.
                2,
                13 -> {
                    clearEventParams()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.errorKey()] =
                        AnalyticsEvents.instance.unknownErrorValue()
                    analytics(this).trackEventWithProperties(
                        AnalyticsEvents.instance.authEventName(),
                        eventParams
                    )
                }
                4,
                10 -> {
                    clearEventParams()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.errorKey()] =
                        AnalyticsEvents.instance.loginRedirectValue()
                    analytics(this).trackEventWithProperties(
                        AnalyticsEvents.instance.authEventName(),
                        eventParams
                    )
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                }
                14 -> {
                    clearEventParams()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.errorKey()] =
                        AnalyticsEvents.instance.redirectValue()
                    analytics(this).trackEventWithProperties(
                        AnalyticsEvents.instance.authEventName(),
                        eventParams
                    )
                    progressDialog = ProgressDialog.createDialogWithMessage(
                        this,
                        getString(R.string.please_wait),
                        "Redirecting you.."
                    )
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                    // The dialog is dismissed right after startActivity returns, so it shows only
                    // briefly.
                    dismissProgress()
                }
                1 -> {
                    ToastUtils.showToast(this, "Network Failure")
                    clearEventParams()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.errorKey()] =
                        AnalyticsEvents.instance.networkFailureValue()
                    analytics(this).trackEventWithProperties(
                        AnalyticsEvents.instance.authEventName(),
                        eventParams
                    )
                }
                3 -> {
                    ToastUtils.showToast(this, "Authorization Failed")
                    clearEventParams()
                    eventParams[AnalyticsEvents.AnalyticsKeys.instance.errorKey()] =
                        AnalyticsEvents.instance.authorizationFailedValue()
                    analytics(this).trackEventWithProperties(
                        AnalyticsEvents.instance.authEventName(),
                        eventParams
                    )
                }
                else -> {
                    // Any unlisted type opens LoginActivity without logging an event.
                    progressDialog = ProgressDialog.createDialogWithMessage(
                        this,
                        getString(R.string.please_wait),
                        "Redirecting you.."
                    )
                    startActivity(Intent(this, LoginActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                    dismissProgress()
                }
            }
        } catch (e: Exception) {
            // Any exception from analytics or navigation in the branches above is only logged.
            ToastUtils.logMessage("Exception - Error Truecaller", e.toString())
        }
    }

    override fun onVerificationRequired(trueError: TrueError?) {

    }

    /**
     * JvmName sets the JVM method name to loginViewModel; Kotlin callers still use getViewModel,
     * which returns the lazy viewModel.
     */
    @JvmName("loginViewModel")
    private fun getViewModel(): LoginViewModel = viewModel
}
