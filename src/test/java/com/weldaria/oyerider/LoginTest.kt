/*
 * Robolectric tests walk rider sign-in one screen at a time: the get-started screen, the
 * mobile-number login, the six-box OTP screen and then Home. All requests go to Host.server, whose
 * lastOtp value is used as the correct code, because entering it is what reaches Home. The
 * otpScreenFor and enter helpers carry a number up to and through the OTP screen. Results are
 * checked through SessionPrefs, the activities that get started, toasts and the views. Each test
 * uses its own mobile number, so OTPs and referral codes looked up by number belong to that test
 * alone.
 */
package com.weldaria.oyerider

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.weldaria.oyerider.activities.GetStartedActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.LoginActivity
import com.weldaria.oyerider.activities.OtpActivity
import com.weldaria.oyerider.utils.SessionPrefs
import com.google.android.material.textfield.TextInputLayout
import com.weldaria.oyerider.host.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest : HostTest() {

    /**
     * Starts from the get-started screen. The login screen is built from the intent that screen
     * actually started, so any extras it set reach the login screen too. The function returns the
     * OTP screen that open builds once the number is submitted.
     */
    private fun otpScreenFor(mobile: String): OtpActivity {
        val getStarted = Robolectric.buildActivity(GetStartedActivity::class.java).setup().get()
        // Without the tick, neither way in starts a screen, as
        // withoutTheTermsTickedNeitherWayInGoesOn checks.
        getStarted.findViewById<android.widget.CheckBox>(R.id.checkBox).isChecked = true
        getStarted.findViewById<View>(R.id.llEnterMobileNo).performClick()
        // Robolectric's nextStartedActivity removes the intent it returns, so a later call sees
        // only intents started after this one.
        val toLogin = shadowOf(getStarted).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.prefixEditText).setText(mobile)
        login.findViewById<View>(R.id.btnSubmit).performClick()
        return open(login, OtpActivity::class.java)
    }

    private fun enter(otp: OtpActivity, code: String) {
        // Puts one character in each of the six boxes. getOrNull leaves the boxes past the end of
        // a short code empty: "12345" fills etOne to etFive and clears etSix.
        listOf(R.id.etOne, R.id.etTwo, R.id.etThree, R.id.etFour, R.id.etFive, R.id.etSix).forEachIndexed { i, id ->
            otp.findViewById<EditText>(id).setText(code.getOrNull(i)?.toString() ?: "")
        }
        otp.findViewById<View>(R.id.btnSubmitOtp).performClick()
    }

    @Test
    fun logsInWithPhoneAndOtpAndReachesHome() {
        val otp = otpScreenFor("9876500001")
        // The number's last issued OTP from the server is the right code, so this path ends with a
        // token and the mobile saved.
        enter(otp, Host.server.lastOtp("9876500001"))
        started(otp, HomeActivityV2::class.java)
        assertNotNull(SessionPrefs.getAccessToken())
        assertEquals("9876500001", SessionPrefs.getMobile())
    }

    @Test
    fun aNewRiderEntersAFriendsReferralCodeOnHome() {
        // The friend's code is read with a raw GET for a second number (…0005), which never goes
        // through the screens.
        val friend = JSONObject(Host.server.send("9876500005", "GET", "api/rider/referral", null)).getString("referralCode")
        val otp = otpScreenFor("9876500004")
        enter(otp, Host.server.lastOtp("9876500004"))
        open(otp, HomeActivityV2::class.java)
        applyReferralCode(friend)
        // The cashback toast appears only after the server answers, so the test waits for the
        // toast's ending instead of checking at once.
        Host.waitUntil("the cashback") { ShadowToast.getTextOfLatestToast()?.endsWith("Oye Money added to your wallet") == true }
    }

    @Test
    fun aWrongOtpShowsTheErrorAndStoresNoSession() {
        val otp = otpScreenFor("9876500002")
        val right = Host.server.lastOtp("9876500002")
        // Chooses a code that surely differs from the right one: "222222" when the right code is
        // "111111", otherwise "111111".
        enter(otp, if (right == "111111") "222222" else "111111")
        val error = otp.findViewById<TextView>(R.id.tvOtpError)
        Host.waitUntil("the OTP error") { error.text.isNotEmpty() }
        assertNull(SessionPrefs.getAccessToken())
    }

    @Test
    fun aShortMobileNumberIsRefused() {
        // Built with no intent, so no terms step is involved. Five digits are too few and must be
        // refused on the screen itself.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.prefixEditText).setText("98765")
        login.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(login.getString(R.string.error_mobileNumber), login.findViewById<TextInputLayout>(R.id.til_login).error)
        // No screen may start when the number is refused.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aShortOtpIsNotSentAndResendOffersANewCodeOnlyAfterTheCountdown() {
        // Online (the resend countdown only runs with a network that has internet)
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Gives the shadow's active network the INTERNET capability before the OTP screen opens.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val otp = otpScreenFor("9876500003")
        val first = Host.server.lastOtp("9876500003")
        // Five digits are refused on the device: the error is shown and the progress bar stays
        // gone, so no request was made.
        enter(otp, first.take(5))
        val error = otp.findViewById<TextView>(R.id.tvOtpError)
        assertEquals(otp.getString(R.string.incorrect_otp), error.text.toString())
        assertTrue(error.isShown)
        assertEquals(View.GONE, otp.findViewById<View>(R.id.progressBar).visibility)

        val resend = otp.findViewById<View>(R.id.tvResendOtp)
        // The resend link is still hidden after 29 seconds of main-looper time and visible at 30,
        // which pins the countdown to exactly 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertEquals(View.GONE, resend.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, resend.visibility)

        // Resending shows the toast and hides the link again.
        resend.performClick()
        assertEquals(otp.getString(R.string.otp_resent_msg), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, resend.visibility)
        // Waits until the server has issued a code different from the first one.
        Host.waitUntil("a new OTP") { Host.server.lastOtp("9876500003") != first }
        Host.waitUntil("the resend reply") { otp.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertNull(shadowOf(otp).nextStartedActivity)
        assertNull(SessionPrefs.getAccessToken())
        // A short code is still refused after the resend.
        enter(otp, first.take(5))
        assertTrue(error.isShown)

        // The newly issued full code signs in.
        enter(otp, Host.server.lastOtp("9876500003"))
        started(otp, HomeActivityV2::class.java)
    }

    @Test
    fun withoutTheTermsTickedNeitherWayInGoesOn() {
        val getStarted = Robolectric.buildActivity(GetStartedActivity::class.java).setup().get()
        val warning = getStarted.findViewById<View>(R.id.tvAcceptTermsConditions)
        for (way in listOf(R.id.llEnterMobileNo, R.id.llTruecaller)) {
            // The warning is hidden again before each tap, so the next assertion sees only what
            // this tap did.
            warning.visibility = View.GONE
            getStarted.findViewById<View>(way).performClick()
            assertEquals(View.VISIBLE, warning.visibility)
            assertNull(shadowOf(getStarted).nextStartedActivity)
        }
        // performClick toggles the box on, which hides the warning.
        getStarted.findViewById<CheckBox>(R.id.checkBox).performClick()
        assertEquals(View.GONE, warning.visibility)
        // With the terms ticked, the Truecaller way also leads to LoginActivity.
        getStarted.findViewById<View>(R.id.llTruecaller).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(getStarted).nextStartedActivity.component!!.className)
    }
}
