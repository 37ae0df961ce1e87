/*
 * Shows a screen of horizontally scrolling banner rows (passes, book ride, offers, maps) with a
 * region picker, all filled from a home feed. onCreate reads an optional region id from the
 * intent, registers LiveData observers, then calls setupViews, which starts the shimmer and
 * requests the region list. The regions observer stores that list and requests the home feed, and
 * the feed observer builds the adapters, marks the active region and reveals the content.
 * regionsList, selectedRegionId and regionsAdapter are shared by these callbacks. Region taps
 * reload the feed, and banner taps branch on the banner type to log analytics and navigate.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.HomeBookRideAdapter
import com.weldaria.oyerider.adapter.HomeMapsAdapter
import com.weldaria.oyerider.adapter.HomeOffersAdapter
import com.weldaria.oyerider.adapter.OyePassAdapter
import com.weldaria.oyerider.adapter.RegionsAdapter
import com.weldaria.oyerider.binding.OffersBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.HomeBanners
import com.weldaria.oyerider.model.HomeFeedResponse
import com.weldaria.oyerider.model.Regions
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.RideViewModel
import com.weldaria.oyerider.viewmodel.SubscriptionViewModel

/**
 * Implements ItemClickListener so that every adapter built here with `this` reports its taps to
 * onItemClick.
 */
class OffersActivity : AppCompatActivity(), ItemClickListener {
    private lateinit var binding: OffersBinding
    private lateinit var passAdapter: OyePassAdapter
    private lateinit var bookRideAdapter: HomeBookRideAdapter
    private lateinit var offersAdapter: HomeOffersAdapter
    private lateinit var mapsAdapter: HomeMapsAdapter
    /**
     * Stays null until the first home feed arrives, and the feed observer uses that null to build
     * the region row only once.
     */
    private var regionsAdapter: RegionsAdapter? = null
    private lateinit var homeViewModel: RideViewModel
    private lateinit var myPassViewModel: SubscriptionViewModel
    /**
     * Null until the first regions result arrives. After that it is the list given to
     * RegionsAdapter, and setActiveRegion changes the active flags on its elements in place.
     */
    private var regionsList: ArrayList<Regions>? = null
    /**
     * Region whose feed is on screen. Taps on this same region are ignored, and the value is
     * passed to RouteDetailActivity.
     */
    private var selectedRegionId = 0
    /**
     * Region requested through the intent extra. -1 means none was given, so the first feed is
     * requested with an empty region string.
     */
    private var regionId = -1
    /**
     * Delay for the posted feed loads. At 0 the load runs on a later pass of the main looper
     * rather than inside the current callback.
     */
    private val regionDelay = 0L
    /**
     * One map reused for every analytics event with parameters, so each event must clear it first.
     */
    private val params: HashMap<String?, Any?> = HashMap()

    /**
     * Clears the keys of the last event so they are not sent again with the next one, for example
     * an old "regionName" on a banner event.
     */
    private fun clearParams() {
        params.clear()
    }

    /**
     * Starts the loading shimmer, triggers the first network step and sets up static views and
     * click handlers. It runs after observeViewModels, so the results land in observers that are
     * already registered.
     */
    private fun setupViews() {
        // region regions shimmer start
        binding.shimmerActivityHome.shimmerLayout.startShimmer()
        // endregion regions shimmer end
        myPassViewModel.loadRegions(myPassViewModel.requestCodeRazorpayOrder)
        binding.recyclerViewOyePass.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewBookRide.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewOffers.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewMaps.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewRegions.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        binding.recyclerViewOyePass.itemAnimator = DefaultItemAnimator()
        binding.recyclerViewBookRide.itemAnimator = DefaultItemAnimator()
        binding.recyclerViewOffers.itemAnimator = DefaultItemAnimator()
        binding.recyclerViewMaps.itemAnimator = DefaultItemAnimator()
        binding.recyclerViewRegions.itemAnimator = DefaultItemAnimator()
        binding.icon.setOnClickListener {
            finish()
        }
        // The shimmer overlay has its own back icon, so the user can leave while content is still
        // hidden.
        binding.shimmerActivityHome.ivBackIcon.setOnClickListener {
            finish()
        }
        binding.cardHowToUse.setOnClickListener {
            // [START log_home_how_to_ride_button]
            try {
                analytics(this).logEvent(AnalyticsEvents.HOME_HOW_TO_RIDE_BUTTON_BELOW_AMENITIES)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            val intent = Intent(this, OnBoardingActivity::class.java)
            // Tells OnBoardingActivity it was opened from here, using the simple class name
            // "OffersActivity".
            intent.putExtra("CALLER", OffersActivity::class.java.simpleName)
            startActivity(intent)
        }
        // This view shows the first top banner of the feed. Tapping it only logs an analytics
        // event.
        binding.backImage.setOnClickListener {
            try {
                analytics(this).logEvent(AnalyticsEvents.Home.HOME_HEADER_OFFER_BUTTON)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Connects the chain regions, then feed, then UI. Each observer is bound to this activity's
     * lifecycle.
     */
    private fun observeViewModels() {
        myPassViewModel.regionsResult.observe(this,
            { regions ->
                if (regionsList != null) {
                    for (region in regionsList!!) {
                        if (region.active) {
                            Handler().postDelayed({
                                homeViewModel.loadHomeFeed(
                                    homeViewModel.standCode,
                                    region.id.toString()
                                )
                            }, regionDelay)
                        }
                    }
                } else {
                    ToastUtils.log("region id in offers activity", regionId.toString())
                    // First result: the list is kept from here on, and a null result throws at the
                    // !! operator.
                    regionsList = regions!!.regions
                    // Example: an extra of 3 requests the feed for "3". A missing extra leaves -1,
                    // so the else branch requests it with "".
                    if (regionId != -1) {
                        Handler().postDelayed({
                            homeViewModel.loadHomeFeed(
                                homeViewModel.standCode,
                                regionId.toString()
                            )
                        }, regionDelay)
                    } else {
                        Handler().postDelayed({
                            homeViewModel.loadHomeFeed(
                                homeViewModel.standCode,
                                ""
                            )
                        }, regionDelay)
                    }
                }
            }
        )
        myPassViewModel.errorResult.observe(this,
            { errorModel ->
                binding.shimmerActivityHome.shimmerLayout.stopShimmer()
                // Every regions error stops the shimmer, but a toast appears only when the error's
                // request code matches the one used for loadRegions.
                if (errorModel!!.requestCode == myPassViewModel.requestCodeRazorpayOrder) {
                    ToastUtils.showToast(
                        this,
                        this.getString(R.string.server_call_fail_error_message)
                    )
                }
            }
        )

        // Every feed response rebuilds all four banner rows and then reveals the content.
        homeViewModel.homeFeed.observe(this,
            { homeFeedResponse ->
                // Stop shimmer
                binding.shimmerActivityHome.shimmerLayout.stopShimmer()
                if (regionsAdapter == null) {
                    // The !! requires the regions result to have arrived before the first feed,
                    // which holds because the feed is requested from the regions observer.
                    regionsAdapter = RegionsAdapter(this, regionsList!!)
                    binding.recyclerViewRegions.adapter = regionsAdapter
                    // Highlights the region the feed reports. This matters when the request used
                    // "", because the server's choice is then marked as selected.
                    setActiveRegion(homeFeedResponse!!.regionId)
                } else {
                    regionsList
                }

                // Only the first top banner is loaded, with a placeholder, full disk caching and a
                // 500 ms cross-fade.
                if (homeFeedResponse!!.banners.homeTop.isNotEmpty()) {
                    Glide.with(this)
                        .load((homeFeedResponse.banners.homeTop[0] as HomeBanners).url)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.home_top_placeholder)
                        )
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .transition(
                            DrawableTransitionOptions.withCrossFade(500)
                        )
                        .into(binding.backImage)
                }

                // New adapters replace the old ones on every feed, so region switches do not
                // depend on diffing the previous data.
                passAdapter =
                    OyePassAdapter(
                        this,
                        homeFeedResponse.banners.homeSubscription
                    )
                binding.recyclerViewOyePass.adapter = passAdapter
                bookRideAdapter =
                    HomeBookRideAdapter(
                        this,
                        homeFeedResponse.banners.homeBookRide
                    )
                binding.recyclerViewBookRide.adapter = bookRideAdapter
                offersAdapter =
                    HomeOffersAdapter(this, homeFeedResponse.banners.homeOffer)
                binding.recyclerViewOffers.adapter = offersAdapter
                mapsAdapter =
                    HomeMapsAdapter(this, homeFeedResponse.banners.homeMap)
                binding.recyclerViewMaps.adapter = mapsAdapter
                // Uses the feed's own region as the current one, so a later tap on that region is
                // ignored by onItemClick.
                selectedRegionId = homeFeedResponse.regionId
                // show Home Content
                showHomeContent(true, homeFeedResponse)
            }
        )

        // Home feed errors
        homeViewModel.errorModel.observe(this,
            { errorModel ->
                // Stop shimmer
                binding.shimmerActivityHome.shimmerLayout.stopShimmer()
                // Feed errors stop the shimmer animation but do not call showHomeContent(true), so
                // the content cards stay as they were.
                val requestCode = errorModel?.requestCode
                if (requestCode != null) {
                    if (requestCode == homeViewModel.standCode) {
                        // setActiveRegion would return early anyway without a list, and this check
                        // leaves the observer before that call.
                        if (regionsList == null) return@observe
                        // Moves the highlight to the region id carried by the error.
                        setActiveRegion(errorModel.id)
                    }
                }
            }
        )
    }

    /**
     * With true, all sections are shown and the empty book-ride and pass rows are then hidden, and
     * homeFeedResponse must be non-null. With false, the shimmer is restored, every card is hidden
     * and the response is ignored.
     */
    private fun showHomeContent(contentVisibility: Boolean, homeFeedResponse: HomeFeedResponse?) {
        if (contentVisibility) {
            // Hide Shimmer View
            binding.shimmerActivityHome.shimmerLayout.visibility = View.GONE
            // stop shimmer
            binding.shimmerActivityHome.shimmerLayout.stopShimmer()

            binding.nestedScrollView.visibility = View.VISIBLE
            binding.cardViewRegions.visibility = View.VISIBLE
            binding.cardViewPasses.visibility = View.VISIBLE
            binding.cardViewBookRide.visibility = View.VISIBLE
            binding.cardHowToUse.visibility = View.VISIBLE
            binding.cardViewOffers.visibility = View.VISIBLE
            // Offers and maps stay visible even when their banner lists are empty, because only
            // the two rows below are checked.
            binding.cardViewMaps.visibility = View.VISIBLE

            // If The home book ride banner size is zero,then hide the BookRide section
            if (homeFeedResponse!!.banners.homeBookRide.size == 0) {
                binding.cardViewBookRide.visibility = View.GONE
            }
            // If The home Subscription banner size is zero, then hide the MyPasses section
            if (homeFeedResponse.banners.homeSubscription.size == 0) {
                binding.cardViewPasses.visibility = View.GONE
            }
        } else {
            // Unhide shimmerLayout and shimmer
            binding.shimmerActivityHome.shimmerLayout.visibility = View.VISIBLE
            // The shimmer is restarted here because the feed observers stop it on every response
            // or error.
            binding.shimmerActivityHome.shimmerLayout.startShimmer()
            // Hide Top and another views
            binding.nestedScrollView.visibility = View.GONE
            binding.cardViewRegions.visibility = View.GONE
            binding.cardViewPasses.visibility = View.GONE
            binding.cardViewBookRide.visibility = View.GONE
            binding.cardHowToUse.visibility = View.GONE
            binding.cardViewOffers.visibility = View.GONE
            binding.cardViewMaps.visibility = View.GONE
        }
    }

    /**
     * Sets active on every element whose id matches and clears it on the rest. For ids [4, 7, 9]
     * and regionId 7, index 1 becomes active and the row scrolls to 1. With no match, all become
     * inactive, selectedRegionId is unchanged and the row scrolls to 0. With duplicate ids, the
     * last match sets the position.
     */
    private fun setActiveRegion(regionId: Int) {
        // This local copy shadows the field, and the method does nothing until the regions have
        // loaded.
        val regionsList = regionsList ?: return
        var regPosition = 0
        for (i in regionsList.indices) {
            if (regionsList[i].id == regionId) {
                regionsList[i].active = true
                selectedRegionId = regionsList[i].id
                regPosition = i
            } else {
                regionsList[i].active = false
            }
        }
        // The flags were changed in place, so the adapter has to be told to redraw.
        regionsAdapter?.notifyDataSetChanged()
        ToastUtils.log("region List id", regPosition.toString())
        binding.recyclerViewRegions.scrollToPosition(regPosition)
    }

    /**
     * Region taps reload the feed for the tapped region. Banner taps branch on the banner's type
     * string, and a type not listed in the when block does nothing.
     */
    override fun onItemClick(obj: Any) {
        if (obj is Regions) {
            // Skips the reload and analytics when the tapped region is already shown.
            if (selectedRegionId == obj.id) return
            // Show shimmers
            showHomeContent(false, null)
            // [START log_home_header_region_button]
            try {
                clearParams()
                params["regionName"] = obj.name
                params["id"] = obj.id
                analytics(this).logEventWithParams(AnalyticsEvents.HOME_HEADER_REGION_BUTTON, params)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // [END log_home_header_region_button]
            Handler().postDelayed({
                // The response arrives in the homeFeed observer, which reveals the content again.
                homeViewModel.loadHomeFeed(
                    homeViewModel.standCode,
                    obj.id.toString()
                )
            }, regionDelay)
        } else if (obj is HomeBanners) {
            val homeBanners: HomeBanners = obj
            when (homeBanners.type) {
                "MAP" -> {
                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        analytics(this).logEventWithParams(AnalyticsEvents.Home.HOME_BANNER_MAP, params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    val intent = Intent(this, RouteDetailActivity::class.java)
                    // Passes the region whose feed is shown, not the id that came from the intent.
                    intent.putExtra("com.weldaria.oyerider.regionId", selectedRegionId)
                    startActivity(intent)
                }
                "SUBSCRIPTION" -> {

                    // [START log_home_top_banner]
                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        analytics(this).logEventWithParams(AnalyticsEvents.Home.HOME_TOP_BANNER, params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // [END log_home_top_banner]
                    if (homeBanners.attribute == null) {
                        startActivity(Intent(this, AllPassesActivity::class.java))
                    } else {
                        val subscription = Subscription()
                        subscription.id = homeBanners.attribute.id
                        startActivity(
                            Intent(
                                this,
                                PassDetailActivity::class.java
                            )
                                .putExtra(
                                    "com.weldaria.oyerider.model.subscription",
                                    subscription
                                )
                                .putExtra(
                                    "CALLER",
                                    "activitied.AllPassesActivity"
                                )
                        )
                    }
                }
                "RIDE" -> {

                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        analytics(this).logEventWithParams(AnalyticsEvents.Home.HOME_BANNER_RIDE, params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    // Dials the mobile number carried in the banner's attribute.
                    ToastUtils.callNumber(this, homeBanners.attribute.mobile)
                }
                "OYE_FIRST" -> {

                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        // The event name is the literal "OYE_FIRST" rather than an AnalyticsEvents
                        // constant. This branch only logs.
                        analytics(this).logEventWithParams("OYE_FIRST", params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                "PAYTM" -> {

                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        // This branch only logs and starts nothing.
                        analytics(this).logEventWithParams(AnalyticsEvents.Home.HOME_BANNER_PAYTM, params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                "NA" -> {

                    try {
                        clearParams()
                        params["id"] = homeBanners.id
                        params[IntentKeys.nameExtra] = homeBanners.name
                        params[IntentKeys.typeExtra] = homeBanners.type
                        analytics(this).logEventWithParams(AnalyticsEvents.Home.HOME_BANNER_NA, params)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    // Shows the banner's type string itself as the toast text.
                    ToastUtils.showToast(this, homeBanners.type)
                }
            }
        }
    }

    /**
     * Order matters here. The binding must exist before the observers and views use it, and
     * regionId must be read before setupViews starts the regions load that leads to it being used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OffersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)
        myPassViewModel = ViewModelProvider(this).get(
            SubscriptionViewModel::class.java
        )
        // A missing extra gives -1, the value the regions observer treats as "no region
        // requested".
        regionId = intent.getIntExtra("com.weldaria.oyerider.regionId", -1)
        observeViewModels()
        setupViews()

        // The screen event is logged outside a try block, unlike the click events.
        analytics(this).logEvent(AnalyticsEvents.Screen.HOME_OFFER_SCREEN)
    }
}
