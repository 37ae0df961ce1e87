/*
 * Shows the rider's referral details and lets them copy, share or read about their code. Observers
 * on the ProfileViewModel are registered before setupListeners shows the progress bar and starts
 * the first fetch with profileEditCode. A response whose status is true reveals the content and
 * goes to populateReferral, which fills the text and wires the click handlers from that same JSON;
 * a false status only shows its message as a toast. A fetch error shows the no-internet layout,
 * whose Try Again button repeats the same fetch.
 */
package com.weldaria.oyerider.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ReferAndEarnBinding
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.AnalyticsEvents.ClickEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvents
import com.weldaria.oyerider.viewmodel.ProfileViewModel
import org.json.JSONObject

class ReferAndEarnActivity : AppCompatActivity() {

    private lateinit var binding: ReferAndEarnBinding
    private lateinit var viewModel: ProfileViewModel
    /**
     * Rebuilt from scratch on each successful response, so a retry doesn't append to the old
     * message.
     */
    private var referralText: String = ""

    /**
     * The chooser gets only the message and store URL joined by one space. The progress bar that
     * the invite click shows is hidden here, just before the chooser opens.
     */
    private fun sendShareIntent(referralCode: String, referralMessage: String, appStoreUrl: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "$referralMessage $appStoreUrl")
        }

        binding.progressBar.visibility = View.GONE
        startActivity(Intent.createChooser(intent, "Refer and Earn"))
    }

    private fun observeViewModel() {
        // Any fetch error swaps in the no-internet layout; the next referral response hides it
        // again.
        viewModel.errorFlag.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            binding.noInternetLayout.root.visibility = View.VISIBLE
        })
        viewModel.referralDetails.observe(this, Observer {
            binding.noInternetLayout.root.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            // On true status "message" is read later as an array; on false it is read here as a
            // plain string. A missing "status" key makes getBoolean throw.
            if (it!!.getBoolean("status")) {
                binding.scrollView.visibility = View.VISIBLE
                binding.inviteFriendsButton.visibility = View.VISIBLE
                populateReferral(it)
            }
            else{
                ToastUtils.showToast(this, it.getString("message"))
            }
        })
    }

    private fun setupListeners() {
        binding.progressBar.visibility = View.VISIBLE
        viewModel.fetchReferral(viewModel.profileEditCode)

        // The no-internet layout stays visible until a referral response arrives and its observer
        // hides it.
        binding.noInternetLayout.tryAgainButton.setOnClickListener {
            viewModel.fetchReferral(viewModel.profileEditCode)
        }


    }

    /**
     * Joins the "message" entries with newlines and trims the trailing one: ["A","B"] gives
     * "A\nB\n" and then "A\nB". Each call replaces the three click listeners, which keep this
     * response's JSON and read their fields from it when tapped.
     */
    private fun populateReferral(json: JSONObject) {
        val jsonArray = json.getJSONArray("message")
        referralText = ""
        for (i in 0 until jsonArray.length()) {
            referralText += jsonArray.getString(i) + "\n"
        }
        referralText = referralText.trim()
        binding.messageText.text = referralText
        binding.referralCodeText.text = json.getString("referralCode")
        binding.howReferralWorksText.setOnClickListener {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, Uri.parse(json.getString("referralFaqLink")))
            this.analytics.logEvent(ClickEvents.getReferralFaqEvent())
        }
        binding.copyText.setOnClickListener {
            // Copies what is on screen, which populateReferral set from "referralCode".
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(
                ClipData.newPlainText(
                    "referral_code",
                    binding.referralCodeText.text
                )
            )
            ToastUtils.showToast(this, "Referral Code Copied")
            this.analytics.logEvent(ClickEvents.getCopyCodeEvent())
        }
        binding.inviteFriendsButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            val referralCode = json.getString("referralCode")
            val referralMessage = json.getString("referralMessage")
            val appStoreUrl = json.getString("appStoreRiderUrl")
            sendShareIntent(referralCode, referralMessage, appStoreUrl)

            this.analytics.logEvent(ClickEvents.getShareEvent())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReferAndEarnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(getString(R.string.refer_and_earn))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        observeViewModel()
        setupListeners()
        this.analytics.logEvent(ScreenEvents.getReferAndEarnEvent())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so no item reaches the superclass handler.
        if (item.itemId == android.R.id.home) finish()
        return true
    }

}
