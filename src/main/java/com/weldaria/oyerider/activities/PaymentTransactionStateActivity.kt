/*
 * Shows whether a payment succeeded or failed and decides where the user goes next. onCreate fills
 * the title, icon and optional message from intent extras and stores CALLER. The continue button
 * and the back key then run the same three-way choice on that value. Unlike the promocode screen,
 * the match is exact, so only ".activities.PaymentModeActivityV2" or
 * "activities.AddOyeMoneyPlusActivity" get their own route.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityPaymentTransactionBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics

class PaymentTransactionStateActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPaymentTransactionBinding
    /**
     * Null when no CALLER extra was passed, which sends both exits to the home route.
     */
    private var caller : String? = null

    override fun onBackPressed() {
        // Default back handling runs before the routing, so any screen started below is launched
        // after this one was already asked to finish.
        super.onBackPressed()
        if (caller == ".activities.PaymentModeActivityV2") {
            val intent = Intent(this@PaymentTransactionStateActivity, PaymentModeActivity::class.java)
            // Back to the payment modes still below, which hold the ride they were opened for
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }else if (caller == "activities.AddOyeMoneyPlusActivity") {
                // Returns to whatever activity lies beneath this one.
                finish()
            }else {
                val intent =
                    Intent(this@PaymentTransactionStateActivity, HomeActivityV2::class.java)
                // Any other caller, null included, starts the home screen carrying this action
                // string.
                intent.action = "com.weldaria.oyerider.activities.MyPassesActivity"
                startActivity(intent)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentTransactionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        analytics().logEvent(AnalyticsEvents.ScreenEvents.Companion.paymentTransactionStateScreen())

        // A missing extra counts as false and shows the failure state.
        if (intent.getBooleanExtra("isPaymentSuccess", false)) {
            analytics().logEvent(AnalyticsEvents.EventNames.paymentSuccess())
            binding.textView.text = getString(R.string.transaction_successfull)
            binding.statusImage.setImageResource(R.drawable.ic_baseline_check_circle_24px)
        } else {
            analytics().logEvent(AnalyticsEvents.EventNames.paymentFailed())
            binding.textView.text = getString(R.string.transaction_failed)
            binding.statusImage.setImageResource(R.drawable.ic_redoutline_failed_transaction_logo)
        }

        // Without this extra, tvMsg keeps the visibility its layout gives it.
        if (intent.hasExtra(IntentKeys.dataExtra)) {
            binding.tvMsg.text = intent.getStringExtra(IntentKeys.dataExtra)
            binding.tvMsg.visibility = View.VISIBLE
        }

        if (intent.hasExtra("CALLER")){
            caller = intent.getStringExtra("CALLER")
        }

        // Same routing as onBackPressed, minus the default back handling that runs first there.
        binding.continueButton.setOnClickListener {
            if (caller == ".activities.PaymentModeActivityV2") {
                val intent = Intent(this@PaymentTransactionStateActivity, PaymentModeActivity::class.java)
                // Back to the payment modes still below, which hold the ride they were opened for
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }else if (caller == "activities.AddOyeMoneyPlusActivity") {
                finish()
            }else {
                val intent =
                    Intent(this@PaymentTransactionStateActivity, HomeActivityV2::class.java)
                intent.action = "com.weldaria.oyerider.activities.MyPassesActivity"
                startActivity(intent)
            }
        }
    }

}
