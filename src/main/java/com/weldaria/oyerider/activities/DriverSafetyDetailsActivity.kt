/*
 * Shows a driver's sanitization details and the covid-19 safety banners on one screen. onCreate
 * gets the BannerListViewModel, and initData attaches its observers before it binds the intent
 * data and requests the banners. The intent data comes as a serialized object when HomeActivityV2
 * is the caller, which Gson turns into JSON, and otherwise as a JSON string. Both paths feed
 * bindSanitizationInfo. The banner response's "data" array drives renderSafetyItems, which fills
 * the tips and protocol carousels according to each item's "type".
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.GsonBuilder
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.BannerPagerAdapter
import com.weldaria.oyerider.adapter.SafetyTipPagerAdapter
import com.weldaria.oyerider.model.ActiveRidesResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.logDebug
import com.weldaria.oyerider.utils.showToast
import com.weldaria.oyerider.viewmodel.BannerListViewModel
import kotlinx.android.synthetic.main.activity_driver_safety_details.*
import org.json.JSONArray
import org.json.JSONObject

class DriverSafetyDetailsActivity : AppCompatActivity() {
    /**
     * Set in onCreate before initData runs, because initData and both observers read it.
     */
    private lateinit var driverSafetyViewModel: BannerListViewModel

    private fun observeViewModel() {
        // Every error emission shows the same generic toast, and the error value itself is
        // ignored.
        driverSafetyViewModel.errorData.observe(this, Observer {
            this.showToast(getString(R.string.something_went_wrong_try_again))
        })
        driverSafetyViewModel.resultData.observe(this, Observer {
            // A true "status" renders the items, and a false one shows the server's "message". A
            // missing key throws a JSONException.
            if (it.getBoolean("status")) {
                renderSafetyItems(it.getJSONArray("data"))
            } else {
                this.showToast(it.getString("message"))
            }
        })
    }


    private fun initData() {
        observeViewModel()
        // Any other or missing "CALLER" takes the else branch, which expects the data extra to be
        // a JSON string.
        if (intent.getStringExtra("CALLER") == HomeActivityV2::class.java.name) {
            val data = intent.getSerializableExtra(IntentKeys.dataExtra) as ActiveRidesResponse.SanitizedData
            // Re-serializing the object gives bindSanitizationInfo the same JSONObject input as
            // the string branch.
            val dataJson = GsonBuilder().create().toJson(data)
            logDebug("sanitize json", dataJson.toString())
            bindSanitizationInfo(JSONObject(dataJson))
        } else {
            val data = JSONObject(intent.getStringExtra(IntentKeys.dataExtra))
            logDebug("datajson", data.toString())
            bindSanitizationInfo(data)
        }

        ivCross.setOnClickListener {
            analytics.logEvent(AnalyticsEvents.ClickEvents.safetyDetails.closeClick())
            finish()
        }
        // Requests the banner list for the "covid-19" section, with the last two arguments left
        // null.
        driverSafetyViewModel.fetchBannerList(driverSafetyViewModel.bannerListCode, "covid-19", null, null)
    }

    private fun renderSafetyItems(array: JSONArray) {
        // With an empty array, both banner sections keep the visibility they get from the layout.
        if (array.length() == 0) return

        // Items are handled in array order, so a later item of the same type replaces the earlier
        // adapter and label. Types other than the two matched below are skipped.
        for (e in 0 until array.length()) {
            array.getJSONObject(e).let { data ->
                val type = data.getString("type")
                when (type) {

                    "Safety-Tips" -> {
                        if (data.isNull("attribute")) {
                            tvSafetyTipsLabel.visibility = View.GONE
                            viewPagerSafetyTips.visibility = View.GONE
                            tabLayoutSafetyTips.visibility = View.GONE
                        } else {

                            // "attribute" holds JSON encoded as a string, so it is parsed again.
                            // It must contain an "images_url" array, or a JSONException is thrown.
                            data.getString("attribute").let {
                                val jsonObject = JSONObject(it)
                                viewPagerSafetyTips.adapter = SafetyTipPagerAdapter(
                                    this,
                                    baseUrl = data.getString("baseUrl"),
                                    imageArray = jsonObject.getJSONArray("images_url")
                                )
                                tabLayoutSafetyTips.setupWithViewPager(viewPagerSafetyTips)
                                // Turning off clipToPadding lets pages draw into the pager's
                                // padding.
                                viewPagerSafetyTips.clipToPadding = false
                                tvSafetyTipsLabel.text = data.getString("name")
                                tvSafetyTipsLabel.visibility = View.VISIBLE
                                viewPagerSafetyTips.visibility = View.VISIBLE
                                tabLayoutSafetyTips.visibility = View.VISIBLE

                            }

                        }
                    }

                    "Safety-Protocol" -> {
                        if (data.isNull("attribute")) {
                            cvDescCards.visibility = View.GONE
                        } else {
                            data.getString("attribute").let {
                                val jsonObject = JSONObject(it)
                                // Here sectionName is the item's own type, which is always
                                // "Safety-Protocol" in this branch.
                                viewPagerDescCards.adapter = BannerPagerAdapter(
                                    this,
                                    sectionName = data.getString("type"),
                                    baseUrl = data.getString("baseUrl"),
                                    imageArray = jsonObject.getJSONArray("images_url")
                                )
                                tabLayoutCards.setupWithViewPager(viewPagerDescCards)
                                viewPagerDescCards.clipToPadding = false
                                cvDescCards.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

        }
    }

    private fun bindSanitizationInfo(data: JSONObject) {
        // Each key is read with a getter that throws on a missing key. Nothing here catches the
        // exception, so incomplete data fails inside onCreate.
        tvTemp.text = data.getString("driverTemperature")
        tvCheckedOn.text = data.getString("sanitizedAt")
        tvHeader.text = data.getString("imageHeading")
        tvHeader.visibility = View.VISIBLE
        // No base URL is passed here, unlike the banner sections, which pass the item's "baseUrl".
        viewPagerPics.adapter =
            BannerPagerAdapter(
                this,
                sectionName = "Sanitized-Images",
                baseUrl = null,
                imageArray = data.getJSONArray("sanitizedImages")
            )
        tabLayoutPics.setupWithViewPager(viewPagerPics)
        tabLayoutPics.visibility = View.VISIBLE
        viewPagerPics.visibility = View.VISIBLE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driver_safety_details)

        // The ViewModel is scoped to this activity. Each time the activity is recreated, initData
        // runs again, adding new observers and issuing another fetch.
        driverSafetyViewModel = ViewModelProvider(this).get(BannerListViewModel::class.java)

        initData()
        analytics.logEvent(AnalyticsEvents.ScreenEvents.safetyDetails.screenView())

    }

}
