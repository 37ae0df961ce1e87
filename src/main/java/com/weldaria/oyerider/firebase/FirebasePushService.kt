/*
 * Receives FCM messages and token refreshes. onMessageReceived drops every message while no access
 * token is saved, and also drops uninstall-tracking messages. Non-silent MoEngage pushes go to
 * MoEngage's own handler. Other payloads are copied into a JSONObject for showNotification.
 * showNotification turns MoEngage-style fields (push_from, gcm_alert, moe_cid_attr) into the app's
 * type, message and notification_id, picks the target intent and channel by type, and posts a
 * high-priority notification. onNewToken passes the token to AppsFlyer and, when logged in, sends
 * the current instance-id token to the server through registerToken.
 */
package com.weldaria.oyerider.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.moengage.push.PushHandler
import com.moengage.push.PushManager
import com.moengage.pushbase.MoEPushHelper
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONObject
import java.math.BigInteger

class FirebasePushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // A logged-out user gets nothing, including MoEngage campaign pushes.
        if (SessionPrefs.getAccessToken() == null) {
            return
        }

        // Messages carrying this key belong to AppsFlyer's uninstall measurement and are consumed
        // without any notification.
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
            return
        }

        val map = remoteMessage.data

        // FCM data is a string-to-string map, so every value in the JSON is a string.
        val json = JSONObject(map)

        ToastUtils.log("oye - notification", json.toString())

        // MoEngage platform pushes that are not silent go to the MoEngage default handler; everything else is
        // rendered here.
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.data) && !MoEPushHelper.getInstance().isSilentPush(remoteMessage.data)) {
            val pushManager = PushManager.getInstance()

            val defaultHandler: PushHandler = pushManager.pushHandler
            defaultHandler.handlePushPayload(applicationContext, remoteMessage.data)
        } else if (SessionPrefs.getAccessToken() != null) {
            showNotification(json)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)

        if (SessionPrefs.getAccessToken() != null) {
            // The token sent to the server is fetched again from FirebaseInstanceId instead of
            // using the parameter. Only the success path registers it, so nothing is sent if the
            // task fails.
            val task = FirebaseInstanceId.getInstance().instanceId
            task.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(instanceIdResult: InstanceIdResult) {
                    registerToken(instanceIdResult.token)
                }
            })
        }
    }

    private fun showNotification(payload: JSONObject) {
        // A payload with neither key cannot be routed, so it is ignored.
        if (!payload.has("type") && !payload.has("push_from")) {
            return
        }

        val intent: Intent?
        val contentPendingIntent: PendingIntent
        var notificationId: String = ""
        val CHANNEL_ID: String?
        val CHANNEL_NAME: String?
        var CHANNEL_DESCRIPTION: String = ""

        // Any missing key or unparsable value in a MoEngage payload aborts the notification here
        // instead of throwing out of the service.
        try {
            if (payload.has("push_from")) {
                payload.put("type", payload.getString("push_from"))
                payload.put("message", payload.getString("gcm_alert"))

                val jsonObject = JSONObject(payload.get("moe_cid_attr").toString())
                ToastUtils.log("j print", jsonObject.getString("moe_campaign_id"))
                // BigInteger.toInt keeps only the low 32 bits, so large ids wrap. For example,
                // "4294967297" (2^32 + 1) becomes 1, and "5" stays 5.
                notificationId = BigInteger(jsonObject.getString("moe_campaign_id")).toInt().toString()
                payload.put("notification_id", notificationId)
            }
        } catch (e: Exception) {
            ToastUtils.log("exception notification", e.toString())
            return
        }

        // Create Intent
        when (payload.getString("type")) {
            "BOOKING" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "BOOKING")
                CHANNEL_DESCRIPTION = "Booking Information Notification Description"
                CHANNEL_NAME = "Booking Notification"
                // This id is shared with BUY_SUBSCRIPTION and BOOKING_DRIVER_REACHED_PICK_UP.
                // Re-creating a channel updates its name and description, so the channel takes the
                // name of whichever of these types was shown last.
                CHANNEL_ID = "com.weldaria.oyerider.subscription.notification"
            }
            // If it is a wallet notification, open wallet page
            "RIDER_CASHBACK", "PAID_BY_OYE_MONEY_PLUS", "ADD_OYE_MONEY_PLUS" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "WALLET")
                CHANNEL_DESCRIPTION = "Wallet Information Description"
                CHANNEL_NAME = "Wallet Information Notifications"
                CHANNEL_ID = "com.weldaria.oyerider.wallet.notification"
            }
            "GENERAL" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "GENERAL")
                CHANNEL_DESCRIPTION = "General Notifications Description"
                CHANNEL_NAME = "General Notifications"
                CHANNEL_ID = "com.weldaria.oyerider.general.notification"
            }
            "GAME_OYE_MONEY" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "GAME_OYE_MONEY")
                CHANNEL_DESCRIPTION = "Wallet Information Description"
                CHANNEL_NAME = "Wallet Information Notifications"
                CHANNEL_ID = "com.weldaria.oyerider.wallet.notification"
            }
            "BUY_SUBSCRIPTION" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "BUY_SUBSCRIPTION")
                CHANNEL_DESCRIPTION = "Subscription Description"
                CHANNEL_NAME = "Subscription Notification"
                CHANNEL_ID = "com.weldaria.oyerider.subscription.notification"
            }
            "moengage" -> {
                // An activity name wins over a web URL; with neither, the home page opens.
                if (payload.has("gcm_activityName")) {
                    intent = Intent(this, HomeActivityV2::class.java)
                    intent.putExtra("com.weldaria.oyerider.notificationRedirect", payload.getString("gcm_activityName"))
                    intent.putExtra(IntentKeys.notificationTypeExtra, "moengage")
                } else if (payload.has("gcm_webUrl")) {
                    // The URL opens in whatever app handles ACTION_VIEW for it, outside this app.
                    intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(payload.getString("gcm_webUrl"))
                } else {
                    intent = Intent(this, HomeActivityV2::class.java)
                }
                CHANNEL_DESCRIPTION = "Moengage Notifications Description"
                CHANNEL_NAME = "Moengage Notification"
                CHANNEL_ID = "com.weldaria.oyerider.moengage.notification"
            }
            // If it's a ride information related notification, open the home page with the ride id
            "CHECK_OUT", "CHECK_IN" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, payload.getString("type"))
                // Check-in and check-out payloads must carry rideId. Without it, getString throws.
                intent.putExtra("rideId", payload.getString("rideId"))
                CHANNEL_DESCRIPTION = "Ride Information Notification Description"
                CHANNEL_NAME = "Ride Information Notification"
                CHANNEL_ID = "com.weldaria.oyerider.ride.information.notification"
            }
            "BOOKING_DRIVER_REACHED_PICK_UP" -> {
                intent = Intent(this, HomeActivityV2::class.java)
                intent.putExtra(IntentKeys.notificationTypeExtra, "BOOKING_DRIVER_REACHED_PICK_UP")
                CHANNEL_DESCRIPTION = "Booking Information Notification Description"
                CHANNEL_NAME = "Booking Notification"
                CHANNEL_ID = "com.weldaria.oyerider.subscription.notification"
            }
            else -> return
        }
        // Payloads not from MoEngage must carry an integer notification_id themselves. MoEngage
        // payloads got theirs in the try block above.
        notificationId = payload.getString("notification_id")
        // The id doubles as the request code, so a later notification with the same id reuses this
        // PendingIntent and, through FLAG_UPDATE_CURRENT, replaces its extras.
        contentPendingIntent = PendingIntent.getActivity(this, notificationId!!.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Build Notification
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText(
            payload.getString("message")
        )
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(payload.getString("message")))
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setColor(ContextCompat.getColor(applicationContext, R.color.yellow_app))
        // Tapping the notification dismisses it as well as opening the intent.
        builder.setAutoCancel(true)
        builder.setContentIntent(contentPendingIntent)

        // Show Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            notificationChannel.description = CHANNEL_DESCRIPTION

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Posting with an id already on screen replaces that notification instead of adding
        // another.
        NotificationManagerCompat.from(this).notify(notificationId.toInt(), builder.build())
    }

    /**
     * The request is enqueued asynchronously, so this returns before the server answers.
     */
    private fun registerToken(token: String) {
        val api = RiderRetrofit.retrofit.create(RiderApi::class.java)
        api.updateFcmToken(token)
            .enqueue(EmptyTokenCallback())
    }

    /**
     * Both success and failure are ignored, so a failed upload is not retried here.
     */
    private class EmptyTokenCallback : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) {}
        override fun onFailure(call: Call<Any>, throwable: Throwable) {}
    }
}
