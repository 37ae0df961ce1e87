/*
 * Shows a splash screen that logs analytics events and, after a short delay, routes to the home
 * screen when an access token is stored or to onboarding otherwise. When the activity is started
 * with the "SESSION_EXPIRED" extra, it first shows a dialog that cannot be cancelled, and routing
 * waits for that dialog's button. The delayed launch is posted in onResume and removed in onStop,
 * so leaving within 500 ms cancels it and returning posts it again.
 */
package com.weldaria.oyerider.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaria.oyerider.R
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.logDebug
import com.weldaria.oyerider.utils.log

class SplashActivity : AppCompatActivity() {
    private var dialog: AlertDialog? = null
    /**
     * The no-argument Handler uses the looper of the creating thread, here the main thread.
     */
    private val handler = Handler()
    /**
     * Kept as a field so the same instance can be removed from the handler.
     */
    private val launchRunnable = Runnable { launchNextScreen() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // statusBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        // The system clears this flag as soon as the user touches the screen.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        log("lock - splash screen", "true")

        analytics.logEvent(AnalyticsEvents.ScreenEvents.splashScreen)

        analytics.logEvent(AnalyticsEvents.EventNames.splashLaunch)

        logDebug("bat", 1612349929889L.toString())
    }

    override fun onDestroy() {
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The extra stays on the intent, so every resume shows the dialog again instead of
        // launching.
        if (intent.getBooleanExtra("SESSION_EXPIRED", false))
            showSessionExpiredDialog(this)
        else {
            // Removing first leaves at most one pending launch even if onResume runs repeatedly.
            handler.removeCallbacks(launchRunnable)
            handler.postDelayed(launchRunnable, 500L)
        }
    }

    override fun onStop() {
        handler.removeCallbacks(launchRunnable)
        // The dialog is dismissed on stop; a later resume builds and shows a new one.
        dialog?.dismiss()
        super.onStop()
    }

    private fun launchNextScreen() {
        // Routing checks only whether a token is present, not whether it is valid.
        if (SessionPrefs.getAccessToken() != null) {
            Intent(this, HomeActivityV2::class.java).run {
                // Inside run, intent is the splash's own launching intent, so its action is
                // forwarded to HomeActivityV2.
                action = intent.action
                startActivity(this)
                finish()
            }
        } else {
            Intent(
                this,
                OnBoardingActivity::class.java
            ).apply {
                // Tells onboarding which screen started it.
                putExtra("CALLER", ".activities.SplashActivity")
            }.run {
                startActivity(this)
                finish()
            }
        }
    }

    private fun showSessionExpiredDialog(context: Context) {

        analytics.logEvent(AnalyticsEvents.EventNames.sessionExpiredDialog)

        // The views are looked up only after show(), because the dialog installs its content
        // layout when it is shown.
        dialog = MaterialAlertDialogBuilder(this)
            .setView(R.layout.generic_alert_dialog_layout).create().apply {
                // A transparent window background lets the custom layout draw its own background.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                if (!isFinishing) {
                    show()
                }
            }
        dialog!!.run {
            findViewById<TextView>(R.id.tvTitle)!!.text = context.getString(R.string.session_expired)
            findViewById<TextView>(R.id.tvDescription)!!.text = context.getString(R.string.session_expired_msg)
            // Makes it a single-button dialog: OK dismisses it and routes immediately, without the
            // 500 ms delay.
            findViewById<TextView>(R.id.btnNegative)!!.visibility = View.GONE
            findViewById<TextView>(R.id.btnPositive)!!.text = context.getString(R.string.okay)
            findViewById<Button>(R.id.btnPositive)!!.setOnClickListener {
                dialog!!.dismiss()
                launchNextScreen()
            }
        }
    }
}
