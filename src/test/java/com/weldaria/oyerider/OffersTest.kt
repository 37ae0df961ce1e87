/*
 * Robolectric tests for the offers screen opened from More, for FloaterClickListener, for the
 * how-to-ride tour, and for the Lifestyle web page and its JavaScript bridge. offers signs in
 * through Host.server, opens More, taps its offers icon and waits until the first banner list has
 * an adapter. The floater tests build Banners, and sometimes a BookRideModel, from JSON with Gson
 * and call onClick directly, so no server is involved. In these tests action_type 1 opens the
 * class named in android_screen, 2 opens android_action_url in WebViewActivity, and 3 opens
 * instant booking. rows scrolls each horizontal row into view before reading it.
 */
package com.weldaria.oyerider

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.weldaria.oyerider.activities.AddOyeMoneyPlusActivity
import com.weldaria.oyerider.activities.AllPassesActivity
import com.weldaria.oyerider.activities.ContactOyeActivity
import com.weldaria.oyerider.activities.InstantBookingActivity
import com.weldaria.oyerider.activities.LifestyleActivity
import com.weldaria.oyerider.activities.MoreActivity
import com.weldaria.oyerider.activities.OffersActivity
import com.weldaria.oyerider.activities.OnBoardingActivity
import com.weldaria.oyerider.activities.PassDetailActivity
import com.weldaria.oyerider.activities.RouteDetailActivity
import com.weldaria.oyerider.activities.SplashActivity
import com.weldaria.oyerider.activities.WebViewActivity
import com.weldaria.oyerider.model.Banners
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.FloaterClickListener
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class OffersTest : HostTest() {

    /** The row views of a horizontal list, each scrolled into view as the rider would. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.adapter!!.itemCount).map {
        // Each position is scrolled to, then measured at exactly 1080 by 600 and laid out. The
        // holder for that position is then bound, and the !! below needs it to be.
        list.scrollToPosition(it)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 600)
        list.findViewHolderForAdapterPosition(it)!!.itemView
    }

    private fun offers(mobile: String): OffersActivity {
        // Only the token is set. More is built directly and needs no Home.
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        more.findViewById<View>(R.id.ivOffers).performClick()
        val offers = Robolectric.buildActivity(OffersActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        Host.waitUntil("the offers") { offers.findViewById<RecyclerView>(R.id.recyclerViewBookRide).adapter != null }
        return offers
    }

    @Test
    fun offersAreBrowsedByRegionAndABannerOpensItsScreen() {
        val offers = offers("9876586001")
        val regions = offers.findViewById<RecyclerView>(R.id.recyclerViewRegions)
        val calls = offers.findViewById<RecyclerView>(R.id.recyclerViewBookRide)
        // Gurugram shows one call banner, and tapping it opens its tel: URI.
        assertEquals(1, calls.adapter!!.itemCount)
        assertEquals(View.VISIBLE, offers.findViewById<View>(R.id.cardViewBookRide).visibility)
        rows(calls).single().findViewById<View>(R.id.ivBackground).performClick()
        assertEquals("tel:01140000001", shadowOf(offers).nextStartedActivity.dataString)
        // Gurugram's own pass banner opens that pass to buy.
        rows(offers.findViewById(R.id.recyclerViewOyePass))[0].findViewById<View>(R.id.ivBackground).performClick()
        val pass = shadowOf(offers).nextStartedActivity
        assertEquals(PassDetailActivity::class.java.name, pass.component!!.className)
        // The pass arrives as a serialised Subscription under the full model key, together with a
        // CALLER extra.
        assertEquals(1, (pass.getSerializableExtra("com.weldaria.oyerider.model.subscription") as Subscription).id)
        assertTrue(pass.hasExtra("CALLER"))
        // Tapping the region already shown keeps its offers.
        rows(regions)[0].findViewById<View>(R.id.tvExpiredRegion).performClick()
        assertEquals(View.VISIBLE, offers.findViewById<View>(R.id.nestedScrollView).visibility)

        // Choosing the second region sets a new adapter. The old one is kept so the wait can test
        // identity with !==.
        rows(regions)[1].findViewById<View>(R.id.tvExpiredRegion).performClick()
        val gurugramCalls = calls.adapter
        Host.waitUntil("the Noida offers") { calls.adapter !== gurugramCalls }
        // The list is looked up again and laid out fresh for Noida's rows.
        rows(offers.findViewById(R.id.recyclerViewBookRide)).single().findViewById<View>(R.id.ivBackground).performClick()
        assertEquals("tel:01140000002", shadowOf(offers).nextStartedActivity.dataString)

        rows(offers.findViewById(R.id.recyclerViewMaps)).single().findViewById<View>(R.id.ivBackground).performClick()
        val route = shadowOf(offers).nextStartedActivity
        assertEquals(RouteDetailActivity::class.java.name, route.component!!.className)
        // The maps banner opens the route screen with region id 2.
        assertEquals(2, route.getIntExtra("com.weldaria.oyerider.regionId", 0))
        // Noida has no pass of its own: its pass banner leads to all passes.
        rows(offers.findViewById(R.id.recyclerViewOyePass)).single().findViewById<View>(R.id.ivBackground).performClick()
        assertEquals(AllPassesActivity::class.java.name, shadowOf(offers).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFloaterBannerOpensItsWebPageOrItsScreen() {
        // A More screen with no login serves only as a context and a view to click.
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val url = Host.server.mainUrl() + "static/referral-faq.html"
        // action_type 2 opens android_action_url in WebViewActivity, which takes the banner's
        // title for its action bar.
        val web = Gson().fromJson("""{"id": 9, "attributes": {"title": "Ride safe", "action_type": 2,
            "android_action_url": "$url", "meta_data": {"id": 0}}}""", Banners::class.java)
        val view = more.findViewById<View>(R.id.navigationHeader)
        FloaterClickListener(web, "floater").onClick(view)
        val toPage = shadowOf(more).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, toPage.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, toPage).setup().get()
        assertEquals("Ride safe", page.supportActionBar!!.title)
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // action_type 1 starts the activity named in android_screen.
        val screen = Gson().fromJson("""{"id": 10, "attributes": {"action_type": 1,
            "android_screen": "${ContactOyeActivity::class.java.name}", "meta_data": {"id": 0}}}""", Banners::class.java)
        FloaterClickListener(screen, "floater").onClick(view)
        assertEquals(ContactOyeActivity::class.java.name, shadowOf(more).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFloaterHandsItsIdsToTheScreenItOpensAndIgnoresAQuickSecondTap() {
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val view = more.findViewById<View>(R.id.navigationHeader)
        // Local helper: a banner with id 11 and the given attributes, plus an optional booking
        // model.
        fun floater(attributes: String, model: BookRideModel? = null) =
            FloaterClickListener(Gson().fromJson("""{"id": 11, "attributes": $attributes}""", Banners::class.java), "floater", model)

        val pass = floater("""{"action_type": 1, "android_screen": "${PassDetailActivity::class.java.name}", "meta_data": {"id": 7}}""")
        // Two taps in a row start only one screen. The second returns null below.
        pass.onClick(view)
        pass.onClick(view)
        val toPass = shadowOf(more).nextStartedActivity
        // meta_data's id becomes the Subscription's id.
        assertEquals(7, (toPass.getSerializableExtra("com.weldaria.oyerider.model.subscription") as Subscription).id)
        assertTrue(toPass.hasExtra("CALLER"))
        assertNull("the second tap", shadowOf(more).nextStartedActivity)

        // The amount travels on as the string extra addMoneyBalance.
        floater("""{"action_type": 1, "android_screen": "${AddOyeMoneyPlusActivity::class.java.name}", "meta_data": {"amount": "200"}}""").onClick(view)
        assertEquals("200", shadowOf(more).nextStartedActivity.getStringExtra("addMoneyBalance"))

        // Instant booking: the region's lookup says whether it has stands for it.
        val region = """{"action_type": 3, "meta_data": {}}"""
        // The lookup's status alone decides INSTA_STAND_AVAILABLE: true gives true and false gives
        // false. The default, !available, makes a missing extra fail the check.
        for ((lookup, available) in listOf("""{"status": true, "instaStands": [{}]}""" to true, """{"status": false, "instaStands": [{}]}""" to false)) {
            floater(region, Gson().fromJson("""{"regionDetailsResponse": $lookup}""", BookRideModel::class.java)).onClick(view)
            val toBooking = shadowOf(more).nextStartedActivity
            assertEquals(InstantBookingActivity::class.java.name, toBooking.component!!.className)
            assertEquals(available, toBooking.getBooleanExtra("INSTA_STAND_AVAILABLE", !available))
        }
        // With no booking to hand on, as from the payment modes, the tap opens nothing.
        floater(region).onClick(view)
        assertNull(shadowOf(more).nextStartedActivity)
    }

    @Test
    fun howToRideShowsTheTourWhichDoneJustCloses() {
        val offers = offers("9876586003")
        // The how-to-ride card starts the onboarding tour.
        offers.findViewById<View>(R.id.cardHowToUse).performClick()
        val toTour = shadowOf(offers).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, toTour.component!!.className)
        val tour = Robolectric.buildActivity(OnBoardingActivity::class.java, toTour).setup().get()
        val done = tour.findViewById<TextView>(R.id.nextBTN)
        // The tour opened this way shows the action_done label at once. Tapping it closes the tour
        // and starts nothing.
        assertEquals(tour.getString(R.string.action_done), done.text.toString())
        done.performClick()
        assertTrue(tour.isFinishing)
        assertNull(shadowOf(tour).nextStartedActivity)
    }

    @Test
    fun theLifestylePageCarriesTheSessionAndItsBridgeCopiesOpensOffersAndLogsOut() {
        // Only a token is set before the Lifestyle page opens.
        SessionPrefs.setAccessToken(Host.server.login("9876586002"))
        val lifestyle = Robolectric.buildActivity(LifestyleActivity::class.java).setup().get()
        // Opened offline, the page waits for "try again" once the network is back.
        assertEquals(View.VISIBLE, lifestyle.findViewById<View>(R.id.layoutNoInternet).visibility)
        val connectivity = lifestyle.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives the active network internet, so the try-again tap can load the page.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        lifestyle.findViewById<View>(R.id.btnTryAgainNoInternet).performClick()
        val web = shadowOf(lifestyle.findViewById<WebView>(R.id.webview))
        assertTrue(web.lastLoadedUrl.contains("versionCode=57"))
        // The web view's user agent string is set to the access token.
        assertEquals(SessionPrefs.getAccessToken(), lifestyle.findViewById<WebView>(R.id.webview).settings.userAgentString)
        // The page's JavaScript interface is registered as "Click".
        val bridge = web.getJavascriptInterface("Click") as LifestyleActivity.JsBridge

        // copy places the text on the system clipboard as its first item.
        bridge.copy("OYE50")
        val clipboard = lifestyle.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("OYE50", clipboard.primaryClip!!.getItemAt(0).text.toString())
        bridge.openOffers()
        assertEquals(OffersActivity::class.java.name, shadowOf(lifestyle).nextStartedActivity.component!!.className)
        // logout clears the token. A new-task intent then starts SplashActivity from the
        // application, read here from the application's shadow.
        bridge.logout()
        assertEquals("", SessionPrefs.getAccessToken().orEmpty())
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
