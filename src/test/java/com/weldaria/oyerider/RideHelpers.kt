package com.weldaria.oyerider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** A logged-in rider whose device grants location and has GPS on. */
fun riderWithLocation(mobile: String) {
    SessionPrefs.setAccessToken(Host.server.login(mobile))
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/** The device reports a GPS fix (by default a few metres from stand 101, HUDA City Centre Metro). */
fun fix(lat: Double = 28.4594, lon: Double = 77.0728, mock: Boolean = false) {
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos(); isMock = mock
    }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Home, once it has looked up the region of the rider's location. */
fun home(mock: Boolean = false): HomeActivityV2 {
    val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
    fix(mock = mock)
    Host.waitUntil("the region") { home.regionDetails != null }
    return home
}

/** The first list row under [root] showing [name] as its primary name. */
fun row(root: View, name: String): View? {
    if (root is RecyclerView) for (i in 0 until root.childCount) {
        val child = root.getChildAt(i)
        if (child.findViewById<TextView>(R.id.tvPrimaryName)?.text?.toString() == name) return child
    }
    if (root is ViewGroup) for (i in 0 until root.childCount) row(root.getChildAt(i), name)?.let { return it }
    return null
}

/** Waits for [from] to start a screen, checks that it is a [type], and returns the intent. */
fun started(from: Activity, type: Class<*>): Intent {
    var next: Intent? = null
    Host.waitUntil(type.simpleName) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
    assertEquals(type.name, next!!.component!!.className)
    return next!!
}

/** The screen [from] starts, checked to be a [type], set up. */
fun <T : Activity> open(from: Activity, type: Class<T>): T = Robolectric.buildActivity(type, started(from, type)).setup().get()

/** Clicks the row (the nearest clickable view) under [root] that shows [text]. */
fun clickText(root: View, text: String) {
    var view: View? = find(root, text) ?: error("no view shows $text")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

/** The first view under [view] that shows [text]. */
fun find(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Sets up the rider's Oye Money + wallet and tops it up with [amount] through a paid order. */
fun topUp(mobile: String, amount: String) {
    Host.server.send(mobile, "POST", "api/wallet/create", "{}")
    val order = JSONObject(Host.server.send(mobile, "POST", "payment/order/create", """{"amount":"$amount"}""")).getString("orderId")
    Host.server.completePayment(order)
    Host.server.send(mobile, "POST", "payment/order/validate", """{"razorpayOrderId":"$order","isPaymentSuccess":true}""")
}

/** The rider books a seat on a nearby vehicle from stand 101 to 103 (as the instant-booking screen does); returns its id. */
fun bookedRide(mobile: String, driverId: Int = 501): String {
    val c = URL(Host.server.bookingUrl() + "booking/v2/instant").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Authorization", SessionPrefs.getAccessToken())
    c.setRequestProperty("Content-Type", "application/json")
    c.outputStream.use {
        it.write(("{\"driverId\":$driverId,\"vehicleId\":${driverId + 100},\"routeId\":11,\"regionId\":1,\"transportTypeId\":1," +
            "\"startStandId\":101,\"endStandId\":103,\"seats\":\"1\",\"rideTypeId\":\"1\",\"paymentMode\":\"CASH\",\"appVersion\":57}").toByteArray())
    }
    check(c.responseCode == 200 && c.inputStream.reader().readText().contains("\"status\":true")) { "booking refused" }
    return Host.server.lastBookingId(mobile)!!
}

/** Types [code] into Home's question for a friend's referral code and applies it; returns the question. */
fun applyReferralCode(code: String): AlertDialog {
    val ask = ShadowDialog.getLatestDialog() as AlertDialog
    (ask.findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(code)
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    return ask
}
