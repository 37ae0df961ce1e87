/*
 * Shows a swipeable intro of four images with a tab indicator and a button that ends the intro. On
 * creation it makes the status bar white with dark icons, changes the button label to "done"
 * unless the launch came from the splash screen, builds the pager and logs a screen-opened event.
 * The inner adapter inflates one page per image and logs a page-specific event each time a page is
 * built. Leaving the intro sends a user with no stored access token to GetStartedActivity and
 * otherwise just closes this screen.
 */
package com.weldaria.oyerider.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.OnboardingBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.analytics

class OnBoardingActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: OnboardingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configureWindow()

        // Only the first launch from the splash screen keeps the "next" label
        if (intent.getStringExtra("CALLER") != ".activities.SplashActivity") binding.nextButton.text = getString(R.string.action_done)

        binding.nextButton.setOnClickListener(this)
        setupPager()
        analytics().logEvent(AnalyticsEvents.ScreenEvents.onBoardingScreenOpened())
    }

    /**
     * With no stored access token the user is sent on to GetStartedActivity and this activity
     * finishes, so Back does not return to the intro. With a token it only finishes, revealing
     * whatever screen lies beneath it.
     */
    private fun proceedAfterOnboarding() {
        if (SessionPrefs.getAccessToken() == null) {
            startActivity(Intent(this, GetStartedActivity::class.java))
            finish()
        } else finish()
    }

    /**
     * A white status bar needs API 21. The light-status-bar flag needs API 23 and turns the icons
     * dark so they stay visible on white. On API 21–22 the bar turns white but the icons keep
     * their default colour.
     */
    private fun configureWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.statusBarColor =
            ContextCompat.getColor(
                this,
                R.color.white
            )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun setupPager() {
        binding.pager.adapter = OnBoardingPagerAdapter(this)
        // The tab layout gets one indicator per adapter page, which is four here.
        binding.tabLayout.setupWithViewPager(binding.pager)
    }

    override fun onClick(view: View?) {
        // Only a click from a view whose id is nextBTN ends the intro. A null view or any other id
        // is ignored.
        if (view?.id == R.id.nextBTN) proceedAfterOnboarding()
    }

    inner class OnBoardingPagerAdapter(private val context: Context) : PagerAdapter() {

        /**
         * The array order fixes the page order, and getCount uses its length. Adding a drawable
         * adds a page and a tab, but the analytics in instantiateItem only cover positions 0–3.
         */
        private val imageIds = intArrayOf(
            R.drawable.ic_intro_one,
            R.drawable.ic_intro_two,
            R.drawable.ic_intro_three,
            R.drawable.ic_intro_four
        )

        override fun getCount(): Int {
            return imageIds.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page is keyed by its own inflated view, because instantiateItem returns that
            // view as the key object.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.onboarding_tutorial_layout, container, false)
            val imageView = view.findViewById<View>(R.id.imageView) as ImageView
            imageView.setImageResource(imageIds[position])
            // ViewPager also builds the neighbours of the visible page ahead of time and rebuilds
            // pages it has destroyed. So these events can fire for pages not yet shown, and more
            // than once per page.
            when (position) {
                0 -> analytics().logEvent(AnalyticsEvents.onboardingPageOne())
                1 -> analytics().logEvent(AnalyticsEvents.onboardingPageTwo())
                2 -> analytics().logEvent(AnalyticsEvents.onboardingPageThree())
                3 -> analytics().logEvent(AnalyticsEvents.onboardingPageFour())
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast holds because the object is the View that instantiateItem added and
            // returned.
            container.removeView(`object` as View)
        }
    }
}
