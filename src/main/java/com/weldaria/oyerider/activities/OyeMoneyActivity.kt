/*
 * Hosts the Oye Money screen. It has a toolbar with up navigation and an FAQ menu item, a two-tab
 * pager with summary and history fragments, and a balance header. The header views start hidden
 * behind a progress bar and are filled in only when MoneySummaryFragment calls back through
 * onSummaryLoaded with a JSONObject. Tab switches, the offers link, the FAQ and the screen opening
 * are each logged as analytics events. setupViewPager runs before the tab layout is attached, so
 * the adapter and its page titles already exist when the tabs are built.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.OyeMoneyBinding
import com.weldaria.oyerider.search.MoneyHistoryFragment
import com.weldaria.oyerider.search.MoneySummaryFragment
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.analytics
import org.json.JSONObject

class OyeMoneyActivity : AppCompatActivity(), MoneySummaryFragment.SummaryListener {

    private lateinit var binding: OyeMoneyBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OyeMoneyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.title = getString(R.string.oye_money)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setupViewPager()

        tabLayout = binding.tabs
        tabLayout.setupWithViewPager(binding.viewPager)
        // The first colour is used for unselected tab text and the second for the selected tab.
        tabLayout.setTabTextColors(
            ContextCompat.getColor(this, R.color.grey_7f7f7f),
            ContextCompat.getColor(this, R.color.black_app)
        )

        binding.viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // Position 0 is the summary tab and position 1 is history, matching the order of
            // addFragment calls in setupViewPager. Reordering those calls would swap which event
            // each tab logs.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> analytics().logEvent(AnalyticsEvents.ActionEvents.summaryTabOpened())
                    1 -> analytics().logEvent(AnalyticsEvents.ActionEvents.historyTabOpened())
                }
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        // The offers link only becomes visible in onSummaryLoaded, so it cannot be tapped before
        // the summary arrives.
        binding.tvOffers.setOnClickListener {
            startActivity(Intent(this, LifestyleActivity::class.java))
            analytics().logEvent(AnalyticsEvents.ActionEvents.lifestyleOpened())
        }
        analytics().logEvent(AnalyticsEvents.ScreenEvents.oyeMoneyScreenOpened())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_oye_money, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true, including ones not handled here, so none reach the superclass.
        when (item.itemId) {
            R.id.faq -> {
                // The FAQ address is read from SessionPrefs under "faq_url" and falls back to a
                // built-in default when nothing is stored. It opens in a Custom Tab rather than
                // inside the app.
                CustomTabsIntent.Builder().build().launchUrl(
                    this, Uri.parse(
                        SessionPrefs.getString(
                            "faq_url",
                            "https://www.rides.example/faq"
                        )
                    )
                )
                analytics().logEvent(AnalyticsEvents.ActionEvents.faqOpened())
            }
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * Both lateinit fields are assigned during onCreate: adapter in setupViewPager and tabLayout
     * right after it. Neither is read before then.
     */
    private lateinit var adapter: OyeMoneyPagerAdapter
    private lateinit var tabLayout: TabLayout

    private fun setupViewPager() {
        adapter = OyeMoneyPagerAdapter(supportFragmentManager)
        adapter.addFragment(MoneySummaryFragment(), getString(R.string.summary))
        adapter.addFragment(MoneyHistoryFragment(), getString(R.string.history))
        binding.viewPager!!.adapter = adapter
    }

    class OyeMoneyPagerAdapter(manager: FragmentManager) :
        FragmentStatePagerAdapter(manager) {
        /**
         * The two lists run in parallel. addFragment appends to both, so title i always belongs to
         * fragment i, as long as entries are only added through it.
         */
        private val fragments = ArrayList<Fragment>()
        private val fragmentTitle = ArrayList<String>()

        override fun getCount() = fragments.size
        override fun getPageTitle(position: Int) = fragmentTitle[position]

        /**
         * This returns the same fragment instances created in setupViewPager rather than building
         * new ones per request.
         */
        override fun getItem(position: Int) = fragments[position]

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            fragmentTitle.add(title)
        }

        // Pages are always rebuilt when the data set changes
        override fun getItemPosition(`object`: Any) = POSITION_NONE
    }

    /**
     * This callback arrives from MoneySummaryFragment; it swaps the progress bar for the header
     * views. data must be a JSONObject with "oye_money" and "oye_money_value" keys. Otherwise the
     * cast throws ClassCastException or getString throws JSONException, after the views have
     * already been made visible.
     */
    override fun onSummaryLoaded(data: Any) {
        binding.progressBar.visibility = View.GONE
        binding.tvOffers.visibility = View.VISIBLE
        binding.tvOyeMoneyValue.visibility = View.VISIBLE
        binding.tvCurrentBalance.visibility = View.VISIBLE
        binding.tvCurrentBalanceText.visibility = View.VISIBLE

        val summary = data as JSONObject
        binding.tvCurrentBalance.text = summary.getString("oye_money")
        binding.tvOyeMoneyValue.text = summary.getString("oye_money_value")
    }
}
