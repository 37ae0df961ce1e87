/*
 * Lets the rider pick a pickup or destination stand by typing a query, browsing tabbed result
 * lists, or opening a map screen, and returns the choice to the caller through setResult. onCreate
 * reads a BookRideModel from one of two intent extras, and that extra also sets the mode.
 * initLocation then works through the permission, location-settings and location-update checks
 * until a usable fix arrives, and that fix triggers fetchSearchStands. The first successful
 * pre-search response on historyLive builds the tabs and their two fragments; later responses are
 * forwarded to those fragments. Typing is debounced into searchStands, and results come back on
 * addressLive for both fragments. latitude, longitude, regionId and preSearchData are shared state
 * that every request reads, so they must be set before a search runs.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.TabsPagerAdapter
import com.weldaria.oyerider.binding.SearchStandBinding
import com.weldaria.oyerider.search.SearchFragment
import com.weldaria.oyerider.search.SearchStandFragment
import com.weldaria.oyerider.viewmodel.SearchViewModel
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.model.presearch.PreSearch
import com.weldaria.oyerider.model.presearch.PreSearchData
import com.weldaria.oyerider.model.presearch.TabEnabledDetails
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.LocationHelper
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.locationService
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the TextWatcher for the search field, registered in onCreate, and as a
 * View.OnClickListener whose only handled id is llMap.
 */
class SearchStandActivity : AppCompatActivity(), TextWatcher, View.OnClickListener {
    private lateinit var binding: SearchStandBinding


    private lateinit var searchViewModel: SearchViewModel


    /**
     * True only when the destination extra was present. It picks the request code, the search
     * hint, the analytics yes/no value and the final pre-search argument, which is 2 for
     * destination and 1 otherwise.
     */
    private var isChangeDestination = false
    private lateinit var bookRideModel: BookRideModel
    private lateinit var adapter: TabsPagerAdapter

    /**
     * Both fragments stay null until setupTabsAdapter runs. standFragment stays null when tabs are
     * disabled, so every call on them goes through ?.
     */
    private var standFragment: SearchStandFragment? = null
    private var searchFragment: SearchFragment? = null

    /**
     * Set only from preSearchData in setupRecyclerViewPlaceholder and never reset. That method
     * runs before setupTabsAdapter, so the adapter sees the value.
     */
    private var tabsDisabled = false


    /**
     * Recomputed before every search: true when pager page 1, the search fragment when tabs are
     * enabled, is showing.
     */
    private var isSearchTabSelected = false

    /**
     * Chooses the initial page in setupViews, 1 when true and 0 when false, unless
     * selectedTabIndex holds a saved page.
     */
    private var defaultTabIsSearch = false

    private var regionId: String? = null

    /**
     * Rewritten for every tabEnabledDetails entry, so after the loop it holds the title of the
     * last entry. onPageSelected sends this value, not the title of the page shown.
     */
    private var selectedTabTitle: String? = null

    /**
     * Both are assigned only when a pre-search response has status true. searchStands checks
     * isInitialized before reading preSearchData.
     */
    private lateinit var presearchResponse: PreSearch
    private lateinit var preSearchData: PreSearchData

    /**
     * locateOnMap is copied from preSearchData and also passed to the fragments in their bundle.
     */
    private var locateOnMap = false
    /**
     * The minimum trimmed text length before a query is sent. It stays 0 until the first
     * pre-search succeeds, so any non-empty text meets it until then.
     */
    private var charSearchLimit = 0


    /**
     * Both start at 0.0 and change only when observeForLocationUpdates accepts a fix. Every fetch
     * and search sends them.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * gpsRequestCode tags the location-settings resolution dialog. The pickup and destination
     * codes tag the map screen, chosen by isChangeDestination, and onActivityResult accepts either
     * one.
     */
    private val gpsRequestCode = 100
    private val pickupRequestCode = 101
    private val destinationRequestCode = 102

    /**
     * Debounces searchStands. removeCallbacksAndMessages(null) drops any pending search before a
     * new one is posted, when the text drops below the limit, or when the text is cleared.
     */
    private val handler = android.os.Handler()

    /**
     * One map is reused for every analytics event and cleared before each event is filled.
     */
    private val eventParams = hashMapOf<String, Any>()
    /**
     * Uses the Main dispatcher, so launched analytics blocks run on the main thread after the
     * current work finishes.
     */
    private val scope = CoroutineScope(Dispatchers.Main)


    /**
     * currentSearchText is set when a search result arrives, and onPageSelected searches again
     * only when it differs from previousSearchText. Example: a result for "mall" arrives, so
     * current is "mall" and previous is ""; the first tab switch searches and sets previous to
     * "mall", and a second switch with no new result skips the search.
     */
    private var previousSearchText: String = ""
    private var currentSearchText: String = ""
    /**
     * -1 means no saved page. It is set to the current page when the text is cleared so that
     * setupViews can restore it.
     */
    private var selectedTabIndex: Int = -1
    /**
     * Asks for pre-search data using the nearby code, the pickup stand's coordinates (null when
     * there is no pickup stand), the device fix and regionId. The response arrives on historyLive
     * and failures arrive on getErrorCode. It is called after a fix is accepted and from the retry
     * Snackbar.
     */
    private fun fetchSearchStands() {
        if (isChangeDestination)
            searchViewModel.fetchPreSearch(
                searchViewModel.getNearbyCode(),
                bookRideModel.pickupStand?.lat,
                bookRideModel.pickupStand?.lon,
                latitude,
                longitude,
                regionId, 2
            )
        else
            searchViewModel.fetchPreSearch(
                searchViewModel.getNearbyCode(),
                bookRideModel.pickupStand?.lat,
                bookRideModel.pickupStand?.lon,
                latitude,
                longitude,
                regionId, 1
            )
    }

    /**
     * Works as a chain. Each failing branch starts a step whose callback calls initLocation again:
     * the permission request returns through onRequestPermissionsResult with 111, and the settings
     * check returns through its completion listener or onActivityResult with gpsRequestCode. Each
     * branch logs its own analytics event.
     */
    private fun initLocation() {


        if (locationService(this).hasLocationPermission()) {

            // This event is logged whenever permission is held. The fallback event below is logged
            // as well when location is on, so that path records both events.
            scope.launch {
                eventParams.clear()
                eventParams[AnalyticsKeys.typeKey()] =
                    if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
                analytics(this@SearchStandActivity).trackEventWithProperties(
                    AnalyticsEvents.searchStandLoaded(),
                    eventParams
                )
            }

            if (locationService(this).isLocationEnabled()) {
                scope.launch {
                    eventParams.clear()
                    eventParams[AnalyticsKeys.typeKey()] =
                        if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
                    analytics(this@SearchStandActivity).trackEventWithProperties(
                        AnalyticsEvents.searchStandLoadedFallback(),
                        eventParams
                    )

                }

                // The spinner stays visible until a fix is accepted. The observer, with its
                // timeout checkpoint, is attached before updates are requested.
                binding.progressBar.visibility = View.VISIBLE
                observeForLocationUpdates()
                locationService(this).requestLocationUpdates()

            } else {
                // Asks the settings client whether location settings are satisfied; a resolution
                // dialog reports back to onActivityResult.
                checkLocationSettings()
                eventParams.clear()
                eventParams[AnalyticsKeys.typeKey()] =
                    if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
                analytics(this).trackEventWithProperties(
                    AnalyticsEvents.locationServicesDisabled(),
                    eventParams
                )
            }
        } else {
            // 111 is the request code that onRequestPermissionsResult matches.
            PermissionHelper.requestLocationPermissionWithRationale(this, 111, true)
            eventParams.clear()
            eventParams[AnalyticsKeys.typeKey()] =
                if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
            analytics(this).trackEventWithProperties(
                AnalyticsEvents.locationPermissionDenied(),
                eventParams
            )
        }


    }

    /**
     * Registers three observers bound to this activity's lifecycle. onCreate calls this before
     * initLocation, so the observers are in place before any request is made.
     */
    private fun observeViewModel() {


        // Every delivery hides the spinner. A successful response is stored before anything reads
        // preSearchData.
        searchViewModel.historyLive
            .observe(this, { presearch ->
                binding.progressBar.visibility = View.GONE
                if (presearch != null) {
                    if (presearch.status) {
                        this.presearchResponse = presearch
                        preSearchData = presearch.data

                        // A null searchFragment means the tabs were never built. The placeholder
                        // setup runs first because it sets tabsDisabled and locateOnMap, which
                        // setupTabsAdapter reads.
                        if (searchFragment == null) {
                            binding.tabsLayout.visibility = View.VISIBLE
                            setupRecyclerViewPlaceholder()
                            setupTabsAdapter()

                        } else {
                            searchFragment?.handlePreSearch(presearch)
                            standFragment?.handlePreSearchResponse(presearch)
                        }
                    } else {
                        // status false shows the no-data layout with the server message, or the
                        // generic text when the message is null.
                        binding.layoutNoData.root.visibility = View.VISIBLE

                        binding.layoutNoData.textView.text =
                            presearch.message ?: getString(R.string.something_went_wrong)
                    }
                } else {
                    // A null response only shows a toast and leaves the layout unchanged.
                    ToastUtils.showToast(this, getString(R.string.something_went_wrong))
                }
            })


        searchViewModel.addressLive.observe(this, { result ->
            binding.progressBar.visibility = View.GONE
            // searchStands passes false to the fragments' loaded setters before a request, and
            // this path passes true once results arrive. Keep the pair in step.
            if (result?.status!!) {
                // Taken from the field at delivery time rather than from the query that was sent,
                // and compared in onPageSelected.
                currentSearchText = binding.etSearch.text.toString()
                searchFragment?.setLoaded(true)
                standFragment?.setLoadedState(true)
                searchFragment?.handleSearch(result)
                standFragment?.handleSearchResponse(result)
            } else {
                // A failed search shows the same no-data layout as a failed pre-search.
                binding.layoutNoData.root.visibility = View.VISIBLE
                binding.layoutNoData.textView.text =
                    result.message ?: getString(R.string.something_went_wrong)
            }
        })

        // Every non-null code shows a toast. Only the nearby code, used by fetchSearchStands, also
        // offers an indefinite retry Snackbar.
        searchViewModel.getErrorCode().observe(this, { event ->
            binding.progressBar.visibility = View.GONE
            if (event == null)
                return@observe
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
            if (event == searchViewModel.getNearbyCode())
                Snackbar.make(
                    binding.contentLayout,
                    getString(R.string.something_went_wrong_please_retry),
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction("Retry") {
                        // Setting null delivers a null event, which the early return above
                        // ignores, so the old code is cleared before the retry.
                        searchViewModel.getErrorCode().value = null
                        fetchSearchStands()
                    }.setActionTextColor(Color.WHITE)
                    .show()

        })

    }

    /**
     * Binds the tab strip to the pager, then picks the start page: the saved index first,
     * otherwise page 1 or page 0 depending on defaultTabIsSearch.
     */
    private fun setupViews() {
        binding.tlSearchTabs.setupWithViewPager(binding.viewPager)

        if (selectedTabIndex != -1) {
            // Restore the tab that was selected when the search text was cleared
            binding.viewPager.currentItem = selectedTabIndex
        } else {
            if (defaultTabIsSearch) {
                binding.viewPager.currentItem = 1
            } else {
                // Open the first tab by default
                binding.viewPager.currentItem = 0
            }
        }
    }

    /**
     * Copies pre-search settings into the views and into the fields that later steps read.
     */
    private fun setupRecyclerViewPlaceholder() {


        charSearchLimit = preSearchData.charSearchLimit

        val hint = getString(R.string.type_search_char_for_result, charSearchLimit)
        // The hint appears only for limits above 1. Example: a limit of 3 shows it, while 1 or 0
        // hides it.
        if (charSearchLimit > 1) {
            binding.tvInformation.visibility = View.VISIBLE
            binding.tvInformation.text = hint
        } else {
            binding.tvInformation.visibility = View.GONE
        }

        // Hides the tab strip and separator; setupTabsAdapter then builds a single page.
        if (!preSearchData.tabsEnable) {
            tabsDisabled = true
            binding.tlSearchTabs.visibility = View.GONE
            binding.tabsSeparator.visibility = View.GONE
        }

        if (preSearchData.infographicTextEnable) {


            // Needs both the enable flag and non-empty text. The image URL is s3BaseUrl and
            // fileName joined directly, with no separator added.
            if (preSearchData.infoGraphic.text.isNotEmpty()) {

                binding.infographicsIcon.visibility = View.VISIBLE
                binding.infographicsText.visibility = View.VISIBLE
                binding.infographicsText.text = preSearchData.infoGraphic.text
                val infographicsUrl: String =
                    preSearchData.s3BaseUrl + preSearchData.infoGraphic.fileName




                // The SIZE_ORIGINAL override loads the image at its own pixel size before
                // centerCrop fits it into the view.
                Glide.with(this).load(infographicsUrl).centerCrop().override(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                )
                    .into(binding.infographicsIcon)

            }
        }

        // Runs before setupTabsAdapter, which puts locateOnMap into the fragment bundle.
        if (preSearchData.locateOnMap) {
            locateOnMap = true
            binding.mapLayout.visibility = View.VISIBLE
        } else {
            locateOnMap = false
            binding.mapLayout.visibility = View.GONE
        }
    }


    /**
     * Accepts the first location in an update whose latitude and longitude are both positive, that
     * has an accuracy, and that is either more accurate than locationService's threshold or
     * arrives after the checkpoint. Example: with a 10000 ms timeout and a 20 m threshold, a 50 m
     * fix is rejected during the first 10 s and accepted after that. The checkpoint is checked
     * only when an update arrives.
     */
    private fun observeForLocationUpdates() {
        val checkpoint: Long = System.currentTimeMillis() + locationService(this).timeoutMillis
        locationService(this).locationLiveData
            .observe(this, {
                // Only the last location in the batch is checked for a mock provider. When mocking
                // is not allowed, observation stops and nothing is fetched.
                if (it != null && it.locations != null) {
                    val location = it.locations[it.locations.size - 1]
                    if (location != null && location.isFromMockProvider && !locationService(this).isMockLocationEnabled) {
                        ToastUtils.showErrorToast(this, getString(R.string.turn_off_mock_gps))
                        stopLocationObserving()
                        return@observe
                    }
                }

                // Because of the positive-coordinate test, a location with a zero or negative
                // latitude or longitude is never accepted.
                it!!.locations
                    .find { it.latitude > 0.0 && it.longitude > 0.0 && it.hasAccuracy() && (it.accuracy < locationService(this).accuracy || System.currentTimeMillis() >= checkpoint) }
                    .also {
                        if (it != null) {

                            // Observation stops first, so later updates cannot start a second
                            // fetch.
                            stopLocationObserving()
                            ToastUtils.log(
                                "current location - search stand",
                                "${it.latitude} ${it.longitude}"
                            )
                            binding.progressBar.visibility = View.GONE
                            binding.etSearch.requestFocus()
                            latitude = it!!.latitude
                            longitude = it!!.longitude
                            // regionId is the string form of the region id, or null when the id is
                            // null.
                            regionId = if (bookRideModel.regionDetailsResponse!!.id == null)
                                null
                            else
                                bookRideModel.regionDetailsResponse!!.id.toString()

                            // Coordinates and regionId are set before this call because
                            // fetchSearchStands reads them.
                            fetchSearchStands()





                            scope.launch {
                                eventParams.clear()
                                eventParams[AnalyticsKeys.latitudeKey()] = it!!.latitude.toString()
                                eventParams[AnalyticsKeys.longitudeKey()] =
                                    it!!.longitude.toString()
                                eventParams[AnalyticsKeys.typeKey()] =
                                    if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
                                analytics(this@SearchStandActivity).trackEventWithProperties(
                                    AnalyticsEvents.locationUpdated(),
                                    eventParams
                                )
                            }

                        }
                    }
            })
    }

    /**
     * Stops the updates and removes every observer this activity holds on locationLiveData.
     */
    private fun stopLocationObserving() {
        locationService(this).stopLocationUpdates()
        locationService(this).locationLiveData.removeObservers(this)
    }

    /**
     * Builds the request from LocationHelper and checks it. On success it calls initLocation
     * again. RESOLUTION_REQUIRED opens the system dialog under gpsRequestCode. Other status codes
     * do nothing.
     */
    private fun checkLocationSettings() {
        val locationRequest: LocationRequest =
            LocationHelper.createLocationRequest()

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
            .addOnCompleteListener {
                try {

                    val response: LocationSettingsResponse? =
                        it.getResult(ApiException::class.java)
                    // getResult throws ApiException when the check fails, so this line runs only
                    // when the settings are satisfied.
                    initLocation()
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            (exception as ResolvableApiException).startResolutionForResult(
                                this, gpsRequestCode
                            )
                        } catch (e: java.lang.Exception) {
                        }
                    }
                } catch (e: Throwable) {
                    // Any other throwable is only logged.
                    ToastUtils.log("request gps on -home error", e.toString())
                }
            }
    }


    /**
     * Marks both fragments as loading and records whether page 1 is showing. It then sends the
     * query with the same coordinates, region and tabsEnable flag that the pre-search used.
     * Without a successful pre-search it only shows a toast.
     */
    private fun searchStands(searchText: String) {
        if (::preSearchData.isInitialized) {
            searchFragment?.setLoaded(false)
            standFragment?.setLoadedState(false)
            isSearchTabSelected = binding.viewPager.currentItem == 1

            searchViewModel.searchStandsByAddress(
                searchViewModel.addressCode,
                bookRideModel.pickupStand?.lat,
                bookRideModel.pickupStand?.lon,
                latitude,
                longitude,
                regionId,
                preSearchData.tabsEnable,
                isSearchTabSelected,
                searchText
            )
        } else
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
    }


    /**
     * Builds one shared Bundle. With tabs disabled there is one page: the search fragment with the
     * disabled-tab categories. Otherwise there are two pages, stand then search, and both
     * fragments receive the same Bundle instance. Keys written for one tab entry therefore appear
     * in the other fragment's arguments, and searchTabTitle ends with the last entry's title.
     */
    private fun setupTabsAdapter() {

        adapter = TabsPagerAdapter(supportFragmentManager, tabsDisabled)


        val commonFragmentBundle = Bundle()
        commonFragmentBundle.putSerializable(IntentKeys.bookRideModel, bookRideModel)
        commonFragmentBundle.putBoolean(
            IntentKeys.changeDestinationFlow,
            isChangeDestination
        )
        commonFragmentBundle.putBoolean(
            IntentKeys.locateOnMap,
            locateOnMap
        )
        // The pre-search response travels to the fragments as a JSON string.
        commonFragmentBundle.putSerializable(
            IntentKeys.preSearch,
            Gson().toJson(presearchResponse)
        )
        searchFragment = SearchFragment()
        if (tabsDisabled) {


            val categories = ArrayList<String>()


            for (c in preSearchData.tabDisabledDetails.indices)
                categories.add(preSearchData.tabDisabledDetails[c])


            defaultTabIsSearch = true
            commonFragmentBundle.putStringArrayList(
                IntentKeys.preSearchCategoriesStand,
                categories
            )
            searchFragment!!.arguments = commonFragmentBundle
            adapter.addFragment(
                searchFragment!!,
                getString(R.string.search_by_oye_stand)
            )
        } else {
            standFragment = SearchStandFragment()
            // The tab tooltip shows only once, because showTooltip records a SessionPrefs flag.
            showTooltip("tabToolip")


            var searchFragmentTitle: String = ""
            var standFragmentTitle: String = ""

            var c = 0
            // Each entry is routed by tabType: "googleAddress" configures standFragment on page 0,
            // and any other type configures searchFragment on page 1. The last entry decides
            // defaultTabIsSearch. Example: [googleAddress default=true, other default=false] gives
            // false then false, so page 0 opens. [other default=true, googleAddress default=false]
            // gives true then !false, which is true, so page 1 opens.
            while (c < preSearchData.tabEnabledDetails.size) {

                var tabDetails: TabEnabledDetails =
                    preSearchData.tabEnabledDetails[c]
                selectedTabTitle = tabDetails.title
                if (tabDetails.tabType == "googleAddress") {
                    val categories = ArrayList<String>()

                    for (cat in tabDetails.categoryKeys.indices) {
                        categories.add(tabDetails.categoryKeys[cat])
                    }

                    commonFragmentBundle.putStringArrayList(
                        IntentKeys.preSearchCategoriesStandAddress,
                        categories
                    )
                    commonFragmentBundle.putString(
                        IntentKeys.searchTabTitle,
                        tabDetails.title
                    )
                    defaultTabIsSearch = !tabDetails.defaultTab

                    standFragment?.arguments = commonFragmentBundle
                    standFragmentTitle = tabDetails.title
                } else {

                    val categories = ArrayList<String>()

                    for (cat in tabDetails.categoryKeys.indices) {
                        categories.add(tabDetails.categoryKeys[cat])
                    }
                    commonFragmentBundle.putStringArrayList(
                        IntentKeys.preSearchCategoriesStand,
                        categories
                    )
                    commonFragmentBundle.putString(
                        IntentKeys.searchTabTitle,
                        tabDetails.title
                    )
                    defaultTabIsSearch = tabDetails.defaultTab
                    searchFragment?.arguments = commonFragmentBundle
                    searchFragmentTitle = tabDetails.title
                }
                c++
            }
            // The stand page is added first so that index 1 is the search page, which matches the
            // currentItem == 1 check in searchStands.
            adapter.addFragment(
                standFragment!!,
                standFragmentTitle
            )



            adapter.addFragment(
                searchFragment!!,
                searchFragmentTitle
            )
        }
        binding.viewPager.adapter = adapter

        // Runs after the adapter is attached so that the chosen currentItem has pages to select.
        setupViews()

        binding.viewPager.addOnPageChangeListener((object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Logs the switch, then searches again only when the text meets the limit and a newer
            // result has arrived since the last switch. Example: with a limit of 3 and text "ab",
            // nothing is sent.
            override fun onPageSelected(position: Int) {


                eventParams.clear()
                eventParams[AnalyticsKeys.selectedTabKey()] =
                    selectedTabTitle ?: ""
                analytics(this@SearchStandActivity).trackEventWithProperties(
                    AnalyticsEvents.EventNames.tabSwitch(), eventParams
                )
                if ((binding.etSearch.text.toString().length >= charSearchLimit) && (previousSearchText != currentSearchText)) {
                    previousSearchText = currentSearchText
                    searchStands(binding.etSearch.text.toString())
                }
            }
        }))


    }

    /**
     * Handles two ids, each guarded by its own SessionPrefs flag that is written right after the
     * popup shows, so each popup appears once while the flag stays stored. Other ids are ignored.
     * Both popups are anchored below the tab strip.
     */
    private fun showTooltip(id: String) {
        if (id == "tabToolip") {

            if (!SessionPrefs.getBoolean("tabToolip", false)) {

                val inflater =
                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.tooltip_presearch_tabs, null)
                val popup = PopupWindow(
                    view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                view.findViewById<TextView>(R.id.tvClose)
                    .setOnClickListener(TooltipDismissListener(popup))


                popup.setBackgroundDrawable(null)

                popup.showAsDropDown(binding.tlSearchTabs)

                SessionPrefs.putBoolean("tabToolip", true)
            }
        } else if (id == "locateOnMapTooltip") {
            if (!SessionPrefs.getBoolean("locateOnMapTooltip", false)) {

                val inflater =
                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.tooltip_locate_on_map, null)
                val popup = PopupWindow(
                    view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                view.findViewById<TextView>(R.id.tvClose)
                    .setOnClickListener(LocateTooltipDismissListener(popup))


                popup.setBackgroundDrawable(null)

                popup.showAsDropDown(binding.tlSearchTabs)

                SessionPrefs.putBoolean("locateOnMapTooltip", true)
            }
        }
    }

    /**
     * Code 1 calls initLocation again. gpsRequestCode retries after 1000 ms on OK, or on any other
     * result when the settings report location present. Every other code acts only on RESULT_OK
     * from the map screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                initLocation()
            }
            gpsRequestCode -> {
                // This handler is local to the call and separate from the debounce handler, so
                // removeCallbacksAndMessages here cannot cancel a pending search.
                val handler = Handler()
                val state: LocationSettingsStates? =
                    if (data != null) LocationSettingsStates.fromIntent(data) else null
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        handler.postDelayed({ initLocation() }, 1000)
                    }
                    else -> {
                        if (state != null && state.isLocationPresent) {
                            handler.removeCallbacksAndMessages(null)
                            handler.postDelayed({ initLocation() }, 1000)
                        }
                    }
                }
            }
            else -> {
                when (resultCode) {

                    Activity.RESULT_OK -> {

                        if (requestCode == pickupRequestCode ||
                            requestCode == destinationRequestCode
                        ) {

                            // A rideTypeId extra means the map screen produced a result to pass on
                            // as-is. The whole intent is forwarded to this activity's caller.
                            if (data != null && data.hasExtra("rideTypeId")) {
                                ToastUtils.hideKeyboard(this)
                                setResult(RESULT_OK, data)
                                finish()
                            } else
                                onStandSelected(
                                    data?.getSerializableExtra(IntentKeys.dataExtra) as PickupStand
                                )
                        }
                    }


                }
            }


        }
    }

    /**
     * Holds its popup and only dismisses it.
     */
    internal class TooltipDismissListener (private var window: PopupWindow):View.OnClickListener{
        override fun onClick(v: View?) {
            window.dismiss()
        }


    }

    /**
     * Same dismiss-only behaviour for the locate-on-map tooltip.
     */
    internal class LocateTooltipDismissListener (private var window: PopupWindow):View.OnClickListener{
        override fun onClick(v: View?) {
            window.dismiss()
        }


    }


    /**
     * Returns the stand under IntentKeys.dataExtra with RESULT_OK and closes the screen, hiding
     * the keyboard first.
     */
    fun onStandSelected(pickupStand: PickupStand) {
        ToastUtils.hideKeyboard(this)

        val intent = Intent().putExtra(IntentKeys.dataExtra, pickupStand)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * llMap opens LocateOnMapActivity with the mode and BookRideModel. Its request code depends on
     * the mode, so onActivityResult handles either.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llMap -> {
                val requestCode = if (isChangeDestination)
                    destinationRequestCode else pickupRequestCode

                val intent = Intent(this, LocateOnMapActivity::class.java).putExtra(
                    IntentKeys.changeDestinationFlow, isChangeDestination
                )
                intent.putExtra(IntentKeys.bookRideModel, bookRideModel)
                startActivityForResult(intent, requestCode)

                // The map is cleared outside the coroutine and filled inside it.
                eventParams.clear()
                scope.launch {
                    eventParams[AnalyticsKeys.typeKey()] =
                        if (isChangeDestination) AnalyticsKeys.valueYes() else AnalyticsKeys.valueNo()
                    analytics(this@SearchStandActivity).trackEventWithProperties(
                        EventNames.locateOnMapClick(),
                        eventParams
                    )
                }


            }
        }
    }


    /**
     * Setup order matters: binding, view model and observers come before the intent is read, and
     * initLocation starts last. One of the two extras must be present because bookRideModel is
     * read later during location and tab setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            SearchStandBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        observeViewModel()


        if (intent.hasExtra("CHANGE DESTINATION POINT")) {
            isChangeDestination = true
            bookRideModel =
                intent.getSerializableExtra("CHANGE DESTINATION POINT") as BookRideModel
            binding.etSearch.hint = getString(R.string.search_destination)
        } else if (intent.hasExtra("CHANGE PICKUP POINT")) {
            isChangeDestination = false
            binding.etSearch.hint = getString(R.string.search_pickup)
            bookRideModel =
                intent.getSerializableExtra("CHANGE PICKUP POINT") as BookRideModel
        }

        binding.etSearch.addTextChangedListener(this)

        initLocation()

    }

    /**
     * The Up arrow hides the keyboard and finishes; true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ToastUtils.hideKeyboard(this)
                finish()
            }
        }
        return true
    }


    /**
     * For 111, permission is requested again with a rationale while it is still missing; otherwise
     * initLocation resumes the chain.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 111) {
            if (!PermissionHelper.hasLocationPermissions(this))
                PermissionHelper.requestLocationPermissionWithRationale(
                    this,
                    111,
                    true
                )
            else
                initLocation()
        }
    }


    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Empty text turns the icon grey, shows the spinner, cancels any pending search, saves the
     * page and refreshes history. Non-empty text updates the fragment timestamps and debounces a
     * search once the trimmed length reaches the limit. Example: with a limit of 3 and a 500 ms
     * delay, "ca" cancels any pending search and marks both fragments loaded. "cat" schedules a
     * search, and typing "cats" within 500 ms replaces it, so only "cats" is sent, untrimmed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


        if (s == null || s.isEmpty()) {
            // The icon is swapped only when the current drawable's constantState matches the
            // opposite icon.
            if (binding.ivSearch.drawable.constantState ==
                ContextCompat.getDrawable(this, R.drawable.ic_outline_search_black_24_px)?.constantState)
                binding.ivSearch.setImageResource(R.drawable.ic_outline_search_grey_24_px)
            binding.progressBar.visibility = View.VISIBLE
            handler.removeCallbacksAndMessages(null)
            selectedTabIndex = binding.viewPager.currentItem

            searchViewModel.refreshHistory()
        } else {


            // lastSearchTime is set only when the trimmed length is exactly 1, while searchTime is
            // set on every non-empty change.
            if (s.toString().trim().length == 1) {
                searchFragment?.lastSearchTime = System.currentTimeMillis()

            }
            standFragment?.searchTime = System.currentTimeMillis()


            if (binding.ivSearch.drawable.constantState ==
                ContextCompat.getDrawable(this, R.drawable.ic_outline_search_grey_24_px)?.constantState
            )
                binding.ivSearch.setImageResource(R.drawable.ic_outline_search_black_24_px)
            if (s.toString().trim().length >= charSearchLimit) {
                handler.removeCallbacksAndMessages(null)
                // The delay comes from SessionPrefs "places_search_delay", with a 500 ms default.
                handler.postDelayed({ searchStands(s.toString()) }, SessionPrefs.getLong("places_search_delay", 500L))
                binding.layoutNoData.root.visibility = View.GONE
                scope.launch {
                    eventParams.clear()
                    eventParams[AnalyticsEvents.AnalyticsKeys.searchQueryKey()] = s.toString()
                    analytics(this@SearchStandActivity).trackEventWithProperties(
                        AnalyticsEvents.searchQueryChanged(),
                        eventParams
                    )
                }
            } else {
                binding.progressBar.visibility = View.GONE
                searchFragment?.setLoaded(true)
                standFragment?.setLoadedState(true)
                handler.removeCallbacksAndMessages(null)
            }




        }

    }


}
