/*
 * Support screen with a toolbar back arrow and two actions: calling the support number stored in
 * session preferences, and opening an email draft whose subject carries the rider's mobile number.
 * Each action logs its own analytics event before it launches, and opening the screen logs a
 * screen event.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityContactOyeBinding
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsEvent
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvent

class ContactOyeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityContactOyeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactOyeBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar!!.setTitle(getString(R.string.oye_support))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        binding.btnCall.setOnClickListener {
            analytics(this).logEvent(AnalyticsEvent.callSupport())
            // Falls back to the built-in number when no support_number value is stored in
            // preferences.
            ToastUtils.callNumber(this, SessionPrefs.getString("support_number", "01100000000"))
        }

        binding.btnEmail.setOnClickListener {
            analytics(this).logEvent(AnalyticsEvent.emailSupport())
            ToastUtils.sendEmail(
                this,
                "Rider Help Ticket - ${SessionPrefs.getMobile()}", "",
            )
        }

        analytics(this).logEvent(ScreenEvent.contactOye())

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns true for every item, so any menu item counts as handled, but only home finishes
        // the screen.
        return true
    }
}
