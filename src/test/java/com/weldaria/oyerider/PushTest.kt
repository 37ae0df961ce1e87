package com.weldaria.oyerider

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.weldaria.oyerider.activities.AddOyeMoneyPlusActivity
import com.weldaria.oyerider.activities.GameZoneActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.MyPassesActivity
import com.weldaria.oyerider.activities.RideDetailActivity
import com.weldaria.oyerider.activities.OtpActivity
import com.weldaria.oyerider.firebase.FirebasePushService
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest : HostTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("rider@fcm").setData(mapOf(*data)).build())
    }

    /** Taps the newest notification and returns the screen it opens. */
    private fun tapNewest(): Intent {
        notifications.last().contentIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aBookingPushShowsANotificationThatOpensHomeWithItsType() {
        SessionPrefs.setAccessToken(Host.server.login("9876533001"))
        push("type" to "BOOKING", "message" to "Your driver is on the way", "notification_id" to "41")
        assertEquals(1, notifications.size)
        val opened = tapNewest()
        assertEquals(HomeActivityV2::class.java.name, opened.component!!.className)
        assertEquals("BOOKING", opened.getStringExtra(IntentKeys.notificationTypeExtra))
    }

    @Test
    fun homeOpensTheScreenThatEachNotificationTypeNames() {
        SessionPrefs.setAccessToken(Host.server.login("9876533004"))
        val opens = mapOf("GAME_OYE_MONEY" to GameZoneActivity::class.java, "BUY_SUBSCRIPTION" to MyPassesActivity::class.java,
            "CHECK_IN" to RideDetailActivity::class.java)
        opens.forEach { (type, screen) ->
            val intent = Intent(app, HomeActivityV2::class.java).putExtra(IntentKeys.notificationTypeExtra, type).putExtra("rideId", "1")
            val home = Robolectric.buildActivity(HomeActivityV2::class.java, intent).setup().get()
            assertEquals(type, screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun homeOpensTheScreenAMoEngageCampaignNamesWithItsAmount() {
        SessionPrefs.setAccessToken(Host.server.login("9876533005"))
        val intent = Intent(app, HomeActivityV2::class.java).putExtra(IntentKeys.notificationTypeExtra, "moengage")
            .putExtra("com.weldaria.oyerider.notificationRedirect", AddOyeMoneyPlusActivity::class.java.name)
            .putExtra("addMoneyBalance", "200")
        val opened = shadowOf(Robolectric.buildActivity(HomeActivityV2::class.java, intent).setup().get()).nextStartedActivity
        assertEquals(AddOyeMoneyPlusActivity::class.java.name, opened.component!!.className)
        assertEquals("200", opened.getStringExtra("addMoneyBalance"))
    }

    @Test
    fun aRefreshedFcmTokenReachesTheServer() {
        val mobile = "9876533007"
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        Robolectric.buildService(FirebasePushService::class.java).create().get().onNewToken("refreshed")
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        Host.waitUntil("the token on the server") {
            JSONObject(Host.server.send(mobile, "GET", "rider", "")).getJSONObject("rider").getString("app_fcm_key") == token
        }
    }

    @Test
    fun aPushWithNoStoredTokenIsDropped() {
        push("type" to "GENERAL", "message" to "Hello", "notification_id" to "42")
        assertEquals(0, notifications.size)
    }

    @Test
    fun aMoEngageCampaignPushOpensItsUrl() {
        SessionPrefs.setAccessToken(Host.server.login("9876533002"))
        push("push_from" to "moengage", "gcm_alert" to "Ride free today", "moe_cid_attr" to """{"moe_campaign_id":"7"}""",
            "url" to "https://offers.test/free-ride")
        val opened = tapNewest()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://offers.test/free-ride", opened.dataString)
    }

    @Test
    fun theSmsRetrieverFillsTheOtpBoxes() {
        val otp = Robolectric.buildActivity(OtpActivity::class.java,
            Intent(app, OtpActivity::class.java).putExtra(IntentKeys.dataExtra, "9876533003")).setup().get()
        // Play services, which sends the retrieved SMS, holds the permission the receiver asks of its sender
        shadowOf(app).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 482913 is your OyeRider login OTP"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val boxes = listOf(R.id.etOne, R.id.etTwo, R.id.etThree, R.id.etFour, R.id.etFive, R.id.etSix)
        assertEquals("482913", boxes.joinToString("") { otp.findViewById<EditText>(it).text.toString() })
    }
}
