/*
 * Checks two support paths against the test host server. The contact screen is opened only after
 * Home has fetched the app settings that hold the support number; it must dial that number and
 * write an email whose subject carries the stored mobile. A web page screen must take its title
 * and URL from the launching intent.
 */
package com.weldaria.oyerider

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.weldaria.oyerider.activities.ContactOyeActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.WebViewActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportTest : HostTest() {

    @Test
    fun contactSupportDialsTheSupportNumberAndWritesAnEmail() {
        SessionPrefs.setMobile("9876584001")
        // The support number comes with the app settings, which Home fetches.
        SessionPrefs.setAccessToken(Host.server.login("9876584001"))
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // The contact screen is built only once a value is stored under "support_number"; built
        // earlier, it would have no number to dial.
        Host.waitUntil("the app settings") { SessionPrefs.getString("support_number", null) != null }
        val contact = Robolectric.buildActivity(ContactOyeActivity::class.java).setup().get()
        contact.findViewById<View>(R.id.btnCall).performClick()
        val dial = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent holds only the number from the server settings; nothing is dialled, only
        // the intent is inspected.
        assertEquals("tel:01140000000", dial.dataString)

        contact.findViewById<View>(R.id.btnEmail).performClick()
        val email = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertEquals("Rider Help Ticket - 9876584001", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun aWebPageOpensWithItsTitle() {
        // The page URL is passed under "url" and the title under IntentKeys.dataExtra.
        val url = Host.server.mainUrl() + "static/referral-faq.html"
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent()
            .putExtra("url", url).putExtra(IntentKeys.dataExtra, "How referrals work")).setup().get()
        assertEquals("How referrals work", page.supportActionBar!!.title)
        // The shadow WebView records the URL it was asked to load; the page content itself is not
        // checked.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
