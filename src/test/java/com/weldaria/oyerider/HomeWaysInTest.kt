/*
 * Tests the screens that Home leads to: refer-and-earn, the update screen and the disabled-account
 * notice. The home helper logs a rider in, stores the mobile number and builds Home. The opened
 * helper reads Home's started intents until it finds one for the wanted screen, skipping the
 * others. Each test builds the next screen from that intent and checks what it starts in turn.
 */
package com.weldaria.oyerider

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.weldaria.oyerider.activities.AppUpdateActivity
import com.weldaria.oyerider.activities.DisabledAccountActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.ReferAndEarnActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeWaysInTest : HostTest() {

    private fun home(mobile: String): HomeActivityV2 {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        // The mobile number is stored as well as the token.
        SessionPrefs.setMobile(mobile)
        return Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
    }

    /** Waits for Home to open a screen of this class, and returns the intent it used. */
    private fun opened(home: HomeActivityV2, screen: Class<*>): Intent {
        var next: Intent? = null
        Host.waitUntil(screen.simpleName) {
            // The queue of started intents is drained, skipping any that are not for this screen,
            // such as the permission request; generateSequence stops at the first null, and the
            // wait then tries again.
            generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
                ?.also { next = it } != null
        }
        return next!!
    }

    @Test
    fun referAndEarnShowsTheCodeToCopyAndShare() {
        val home = home("9876583001")
        home.findViewById<View>(R.id.btnReferAndEarn).performClick()
        val refer = Robolectric.buildActivity(ReferAndEarnActivity::class.java, opened(home, ReferAndEarnActivity::class.java)).setup().get()
        val code = refer.findViewById<TextView>(R.id.tvReferralCodeValue)
        // The code arrives from the server asynchronously.
        Host.waitUntil("the referral code") { code.text.isNotEmpty() }

        refer.findViewById<View>(R.id.tvCopy).performClick()
        val clipboard = refer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts exactly the shown code in the clipboard's first item.
        assertEquals(code.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        refer.findViewById<View>(R.id.btnInviteFriends).performClick()
        // The invite button starts a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        val share = shadowOf(refer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code.text))
    }

    @Test
    fun theUpdateScreenOpensWhenTheServerOffersANewVersion() {
        // The server offers a newer version before Home starts, and the finally block puts back
        // the earlier values so later tests do not open the update screen.
        Host.server.releaseAppVersion(58, 50)
        try {
            val home = home("9876583002")
            val toUpdate = opened(home, AppUpdateActivity::class.java)
            val update = Robolectric.buildActivity(AppUpdateActivity::class.java, toUpdate).setup().get()
            update.findViewById<View>(R.id.btnUpdateNow).performClick()
            val store = shadowOf(update).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            // The store link is the one Home passed to the update screen as its data extra.
            assertEquals(toUpdate.getStringExtra(IntentKeys.dataExtra), store.dataString)
            assertTrue(store.dataString!!.endsWith("/static/update.html"))
            // Tapping Update now also finishes the update screen.
            assertTrue(update.isFinishing)
        } finally {
            Host.server.releaseAppVersion(57, 50)
        }
    }

    @Test
    fun aMockLocationOpensTheDisabledAccountNoticeAndRealFixesCountOnceItIsClosed() {
        riderWithLocation("9876583003")
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // A fix marked as mock opens the notice instead of counting as the rider's location.
        fix(28.4650, 77.0750, mock = true)
        val toNotice = opened(home.get(), DisabledAccountActivity::class.java)
        // The notice is told, through this boolean extra, that it opened because of a mock
        // location.
        assertTrue(toNotice.getBooleanExtra("isMockLoaction", false))

        val notice = Robolectric.buildActivity(DisabledAccountActivity::class.java, toNotice).setup().get()
        assertEquals(notice.getString(R.string.disable_mock_location), notice.supportActionBar!!.title)
        notice.findViewById<View>(R.id.btn_oye_support_ride_state).performClick()
        // The support button starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(notice).nextStartedActivity.action)

        // The notice closed, Home is in front again and takes the rider's real fixes
        home.pause().resume()
        // One second passes, so the real fix after the mock one counts as new.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fix()
        Host.waitUntil("the region") { home.get().regionDetails?.status == true }
    }
}
