/*
 * Fans each analytics call out to a list of back ends that all implement Service, fixed when the
 * Analytics is constructed. ServiceKind supplies lazily created instances of the three back ends.
 * The many alias methods all end in trackEvent or in a direct loop over the list. Each back end
 * turns the loosely typed property map into its own format and ignores the calls it has no use
 * for.
 */
package com.weldaria.oyerider.components

import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.weldaria.oyerider.OyeRiderApplication

/**
 * The app's one analytics facade. Every event, screen and user attribute goes to each service, in the
 * order of the list it was built with.
 */
class Analytics(private val services: List<Service>) {

    interface Service {
        fun start()
        fun stop()
        fun track(event: String, properties: Map<out String?, Any?>)
        fun setUserAttribute(name: String, value: String)
        fun setUniqueId(uniqueId: String)
        fun setMobileNumber(mobileNumber: String)
    }

    sealed class ServiceKind(factory: () -> Service) {
        /**
         * Created on first access and then reused, so each kind has a single back end per process,
         * however many Analytics lists include it.
         */
        val instance: Service by lazy(factory)

        /** MoEngage: sessions, user attributes and campaign events. */
        object Primary : ServiceKind({ MoEngageAnalytics(MoEngageService()) })

        /** Facebook app events. */
        object Secondary : ServiceKind({ FacebookAnalytics() })

        /** AppsFlyer attribution events. */
        object Tertiary : ServiceKind({ AppsFlyerAnalytics() })
    }

    /**
     * Calls run in list order with no catching, so an exception from one service keeps the later
     * ones from receiving the call.
     */
    fun startServices() = services.forEach { it.start() }

    fun stopServices() = services.forEach { it.stop() }

    fun trackEvent(event: String, properties: Map<out String?, Any?> = emptyMap()) =
        services.forEach { it.track(event, properties) }

    fun logEvent(event: String) = trackEvent(event)

    fun logEvent(event: String, properties: Map<out String?, Any?>) = trackEvent(event, properties)

    fun logEventWithParams(event: String, properties: Map<out String?, Any?>) = trackEvent(event, properties)

    fun trackEventWithProperties(event: String, properties: Map<out String?, Any?>) = trackEvent(event, properties)

    fun track(event: String) = trackEvent(event)

    fun trackWithParams(event: String, properties: Map<out String?, Any?>) = trackEvent(event, properties)

    fun trackWithProperties(event: String, properties: Map<out String?, Any?>) = trackEvent(event, properties)

    /**
     * Screens are sent as ordinary events named after the screen, with no properties.
     */
    fun logScreen(screen: String) = trackEvent(screen)

    fun logScreenView(screen: String) = trackEvent(screen)

    fun trackScreen(screen: String) = trackEvent(screen)

    fun setUserAttribute(name: String, value: String) = services.forEach { it.setUserAttribute(name, value) }

    fun setUniqueId(uniqueId: String) = services.forEach { it.setUniqueId(uniqueId) }

    fun setMobileNumber(mobileNumber: String) = services.forEach { it.setMobileNumber(mobileNumber) }

    private class MoEngageAnalytics(private val moEngage: MoEngageService) : Service {
        /**
         * Identifies the user before starting the session; of the three back ends, only this one
         * does any work on start.
         */
        override fun start() {
            moEngage.identifyUser()
            moEngage.startSession()
        }

        override fun stop() = Unit

        /**
         * Entries with a null key or a null value are dropped, so {fare=120, coupon=null} arrives
         * as {fare=120}.
         */
        override fun track(event: String, properties: Map<out String?, Any?>) {
            val map = HashMap<String, Any>()
            properties.forEach { (key, value) -> if (key != null && value != null) map[key] = value }
            moEngage.trackEvent(event, map)
        }

        override fun setUserAttribute(name: String, value: String) = moEngage.setUserAttribute(name, value)

        override fun setUniqueId(uniqueId: String) = moEngage.setUniqueId(uniqueId)

        override fun setMobileNumber(mobileNumber: String) = moEngage.setMobileNumber(mobileNumber)
    }

    private class FacebookAnalytics : Service {
        /**
         * Created on the first track or stop call, from the application context held at that
         * moment, not when the service object is built.
         */
        private val logger by lazy { AppEventsLogger.newLogger(OyeRiderApplication.context) }

        override fun start() = Unit

        /**
         * Sends any queued Facebook events; of the three back ends, only this one does any work on
         * stop.
         */
        override fun stop() = logger.flush()

        override fun track(event: String, properties: Map<out String?, Any?>) {
            val bundle = android.os.Bundle()
            // Unlike the other two back ends, a null value is kept as a null string, and every
            // other value becomes its toString, so fare=120 is sent as the text 120.
            properties.forEach { (key, value) -> if (key != null) bundle.putString(key, value?.toString()) }
            logger.logEvent(event, bundle)
        }

        override fun setUserAttribute(name: String, value: String) = Unit

        override fun setUniqueId(uniqueId: String) = AppEventsLogger.setUserID(uniqueId)

        override fun setMobileNumber(mobileNumber: String) = Unit
    }

    private class AppsFlyerAnalytics : Service {
        override fun start() = Unit

        override fun stop() = Unit

        override fun track(event: String, properties: Map<out String?, Any?>) {
            val values = HashMap<String, Any>()
            properties.forEach { (key, value) -> if (key != null && value != null) values[key] = value }
            AppsFlyerLib.getInstance().logEvent(OyeRiderApplication.context, event, values)
        }

        override fun setUserAttribute(name: String, value: String) = Unit

        override fun setUniqueId(uniqueId: String) = AppsFlyerLib.getInstance().setCustomerUserId(uniqueId)

        override fun setMobileNumber(mobileNumber: String) = Unit
    }
}
