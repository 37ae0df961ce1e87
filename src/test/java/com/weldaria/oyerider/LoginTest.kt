package com.weldaria.oyerider

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weldaria.oyerider.activities.GetStartedActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.LoginActivity
import com.weldaria.oyerider.activities.OtpActivity
import com.weldaria.oyerider.utils.SessionPrefs
import com.google.android.material.textfield.TextInputLayout
import com.weldaria.oyerider.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : HostTest() {

    private fun otpScreenFor(mobile: String): OtpActivity {
        val getStarted = Robolectric.buildActivity(GetStartedActivity::class.java).setup().get()
        getStarted.findViewById<android.widget.CheckBox>(R.id.checkBox).isChecked = true
        getStarted.findViewById<View>(R.id.llEnterMobileNo).performClick()
        val toLogin = shadowOf(getStarted).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.prefixEditText).setText(mobile)
        login.findViewById<View>(R.id.btnSubmit).performClick()
        var toOtp: android.content.Intent? = null
        Host.waitUntil("the OTP screen") { shadowOf(login).nextStartedActivity?.also { toOtp = it } != null }
        assertEquals(OtpActivity::class.java.name, toOtp!!.component!!.className)
        return Robolectric.buildActivity(OtpActivity::class.java, toOtp).setup().get()
    }

    private fun enter(otp: OtpActivity, code: String) {
        listOf(R.id.etOne, R.id.etTwo, R.id.etThree, R.id.etFour, R.id.etFive, R.id.etSix).forEachIndexed { i, id ->
            otp.findViewById<EditText>(id).setText(code[i].toString())
        }
        otp.findViewById<View>(R.id.btnSubmitOtp).performClick()
    }

    @Test
    fun logsInWithPhoneAndOtpAndReachesHome() {
        val otp = otpScreenFor("9876500001")
        enter(otp, Host.server.lastOtp("9876500001"))
        var home: android.content.Intent? = null
        Host.waitUntil("home") { shadowOf(otp).nextStartedActivity?.also { home = it } != null }
        assertEquals(HomeActivityV2::class.java.name, home!!.component!!.className)
        assertNotNull(SessionPrefs.getAccessToken())
        assertEquals("9876500001", SessionPrefs.getMobile())
    }

    @Test
    fun aWrongOtpShowsTheErrorAndStoresNoSession() {
        val otp = otpScreenFor("9876500002")
        val right = Host.server.lastOtp("9876500002")
        enter(otp, if (right == "111111") "222222" else "111111")
        val error = otp.findViewById<TextView>(R.id.tvOtpError)
        Host.waitUntil("the OTP error") { error.visibility == View.VISIBLE }
        assertNull(SessionPrefs.getAccessToken())
    }

    @Test
    fun aShortMobileNumberIsRefused() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.prefixEditText).setText("98765")
        login.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(login.getString(R.string.error_mobileNumber), login.findViewById<TextInputLayout>(R.id.til_login).error)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
