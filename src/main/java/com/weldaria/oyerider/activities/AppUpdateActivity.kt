/*
 * Shows an app update prompt whose target address defaults to the app's store listing and can be
 * replaced by a string in the launching intent's data extra. The update button logs an event with
 * forceUpdate set, opens that address with a view intent and closes the screen. The skip button
 * logs a skip event with the same flag and also closes the screen, so either choice ends it.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.binding.AppUpdateBinding
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvents
import org.json.JSONException

class AppUpdateActivity : AppCompatActivity() {

    private lateinit var binding: AppUpdateBinding
    private var updateUrl = "https://play.google.com/store/apps/details?id=com.weldaria.oyerider"
    /**
     * Holds event parameters; only the forceUpdate flag is ever put into it.
     */
    private val analyticsParams = HashMap<String, Any>()

    private fun clearAnalyticsParams() {
        analyticsParams.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.header.toolbar)
        supportActionBar!!.title = "App Update"

        // A missing or null extra keeps the default store address.
        if (intent.getStringExtra(IntentKeys.dataExtra) != null) {
            updateUrl = intent.getStringExtra(IntentKeys.dataExtra)!!
        }

        binding.updateNowButton.setOnClickListener {
            // A JSONException raised while logging is recorded to Crashlytics, and the store still
            // opens.
            try {
                analyticsParams["forceUpdate"] = true
                analytics(this).logEventWithParams(AnalyticsEvents.updateNowClicked, analyticsParams)
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // A bare ACTION_VIEW intent with the address as data lets the system pick an app that
            // can open it.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(updateUrl)
            startActivity(intent)
            // The prompt closes right after the store opens, so returning to the app doesn't show
            // it again from this instance.
            finish()
        }

        binding.noThanks.setOnClickListener {
            clearAnalyticsParams()
            analyticsParams["forceUpdate"] = true
            analytics(this).logEventWithParams(AnalyticsEvents.updateSkipped, analyticsParams)
            finish()
        }

        analytics(this).logEvent(ScreenEvents.appUpdateScreen)
    }
}
