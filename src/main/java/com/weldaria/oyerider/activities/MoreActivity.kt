/*
 * Builds the account menu screen. It shows the user's number, name, photo and app version. Taps on
 * its rows become navigation, a rate dialog, a logout confirmation or an in-app browser tab.
 * onCreate inflates the binding and wires each tappable view to the one onClick handler, which
 * dispatches by view id and logs an analytics event for each action. Name and photo are read from
 * SessionPrefs in onResume, so changes made on other screens appear when the user returns.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.browser.customtabs.CustomTabsIntent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityProfileV3Binding
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsEvent
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvent

/**
 * Acts as its own click listener, so every view wired in setClickListeners reaches onClick. A
 * wired view whose id has no branch there does nothing when tapped.
 */
class MoreActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate. Because the property is lateinit, any access before that throws.
     */
    private lateinit var binding: ActivityProfileV3Binding
    /**
     * Asks the user to confirm logout in a dialog that back press and outside touches cannot
     * cancel, so only one of its two buttons closes it. The "dialog shown" event is logged after
     * both listeners are attached.
     */
    private fun showLogoutDialog() {
        val dialog = MaterialAlertDialogBuilder(this).setView(R.layout.dialog_logout).create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // The buttons are looked up only after show(), because the dialog installs its custom view
        // when it is shown. Before that, findViewById can return null and the !! would throw.
        val btnNegative = dialog.findViewById<Button>(R.id.btnNegative)!!

        btnNegative.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                analytics(this@MoreActivity).logEvent(AnalyticsEvent.logoutCancelled())
                dialog.cancel()
            }
        })

        val btnPositive = dialog.findViewById<Button>(R.id.btnPositive)!!
        btnPositive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                analytics(this@MoreActivity).logEvent(AnalyticsEvent.logoutConfirmed())
                // The dialog is closed before control passes to the application-wide logout, so it
                // is not left open on this screen.
                dialog.cancel()
                OyeRiderApplication.logout(false)
            }
        })

        analytics(this).logEvent(EventNames.logoutDialogShown())
    }

    private fun setClickListeners() {
        binding.navigationHeader.setOnClickListener(this)
        binding.ivEmergencyContact.setOnClickListener(this)
        binding.tvEmergencyContactLabel.setOnClickListener(this)
        binding.tvEmergencyContactDesc.setOnClickListener(this)
        binding.ivMetroCards.setOnClickListener(this)
        binding.tvMyMetroCardsDesc.setOnClickListener(this)
        binding.tvMyMetroCardsLabel.setOnClickListener(this)
        binding.ivOffers.setOnClickListener(this)
        binding.tvOffersDesc.setOnClickListener(this)
        binding.tvOffersLabel.setOnClickListener(this)
        binding.ivLogout.setOnClickListener(this)
        binding.tvLogout.setOnClickListener(this)
        binding.ivContactUs.setOnClickListener(this)
        binding.tvContactUsDesc.setOnClickListener(this)
        binding.tvContactUsLabel.setOnClickListener(this)
        binding.ivRateus.setOnClickListener(this)
        binding.tvRateUsLabel.setOnClickListener(this)
        binding.tvRateUsDesc.setOnClickListener(this)
        binding.ivAboutOye.setOnClickListener(this)
        binding.tvAboutOyeLabel.setOnClickListener(this)
        binding.tvAboutOyeDesc.setOnClickListener(this)
        binding.ivAbout.setOnClickListener(this)
        binding.tvAboutLabel.setOnClickListener(this)
        binding.tvAboutDesc.setOnClickListener(this)
    }

    /**
     * Shows a rating dialog that, unlike the logout one, can be cancelled by back press or an
     * outside touch. The first rating change picks the outcome and then closes the dialog.
     */
    private fun showRateUsDialog() {
        val dialog = MaterialAlertDialogBuilder(this).setView(R.layout.dialog_rate_us).create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        val ratingBar = dialog.findViewById<AppCompatRatingBar>(R.id.ratingbar)!!
        // Ratings up to and including 3 open a feedback message. Its subject and body carry the
        // rating truncated to an integer, so 2.5 becomes "2". Any higher rating, such as 3.5,
        // opens the app_url resource with ACTION_VIEW.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating <= 3) {
                    ToastUtils.sendFeedback(this@MoreActivity, "Rating : Zephyr Ride App - " + rating.toInt(), "I rated " + rating.toInt() + " because")
                } else {
                    val mUri = Uri.parse(getString(R.string.app_url))
                    val mIntent = Intent(Intent.ACTION_VIEW, mUri)
                    startActivity(mIntent)
                }
                dialog.dismiss()
            }
        analytics(this).logEvent(EventNames.rateUsDialogShown())
    }

    /**
     * Routes each tap by view id. The icon, label and description of a row all lead to the same
     * destination and event. A null view gives a null id, which matches no branch and is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.navigationHeader -> {
                startActivity(Intent(this, ProfileActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.profileClicked())
            }
            R.id.ivEmergencyContact -> { startActivity(Intent(this, EmergencyContactsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.emergencyContactsClicked())
            }
            R.id.tvEmergencyContactLabel -> { startActivity(Intent(this, EmergencyContactsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.emergencyContactsClicked())
            }
            R.id.tvEmergencyContactDesc -> { startActivity(Intent(this, EmergencyContactsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.emergencyContactsClicked())
            }
            R.id.ivMetroCards -> {startActivity(Intent(this, MetroCardsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.metroCardsClicked())
            }
            R.id.tvMyMetroCardsLabel -> { startActivity(Intent(this, MetroCardsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.metroCardsClicked())
            }
            R.id.tvMyMetroCardsDesc -> { startActivity(Intent(this, MetroCardsActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.metroCardsClicked())
            }
            R.id.ivOffers -> {startActivity(Intent(this, OffersActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.offersClicked())
            }
            R.id.tvOffersLabel -> { startActivity(Intent(this, OffersActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.offersClicked())
            }
            R.id.tvOffersDesc -> { startActivity(Intent(this, OffersActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.offersClicked())
            }
            R.id.tvRateUsDesc -> {
                showRateUsDialog()
                analytics(this).logEvent(AnalyticsEvent.rateUsClicked())
            }
            R.id.ivRateus -> {
                showRateUsDialog()
                analytics(this).logEvent(AnalyticsEvent.rateUsClicked())
            }
            R.id.tvRateUsLabel -> {
                showRateUsDialog()
                analytics(this).logEvent(AnalyticsEvent.rateUsClicked())
            }
            // Only opens the confirmation dialog. Logout itself happens later, in the dialog's
            // positive button.
            R.id.tvLogout, R.id.ivLogout -> {
                showLogoutDialog()
                analytics(this).logEvent(AnalyticsEvent.logoutClicked())
            }
            R.id.tvContactUsDesc, R.id.ivContactUs, R.id.tvContactUsLabel -> {
                startActivity(Intent(this, ContactOyeActivity::class.java))
                analytics(this).logEvent(AnalyticsEvent.contactUsClicked())
            }
            // Both the "About Oye" and the "About" rows open the same web page.
            R.id.tvAboutOyeDesc, R.id.ivAboutOye, R.id.tvAboutOyeLabel, R.id.tvAboutDesc, R.id.ivAbout, R.id.tvAboutLabel -> {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()

                // The URL comes from the website_url session preference, with a built-in default
                // when that key has no value. It opens in a Custom Tab with default styling.
                customTabsIntent.launchUrl(this, Uri.parse(SessionPrefs.getString("website_url", "https://www.zephyr-ride.example")))
                analytics(this).logEvent(AnalyticsEvent.aboutOyeClicked())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setClickListeners and the text assignments below read it.
        binding = ActivityProfileV3Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar must be installed as the action bar first. Otherwise supportActionBar is
        // null and the !! calls would throw.
        setSupportActionBar(binding.toolbarId.toolbar)
        supportActionBar!!.setTitle(getString(R.string.my_profile))
        // The up arrow shown here is handled in onOptionsItemSelected through android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setClickListeners()
        // The version text comes from the build's version name.
        binding.tvVersionLabel.text = "v" + BuildConfig.VERSION_NAME
        binding.tvNumber.text = SessionPrefs.getMobile()
        analytics(this).logEvent(ScreenEvent.moreScreenOpened())
    }

    /**
     * Finishes the screen for the home (up) item. It returns true for every item, so no selection
     * is passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
                finish()
        }
        return true
    }

    /**
     * The photo and name are loaded on each resume rather than once in onCreate, so edits made in
     * ProfileActivity show when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        // Glide shows the profile icon until the thumbnail loads, caches both source and
        // transformed images on disk, and cross-fades over 500 ms.
        Glide.with(this).load(SessionPrefs.getUserPicThumbnail()).apply(RequestOptions().placeholder(R.drawable.ic_profile_icon)).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .transition(DrawableTransitionOptions.withCrossFade(500)).into(binding.profilePic)
        // When the stored name is empty, the greeting "Hi" is shown instead.
        binding.tvUserName.text = if(SessionPrefs.getUserName().isNotEmpty()) SessionPrefs.getUserName() else "Hi"
    }
}
