/*
 * Checks that a launch with no stored token goes from the splash to onboarding, and that the last
 * onboarding page's button opens the get-started screen.
 */
package com.weldaria.oyerider

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.weldaria.oyerider.activities.GetStartedActivity
import com.weldaria.oyerider.activities.OnBoardingActivity
import com.weldaria.oyerider.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest : HostTest() {

    @Test
    fun withoutTokenTheLauncherLeadsThroughOnboardingToGetStarted() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs whatever the splash posted within 600 ms so its next started activity exists when
        // it is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        val onboarding = shadowOf(splash).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, onboarding.component!!.className)

        val pages = Robolectric.buildActivity(OnBoardingActivity::class.java, onboarding).setup().get()
        val pager = pages.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        // Moves the pager through every page after the first, ending on the last one; with three
        // pages it sets 1 and then 2.
        for (page in 1 until pager.adapter!!.count) pager.currentItem = page
        // Even on the last page the button still reads the "next" string.
        assertEquals(pages.getString(R.string.next), pages.findViewById<TextView>(R.id.nextBTN).text.toString())
        pages.findViewById<View>(R.id.nextBTN).performClick()
        // Runs the work posted by the click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GetStartedActivity::class.java.name, shadowOf(pages).nextStartedActivity.component!!.className)
    }
}
