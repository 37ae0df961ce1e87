package com.weldaria.oyerider.components

import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoEngage
import com.moengage.core.u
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
     * Events are sent on this IO scope; trackEvent returns before the launched job runs, and the
     * job is never awaited.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private lateinit var engage: MoEngage

    /**
     * Configuration is built here, so engage is assigned before identifyUser reads it.
     */
    init {
        this.setConfig()
    }

    fun startSession() {
        MoEHelper.f(OyeRiderApplication.context).j()
    }

    fun setMobileNumber(mobileNumber: String) {
        MoEHelper.f(OyeRiderApplication.context).s(mobileNumber)
    }

    fun setUniqueId(uniqueId: String) {
        MoEHelper.f(OyeRiderApplication.context).t(uniqueId)
    }

    fun setUserAttribute(attribute: String, value: String) {
        MoEHelper.f(OyeRiderApplication.context).w(attribute, value)
    }

    fun identifyUser() {
        MoEngage.a(engage)

        // An empty uid leaves the unique id unset.
        if (SessionPrefs.getUid().length > 0) {
            setUniqueId(SessionPrefs.getUid())
        }
    }

    fun trackEvent(event: String) {
        scope.launch { MoEHelper.f(OyeRiderApplication.instance).y(event, u()) }
    }

    fun trackEvent(event: String, propertiesMap: HashMap<String, Any>) {
        scope.launch {
            val properties = u()
            // Every map entry is copied into the properties object before the event is sent.
            for ((key, value) in propertiesMap) {
                properties.a(key, value)
            }
            MoEHelper.f(OyeRiderApplication.instance).y(event, properties)
        }
    }

    /**
     * Each new MoEngageService builds its own configuration and passes a new MoEPushCallback to
     * the push helper.
     */
    private fun setConfig() {
        // These onboarding and account screens are passed to the builder as one list.
        val activityList: MutableList<Class<*>> = ArrayList<Class<*>>()

        activityList.add(GetStartedActivity::class.java)
        activityList.add(LoginActivity::class.java)
        activityList.add(OtpActivity::class.java)
        activityList.add(SplashActivity::class.java)
        activityList.add(OnBoardingActivity::class.java)
        activityList.add(DisabledAccountActivity::class.java)

        val builder = MoEngage.Builder(OyeRiderApplication.context, "YOUR_MOENGAGE_APP_ID")
        builder.j(-1)
        builder.h(activityList)
        builder.i()
        builder.g()
        builder.l(R.drawable.ic_notification)
        builder.k(R.mipmap.ic_launcher)

        engage = builder.build()

        val pushHelper = MoEPushHelper.getInstance()
        pushHelper.h(MoEPushCallback())
    }
}
