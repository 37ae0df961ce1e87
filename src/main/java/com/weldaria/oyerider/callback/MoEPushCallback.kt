package com.weldaria.oyerider.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.moengage.pushbase.push.PushMessageListener
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils

class MoEPushCallback : PushMessageListener() {

    private var context: Context? = null


    /**
     * Any exception, including a null payload hitting the !! below, is only logged, so the tap
     * opens nothing. If the Activity is null, the context saved earlier by onMessageReceived is used instead.
     */
    override fun onHandleRedirection(applicationContext: Activity?, payload: Bundle?) {
        try {
            if (applicationContext != null) {
                context = applicationContext.applicationContext
            }

            // A "url" key wins over every other key and opens that address with a generic view
            // intent instead of HomeActivityV2.
            val intent: Intent = if (payload!!.containsKey("url")) {
                val it = Intent(Intent.ACTION_VIEW)
                it.data = Uri.parse(payload.getString("url"))
                it.putExtra("com.weldaria.oyerider.notificationUrl", payload.getString("url"))
                it
            } else {
                val it = Intent(context, HomeActivityV2::class.java)
                it.putExtra("com.weldaria.oyerider.notificationRedirect", payload.getString("gcm_activityName"))
                it.putExtra(IntentKeys.notificationTypeExtra, "moengage")

                // Only the first present key among id, amount and rideId is forwarded, checked in
                // that order.
                if (payload.containsKey("id")) {
                    it.putExtra("com.weldaria.oyerider.passId", payload.getString("id"));
                }else if (payload.containsKey("amount")) {
                    it.putExtra("addMoneyBalance", payload.getString("amount"));
                }else if (payload.containsKey("rideId")) {
                    it.putExtra("RIDE", "RIDE");
                    it.putExtra("rideId", payload.getString("rideId"));
                }
                it
            }
            // Needed because the activity is started from an application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // If no context has been stored yet, nothing is started.
            context?.startActivity(intent)


        } catch (e: Exception) {
            ToastUtils.log("exception custom message listener", e.toString())
        }


    }


    /**
     * Keeps the context so onHandleRedirection can still launch something when it receives a null Activity.
     */
    override fun onMessageReceived(context: Context?, notificationPayload: Bundle?) {
        this.context = context
        super.onMessageReceived(context, notificationPayload)
    }
}
