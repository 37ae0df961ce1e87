/*
 * Robolectric tests for the More screen as Home's More button opens it: its rows that open other
 * screens, the greeting, the About links, logout and its cancel, the rate-us dialog, and Refer and
 * Earn. moreScreen signs in through Host.server, builds Home, taps More and builds MoreActivity
 * from the intent Home started. It returns the ActivityController, so a test can pause and resume
 * the screen. more is the same helper for tests that need only the activity. Outcomes are read
 * from started intents, dialogs and SessionPrefs.
 */
package com.weldaria.oyerider

import android.content.Intent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.weldaria.oyerider.activities.ContactOyeActivity
import com.weldaria.oyerider.activities.EmergencyContactsActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.MetroCardsActivity
import com.weldaria.oyerider.activities.MoreActivity
import com.weldaria.oyerider.activities.OnBoardingActivity
import com.weldaria.oyerider.activities.ProfileActivity
import com.weldaria.oyerider.activities.ReferAndEarnActivity
import com.weldaria.oyerider.activities.SplashActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoreTest : HostTest() {

    /** Logs a rider in and opens More from Home's button. */
    private fun moreScreen(mobile: String): ActivityController<MoreActivity> {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        home.findViewById<View>(R.id.btnMore).performClick()
        val toMore = shadowOf(home).nextStartedActivity
        assertEquals(MoreActivity::class.java.name, toMore.component!!.className)
        // The controller is returned rather than the activity, so lifecycle steps such as pause
        // and resume stay available.
        return Robolectric.buildActivity(MoreActivity::class.java, toMore).setup()
    }

    private fun more(mobile: String): MoreActivity = moreScreen(mobile).get()

    @Test
    fun moreLeadsToTheProfileAndTheOtherRiderScreens() {
        // The name is stored on the server for this number before the More screen opens.
        Host.server.send("9876585001", "POST", "rider/profile", """{"firstName":"Asha","lastName":"Verma"}""")
        val controller = moreScreen("9876585001")
        val more = controller.get()
        assertEquals("9876585001", more.findViewById<TextView>(R.id.tvNumber).text.toString())
        // No name is known on this phone yet.
        assertEquals("Hi", more.findViewById<TextView>(R.id.tvUserName).text.toString())
        // Each tap's intent is taken off the queue by nextStartedActivity, so each assertion sees
        // only the screen its own row opened.
        mapOf(R.id.navigationHeader to ProfileActivity::class.java, R.id.tvEmergencyContactLabel to EmergencyContactsActivity::class.java,
            R.id.ivMetroCards to MetroCardsActivity::class.java, R.id.tvContactUsDesc to ContactOyeActivity::class.java).forEach { (row, screen) ->
            more.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(more).nextStartedActivity.component!!.className)
        }
        // More is paused while a profile screen opens and loads the rider. The wait on the mobile
        // marks that load as done.
        controller.pause()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        Host.waitUntil("the profile") { profile.findViewById<TextView>(R.id.tvMobileValue).text.toString() == "9876585001" }
        // Back from the profile, More greets the rider by the name it loaded.
        controller.resume()
        assertEquals("Asha Verma", more.findViewById<TextView>(R.id.tvUserName).text.toString())

        // Both "About" rows open the website the server's app settings name.
        Host.waitUntil("the app settings") { SessionPrefs.getString("website_url", null) != null }
        // Both About rows open mainUrl plus "static/index.html", once the app settings have stored
        // website_url.
        listOf(R.id.tvAboutOyeLabel, R.id.ivAbout).forEach {
            more.findViewById<View>(it).performClick()
            assertEquals(Host.server.mainUrl() + "static/index.html", shadowOf(more).nextStartedActivity?.dataString)
        }
    }

    @Test
    fun logOutEndsTheSessionAndLeadsBackToOnboarding() {
        val more = more("9876585002")
        more.findViewById<View>(R.id.tvLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        // orEmpty makes a missing token and an empty token both count as logged out.
        assertEquals("", SessionPrefs.getAccessToken().orEmpty())

        // The restart intent is read from the application's shadow, not from More's.
        val toSplash = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)
        assertTrue(toSplash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        // Runs 600 ms of main-looper time on the splash screen. With the session cleared, it then
        // starts onboarding.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLowRatingGoesToFeedbackAndAHighOneToTheStore() {
        val more = more("9876585004")
        more.findViewById<View>(R.id.tvRateUsLabel).performClick()
        // Setting the rating in the dialog acts at once. Three stars leads to an ACTION_SENDTO
        // intent, and four stars to ACTION_VIEW with the app_url string.
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingbar).rating = 3f
        assertEquals(Intent.ACTION_SENDTO, shadowOf(more).nextStartedActivity.action)
        more.findViewById<View>(R.id.ivRateus).performClick()
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingbar).rating = 4f
        val store = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(more.getString(R.string.app_url), store.dataString)
    }

    @Test
    fun cancellingTheLogoutDialogKeepsTheSession() {
        val more = more("9876585003")
        // ivLogout opens the same confirmation dialog as tvLogout. btnNegative closes it and
        // leaves the token in place.
        more.findViewById<View>(R.id.ivLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(!dialog.isShowing)
        assertTrue(SessionPrefs.getAccessToken().orEmpty().isNotEmpty())
    }

    @Test
    fun referAndEarnListsTheOfferLineByLineAndLinksToItsFaq() {
        // Only the token is set. The screen needs no stored mobile.
        SessionPrefs.setAccessToken(Host.server.login("9876585005"))
        val refer = Robolectric.buildActivity(ReferAndEarnActivity::class.java).setup().get()
        val message = refer.findViewById<TextView>(R.id.tvMessage)
        Host.waitUntil("the referral offer") { message.text.isNotEmpty() }
        // The offer is shown one line per part, joined with newlines.
        assertEquals("Invite your friends to OyeRider\nThey get Rs 25 Oye Money when they join with your code\n" +
            "You get Rs 25 Oye Money after their first ride", message.text.toString())
        refer.findViewById<View>(R.id.tvHowReferralWorks).performClick()
        assertEquals(Host.server.mainUrl() + "static/referral-faq.html", shadowOf(refer).nextStartedActivity.dataString)
    }
}
