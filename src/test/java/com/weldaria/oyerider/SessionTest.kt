/*
 * Runs the app's session start and end under Robolectric against the test host server. One test
 * stores a token the server issued and checks that the launcher splash forwards to Home. The other
 * stores a token the server never issued and lets Home's requests be rejected. It then checks that
 * the token is cleared, a pending booking call is cancelled, and only one restart reaches the
 * splash. That restart shows a notice that cannot be cancelled and leads to onboarding.
 */
package com.weldaria.oyerider

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.OnBoardingActivity
import com.weldaria.oyerider.activities.SplashActivity
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionTest : HostTest() {

    @Test
    fun aStoredTokenOpensHomeFromTheLauncher() {
        // The token must be stored before the splash is built, because the splash decides where to
        // go from what is stored.
        SessionPrefs.setAccessToken(Host.server.login("9876511001"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Advances the main looper clock by 600 ms so anything the splash posted within that time
        // runs before its started activity is read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivityV2::class.java.name, home.component!!.className)
        assertEquals(Intent.ACTION_MAIN, home.action)
    }

    @Test
    fun a401EndsTheSessionAndSplashSaysSoThenOnboards() {
        // A call still waiting on the app's booking client, here for a server that never answers
        val silent = ServerSocket(0)
        val cancelled = CountDownLatch(1)
        (BookingRetrofit.retrofit.callFactory() as OkHttpClient).newCall(Request.Builder().url("http://127.0.0.1:${silent.localPort}/").build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) { if (call.isCanceled()) cancelled.countDown() }
                override fun onResponse(call: Call, response: Response) {}
            })
        // A token the server never issued, so Home's authenticated calls come back rejected.
        SessionPrefs.setAccessToken("not-a-token-the-server-issued")
        Robolectric.buildActivity(HomeActivityV2::class.java).setup()
        // The restart is read from the application's record of started activities rather than from
        // Home's.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var restart: Intent? = null
        Host.waitUntil("the restart after a 401") {
            // Each started intent read here is consumed; ones without SESSION_EXPIRED are skipped,
            // and the first one carrying it is kept in restart.
            app.nextStartedActivity?.takeIf { it.hasExtra("SESSION_EXPIRED") }?.also { restart = it } != null
        }
        assertEquals(SplashActivity::class.java.name, restart!!.component!!.className)
        assertTrue(restart!!.getBooleanExtra("SESSION_EXPIRED", false))
        // The rejection must also have wiped the stored token.
        assertNull(SessionPrefs.getAccessToken())
        // The 401 cancelled it
        assertTrue(cancelled.await(5, TimeUnit.SECONDS))
        silent.close()
        // Home's other rejected call, back while the first wipe holds its lock, restarts nothing more
        Thread.sleep(1000)
        // generateSequence drains every remaining started intent until null; none may carry
        // SESSION_EXPIRED.
        assertNull(generateSequence { app.nextStartedActivity }.firstOrNull { it.hasExtra("SESSION_EXPIRED") })

        // Built from the restart intent itself, so the splash sees the SESSION_EXPIRED extra.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        // Takes the latest shown dialog that has a tvTitle view, so dialogs with other layouts are
        // passed over.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tvTitle) != null }
        assertEquals(splash.getString(R.string.session_expired), dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        // With the token gone, the positive button leads to onboarding and not to Home.
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
