/*
 * Tests push notifications and SMS code intake. push builds a fresh FirebasePushService for each
 * message and hands it a RemoteMessage, and the tests read what it posted through Robolectric's
 * shadow NotificationManager. tapTheNotification fires a notification's content intent, idles the
 * main looper so the intent is delivered, clears all notifications and returns the next activity
 * the application started, usually HomeActivityV2 carrying the notification type. Other tests
 * build HomeActivityV2 directly with such extras and check which screen it starts next. Every test
 * stores a login token first except the one checking that a push without a token is dropped.
 */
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
import com.weldaria.oyerider.activities.PassDetailActivity
import com.weldaria.oyerider.activities.PaymentsActivity
import com.weldaria.oyerider.activities.RideDetailActivity
import com.weldaria.oyerider.activities.OtpActivity
import com.weldaria.oyerider.firebase.FirebasePushService
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.model.Subscription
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
    /**
     * Getters, so every use reads the current application and manager.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager).allNotifications

    private fun push(vararg data: Pair<String, String>) {
        // A new service for each push; create() runs its onCreate before the message is delivered.
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("rider@fcm").setData(mapOf(*data)).build())
    }

    /** Taps the notification shown (then clears it) and returns the screen it opens. */
    private fun tapTheNotification(): Intent {
        // single() fails unless exactly one notification is showing, which is why cancelAll
        // follows each tap.
        notifications.single().contentIntent.send()
        // Lets the sent PendingIntent reach the activity start before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        manager.cancelAll()
        // Reading the next started activity also removes it, so the next tap sees only its own.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aBookingPushShowsANotificationThatOpensHomeWithItsType() {
        SessionPrefs.setAccessToken(Host.server.login("9876533001"))
        // The data map carries the type, the text and the id under which the notification is
        // posted.
        push("type" to "BOOKING", "message" to "Your driver is on the way", "notification_id" to "41")
        assertEquals(1, notifications.size)
        val opened = tapTheNotification()
        assertEquals(HomeActivityV2::class.java.name, opened.component!!.className)
        assertEquals("BOOKING", opened.getStringExtra(IntentKeys.notificationTypeExtra))
    }

    @Test
    fun homeOpensTheScreenThatEachNotificationTypeNames() {
        SessionPrefs.setAccessToken(Host.server.login("9876533004"))
        // Types Home acts on directly, each mapped to the screen it should start.
        val opens = mapOf("GAME_OYE_MONEY" to GameZoneActivity::class.java, "BUY_SUBSCRIPTION" to MyPassesActivity::class.java,
            "CHECK_IN" to RideDetailActivity::class.java, "WALLET" to PaymentsActivity::class.java)
        opens.forEach { (type, screen) ->
            val intent = Intent(app, HomeActivityV2::class.java).putExtra(IntentKeys.notificationTypeExtra, type).putExtra("rideId", "1")
            val home = Robolectric.buildActivity(HomeActivityV2::class.java, intent).setup().get()
            val opened = shadowOf(home).nextStartedActivity
            // The type is the failure message, so a wrong mapping names the type that failed.
            assertEquals(type, screen.name, opened?.component?.className)
            // Only the check-in screen is checked for the forwarded ride id.
            if (type == "CHECK_IN") assertEquals("1", opened.getStringExtra("rideId"))
        }
    }

    @Test
    fun eachPushTypeOpensHomeWithTheTypeHomeActsOn() {
        SessionPrefs.setAccessToken(Host.server.login("9876533008"))
        // push type to the type (and ride) Home is told of; wallet pushes all open the wallets
        val types = listOf("RIDER_CASHBACK" to "WALLET", "PAID_BY_OYE_MONEY_PLUS" to "WALLET", "ADD_OYE_MONEY_PLUS" to "WALLET",
            "CHECK_OUT" to "CHECK_OUT", "BOOKING_DRIVER_REACHED_PICK_UP" to "BOOKING_DRIVER_REACHED_PICK_UP")
        types.forEachIndexed { i, (type, homeType) ->
            push("type" to type, "message" to type, "notification_id" to "${60 + i}", "rideId" to "77")
            val opened = tapTheNotification()
            assertEquals(type, homeType, opened.getStringExtra(IntentKeys.notificationTypeExtra))
            if (type == "CHECK_OUT") assertEquals("77", opened.getStringExtra("rideId"))
        }
        // A type the app does not know, and AppsFlyer's uninstall probe, show nothing
        push("type" to "SURGE", "message" to "?", "notification_id" to "70")
        push("type" to "GENERAL", "message" to "?", "notification_id" to "71", "af-uinstall-tracking" to "true")
        assertEquals(0, notifications.size)
    }

    @Test
    fun aRepeatedNotificationIdReplacesTheEarlierNotification() {
        SessionPrefs.setAccessToken(Host.server.login("9876533009"))
        push("type" to "CHECK_IN", "message" to "Your ride has started", "notification_id" to "80", "rideId" to "5")
        // Same id 80, so this one takes the place of the check-in notification instead of adding a
        // second.
        push("type" to "CHECK_OUT", "message" to "Thanks for riding", "notification_id" to "80", "rideId" to "5")
        assertEquals(1, notifications.size)
        push("type" to "GENERAL", "message" to "Hello", "notification_id" to "81")
        assertEquals(2, notifications.size)
        // Removing id 81 leaves only the id 80 one, so the tap's single() works and shows the
        // later push won.
        manager.cancel(81)
        assertEquals("CHECK_OUT", tapTheNotification().getStringExtra(IntentKeys.notificationTypeExtra))
    }

    @Test
    fun homeOpensTheScreenAMoEngageCampaignNamesWithItsAmount() {
        SessionPrefs.setAccessToken(Host.server.login("9876533005"))
        // The redirect extra names the add-money screen and addMoneyBalance its amount; Home is
        // expected to open that screen prefilled.
        val intent = Intent(app, HomeActivityV2::class.java).putExtra(IntentKeys.notificationTypeExtra, "moengage")
            .putExtra("com.weldaria.oyerider.notificationRedirect", AddOyeMoneyPlusActivity::class.java.name)
            .putExtra("addMoneyBalance", "350")
        val addMoney = open(Robolectric.buildActivity(HomeActivityV2::class.java, intent).setup().get(), AddOyeMoneyPlusActivity::class.java)
        assertEquals("350", addMoney.findViewById<EditText>(R.id.etEnterWalletAmount).text.toString())
    }

    @Test
    fun aRefreshedFcmTokenReachesTheServer() {
        val mobile = "9876533007"
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        // The check compares the server's key with FirebaseInstanceId's current token, not with
        // the string passed here.
        Robolectric.buildService(FirebasePushService::class.java).create().get().onNewToken("refreshed")
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        // Polled until the server holds that token.
        Host.waitUntil("the token on the server") {
            JSONObject(Host.server.send(mobile, "GET", "rider", "")).getJSONObject("rider").getString("app_fcm_key") == token
        }
    }

    @Test
    fun aPushWithNoStoredTokenIsDropped() {
        // No access token is set in this test, and nothing may be posted.
        push("type" to "GENERAL", "message" to "Hello", "notification_id" to "42")
        assertEquals(0, notifications.size)
    }

    // The only test here that taps MoEngage's notifications: its stand-in registers the tap receiver once per JVM
    @Test
    fun aMoEngageCampaignPushOpensItsUrlOrTheScreenItNamesWithItsPassOrRide() {
        SessionPrefs.setAccessToken(Host.server.login("9876533002"))
        // A campaign push with a url opens that address with ACTION_VIEW instead of an app screen.
        push("push_from" to "moengage", "gcm_alert" to "Ride free today", "moe_cid_attr" to """{"moe_campaign_id":"7"}""",
            "url" to "https://offers.test/free-ride")
        val opened = tapTheNotification()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://offers.test/free-ride", opened.dataString)

        // Each entry is a screen, the extra key it needs and that key's value.
        val campaigns = listOf(Triple(PassDetailActivity::class.java, "id", "3"), Triple(RideDetailActivity::class.java, "rideId", "9"))
        campaigns.forEachIndexed { i, (screen, key, value) ->
            push("push_from" to "moengage", "gcm_alert" to "Campaign $i", "moe_cid_attr" to """{"moe_campaign_id":"${90 + i}"}""",
                "gcm_activityName" to screen.name, key to value)
            val toHome = tapTheNotification()
            assertEquals(HomeActivityV2::class.java.name, toHome.component!!.className)
            // The tap only reaches Home; building Home from that intent is what starts the named
            // screen.
            val toScreen = shadowOf(Robolectric.buildActivity(HomeActivityV2::class.java, toHome).setup().get()).nextStartedActivity
            assertEquals(screen.name, toScreen.component!!.className)
            // The pass screen gets a Subscription object whose id comes from the "id" value; the
            // ride screen gets the ride id as a string.
            if (key == "id") assertEquals(3, (toScreen.getSerializableExtra("com.weldaria.oyerider.model.subscription") as Subscription).id)
            else assertEquals(value, toScreen.getStringExtra("rideId"))
        }
    }

    @Test
    fun theSmsRetrieverFillsTheOtpBoxes() {
        // The OTP screen is started with the mobile in its data extra, as it expects.
        val otp = Robolectric.buildActivity(OtpActivity::class.java,
            Intent(app, OtpActivity::class.java).putExtra(IntentKeys.dataExtra, "9876533003")).setup().get()
        // Play services, which sends the retrieved SMS, holds the permission the receiver asks of its sender
        shadowOf(app).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        // setPackage restricts delivery to this app, where the OTP screen's receiver is
        // registered.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 482913 is your OyeRider login OTP"))
        // Runs the receiver, which is delivered on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val boxes = listOf(R.id.etOne, R.id.etTwo, R.id.etThree, R.id.etFour, R.id.etFive, R.id.etSix)
        // The six digits are spread one per box, in order.
        assertEquals("482913", boxes.joinToString("") { otp.findViewById<EditText>(it).text.toString() })
    }
}
