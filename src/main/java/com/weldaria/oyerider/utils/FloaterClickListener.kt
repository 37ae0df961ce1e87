/*
 * Handles a tap on a promotional floater banner. It first drops taps that come too soon after the
 * last one, then acts on the banner's actionType: no action, starting a named activity with extras
 * for a few known screens, opening the banner URL in WebViewActivity, or starting instant booking
 * from the supplied BookRideModel. Each handled tap writes event fields into eventParams, then
 * sends a copy to analytics under floaterName on an IO coroutine. Unknown or null action types,
 * and instant booking without a booking, return before any event is sent.
 */
package com.weldaria.oyerider.utils

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.activities.AddOyeMoneyPlusActivity
import com.weldaria.oyerider.activities.InstantBookingActivity
import com.weldaria.oyerider.activities.PassDetailActivity
import com.weldaria.oyerider.activities.RideDetailActivity
import com.weldaria.oyerider.activities.WebViewActivity
import com.weldaria.oyerider.model.Banners
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.Subscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class FloaterClickListener(
    private val banner: Banners,
    private val floaterName: String,
    private val bookRideModel: BookRideModel? = null
) : View.OnClickListener {
    /**
     * Time in ms of the last accepted tap; 0 means there has been none, so the first tap always
     * passes. Ignored taps don't update it, so taps at 1000, 1400 and 1600 ms pass, drop (400 <=
     * 500) and pass (600).
     */
    private var lastClickTime: Long = 0
    /**
     * Shared across taps and never cleared, so keys written by an earlier action, such as the
     * screen key, stay in the events of later taps.
     */
    private val eventParams = HashMap<String, Any?>()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onClick(v: View?) {
        // ignore repeated clicks within 500 ms
        if (lastClickTime != 0L) {
            if (System.currentTimeMillis() - lastClickTime <= 500) {
                return
            }
        }
        lastClickTime = System.currentTimeMillis()

        // A null attributes or actionType falls to else and returns without tracking.
        when (banner.attributes?.actionType) {
            // no action
            0 -> {
                eventParams[AnalyticsEvents.AnalyticsKeys.eventKey()] =
                    AnalyticsEvents.noAction()
            }
            // open the activity named by the banner
            1 -> {
                try {
                    val intent = Intent()
                    // A null screenName throws here. The catch below records it and no activity
                    // starts, but the event is still filled, with screen "null".
                    intent.component =
                        v?.context?.let { ComponentName(it, banner.attributes?.screenName!!) }
                    // Screens are matched by fully qualified class name, and only these three get
                    // extras; any other screen opens with none.
                    when (banner.attributes?.screenName) {
                        AddOyeMoneyPlusActivity::class.java.name -> {
                            intent.putExtra(
                                "addMoneyBalance",
                                banner.attributes?.metaData?.amount
                            )
                        }
                        RideDetailActivity::class.java.name -> {
                            intent.putExtra("RIDE", "RIDE")
                            intent.putExtra("rideId", banner.attributes?.metaData?.id)
                        }
                        PassDetailActivity::class.java.name -> {
                            val subscription = Subscription()
                            subscription.id = banner.attributes?.metaData?.id
                            intent.putExtra("com.weldaria.oyerider.model.subscription", subscription)
                            intent.putExtra("CALLER", "activitied.AllPassesActivity")
                        }
                    }
                    v?.context?.startActivity(intent)
                } catch (exception: Exception) {
                    // Failures from resolving or starting the activity, such as an unknown class
                    // name, are reported to Crashlytics and logged instead of ending the tap with
                    // a crash.
                    FirebaseCrashlytics.getInstance().recordException(exception)
                    ToastUtils.logMessage("floater-exception", exception.toString())
                }

                eventParams[AnalyticsEvents.AnalyticsKeys.eventKey()] =
                    AnalyticsEvents.screenOpened()
                eventParams[AnalyticsEvents.AnalyticsKeys.screenKey()] =
                    banner.attributes?.screenName.toString()
            }
            // open the banner's URL in a web view
            2 -> {
                // With a null view nothing starts, but the event fields below are still set.
                v?.context?.apply {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", banner.attributes?.androidActionUrl)
                    intent.putExtra(IntentKeys.dataExtra, banner.attributes?.title)
                    this.startActivity(intent)
                }

                eventParams[AnalyticsEvents.AnalyticsKeys.eventKey()] =
                    AnalyticsEvents.webOpened()
                eventParams[AnalyticsEvents.urlKey()] =
                    banner.attributes?.androidActionUrl.toString()
            }
            // instant booking
            3 -> {
                // Instant booking needs a booking; the payment-modes floater passes none.
                if (this.bookRideModel == null) return
                val intent = Intent(v?.context, InstantBookingActivity::class.java)
                intent.putExtra("BOOK_RIDE", this.bookRideModel)
                intent.putExtra("REGION RESPONSE", this.bookRideModel?.regionDetailsResponse)
                // A null regionDetailsResponse counts as no insta stand available.
                if (this.bookRideModel?.regionDetailsResponse?.status == true) {
                    // Example: status true with two insta stands gives true; status true with a
                    // null stand list gives 0 > 0, so false.
                    intent.putExtra("INSTA_STAND_AVAILABLE", (this.bookRideModel?.regionDetailsResponse?.instaStands?.size ?: 0) > 0)
                } else {
                    intent.putExtra("INSTA_STAND_AVAILABLE", false)
                }
                v?.context?.startActivity(intent)
                eventParams[AnalyticsEvents.AnalyticsKeys.eventKey()] =
                    AnalyticsEvents.instaBooking()
            }
            else -> return
        }

        // No event is sent when the view is null. The event takes a copy, as a later tap writes
        // to eventParams on the main thread.
        val params = HashMap(eventParams)
        // Runs on the IO dispatcher so the analytics call stays off the main thread. The analytics
        // instance comes from the application object.
        coroutineScope.launch {
            v?.context?.apply {
                this.analytics.trackEventWithProperties(floaterName, params)
            }
        }
    }
}
