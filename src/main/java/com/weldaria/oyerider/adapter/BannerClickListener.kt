/*
 * Handles a tap on a banner by reading its JSON object: when "type" equals "app" (ignoring case),
 * it opens "android_url" and logs an app-open event with that URL. Every tap, whatever the type,
 * also logs a banner-view event.
 */
package com.weldaria.oyerider.adapter

import android.view.View

import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics

import org.json.JSONObject

class BannerClickListener(
    private val imageObject: JSONObject,
    private val view: View
) : View.OnClickListener {

    /**
     * The tapped view v is ignored; the context comes from the view given to the constructor.
     */
    override fun onClick(v: View?) {
        if (imageObject.getString("type").equals("app", true)) {
            ToastUtils.openLink(context = view.context, url = imageObject.getString("android_url"))
            val params = hashMapOf<String,Any>().apply {
                this[AnalyticsEvents.AnalyticsKeys.androidUrlKey()] = imageObject.getString("android_url")
            }
            view.context.analytics().logEventWithParams(AnalyticsEvents.AnalyticsEvent.bannerAppOpen(),params)
        }
        // Logged for every banner click
        view.context.analytics().logEvent(AnalyticsEvents.AnalyticsEvent.bannerView())
    }
}
