/*
 * Wraps the MoEngage SDK for user identity, attributes and event tracking. Construction runs
 * setConfig, which builds the SDK configuration into engage and installs MoEPushCallback as the
 * push message listener. identifyUser must then be called to initialise the SDK with that
 * configuration and to attach the saved uid. Event tracking runs in coroutines on the IO
 * dispatcher so callers are not blocked. The other setters call MoEHelper directly on the caller's
 * thread.
 */
package com.weldaria.oyerider.components

import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoEngage
import com.moengage.core.Properties
import com.moengage.pushbase.MoEPushHelper
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.DisabledAccountActivity
import com.weldaria.oyerider.activities.GetStartedActivity
import com.weldaria.oyerider.activities.LoginActivity
import com.weldaria.oyerider.activities.OnBoardingActivity
import com.weldaria.oyerider.activities.OtpActivity
import com.weldaria.oyerider.activities.SplashActivity
import com.weldaria.oyerider.callback.MoEPushCallback
import com.weldaria.oyerider.utils.SessionPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoEngageService {
    /**
     * Events launched here may run concurrently on IO threads, so their order of delivery is not
     * guaranteed.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Assigned by setConfig from init, so it is set before any other method can run.
     */
    private lateinit var engage: MoEngage

    init {
        this.setConfig()
    }

    fun startSession() {
        MoEHelper.getInstance(OyeRiderApplication.context).startSession()
    }

    fun setMobileNumber(mobileNumber: String) {
        MoEHelper.getInstance(OyeRiderApplication.context).setNumber(mobileNumber)
    }

    fun setUniqueId(uniqueId: String) {
        MoEHelper.getInstance(OyeRiderApplication.context).setUniqueId(uniqueId)
    }

    fun setUserAttribute(attribute: String, value: String) {
        MoEHelper.getInstance(OyeRiderApplication.context).setUserAttribute(attribute, value)
    }

    /**
     * Initialisation uses the configuration built in the constructor. An empty saved uid skips
     * setting the unique id.
     */
    fun identifyUser() {
        MoEngage.initialise(engage)

        if (SessionPrefs.getUid().length > 0) {
            setUniqueId(SessionPrefs.getUid())
        }
    }

    fun trackEvent(event: String) {
        scope.launch { MoEHelper.getInstance(OyeRiderApplication.instance).trackEvent(event, Properties()) }
    }

    /**
     * Each map entry is copied into a Properties object. The map is read inside the coroutine
     * after this method returns, so the caller should not change it afterwards.
     */
    fun trackEvent(event: String, propertiesMap: HashMap<String, Any>) {
        scope.launch {
            val properties = Properties()
            for ((key, value) in propertiesMap) {
                properties.addAttribute(key, value)
            }
            MoEHelper.getInstance(OyeRiderApplication.instance).trackEvent(event, properties)
        }
    }

    private fun setConfig() {
        // In-app messages are not shown on these entry, login and account-state activities.
        val activityList: MutableList<Class<*>> = ArrayList<Class<*>>()

        activityList.add(GetStartedActivity::class.java)
        activityList.add(LoginActivity::class.java)
        activityList.add(OtpActivity::class.java)
        activityList.add(SplashActivity::class.java)
        activityList.add(OnBoardingActivity::class.java)
        activityList.add(DisabledAccountActivity::class.java)

        val builder = MoEngage.Builder(OyeRiderApplication.context, "YOUR_MOENGAGE_APP_ID")
        builder.setNotificationColor(-1)
        builder.setInAppOptOutActivities(activityList)
        builder.optOutTokenRegistration()
        builder.optOutNavBar()
        builder.setNotificationSmallIcon(R.drawable.ic_notification)
        builder.setNotificationLargeIcon(R.mipmap.ic_launcher)

        // The built config is only stored here. The SDK is initialised with it later, in
        // identifyUser.
        engage = builder.build()

        val pushHelper = MoEPushHelper.getInstance()
        pushHelper.setMessageListener(MoEPushCallback())
    }
}
