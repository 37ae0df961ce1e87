/*
 * Blocking screen shown either for a disabled account or, when the launching intent sets the
 * mock-location flag, for a rider using mock locations. Both modes use a toolbar whose up
 * indicator is a close icon, and both wire the support button to call a fixed number. Only the
 * mock-location mode also rewrites the state card's text and image. The home arrow finishes the
 * screen, and a new intent only logs a line, so the mode picked at launch stays.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityDisabledAccountBinding
import com.weldaria.oyerider.utils.ToastUtils

class DisabledAccountActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDisabledAccountBinding
    /**
     * Defaults to false, so an intent without the extra shows the disabled-account mode.
     */
    private var mockLocationEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDisabledAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The light-status-bar flag needs API 23, so older devices keep the default status bar
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setSupportActionBar(binding.toolbar)

        if (intent.hasExtra("isMockLoaction")) {
            mockLocationEnabled = intent.getBooleanExtra("isMockLoaction", false)
        }



        if (mockLocationEnabled) {
            supportActionBar?.setTitle(getString(R.string.disable_mock_location))
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            binding.layoutRiderState.textView.setText(getString(R.string.disable_mock_location))
            binding.layoutRiderState.textView.setText(getString(R.string.mock_location_description))
            binding.layoutRiderState.imageView.setImageResource(R.drawable.ic_oye)

            binding.layoutRiderState.supportRideStateButton.setOnClickListener {
                ToastUtils.callNumber(this@DisabledAccountActivity, "01100000000")
            }
        } else {
            supportActionBar?.setTitle(getString(R.string.account_disabled))
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            binding.layoutRiderState.supportRideStateButton.setOnClickListener {
                ToastUtils.callNumber(this@DisabledAccountActivity, "01100000000")
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow, drawn as a close icon, ends the screen; other items go to the
            // default handling.
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ToastUtils.log("on new intent - disabled account", "true")
    }
}
