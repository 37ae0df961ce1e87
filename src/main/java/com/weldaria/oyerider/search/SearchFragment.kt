/*
 * Shows a list of pickup or destination suggestions. When a stand or address is tapped, the choice
 * goes back to SearchStandActivity. onViewCreated reads the booking model, the flow flag, the
 * category keys and a pre-search JSON from the arguments. It builds the adapter, then flattens the
 * pre-search into one list of category titles and Data rows. The public handleSearch and setLoaded
 * methods let callers outside the fragment swap in search results and toggle the spinner. A tap
 * hands the stand back at once, or first fetches place details; the placeDetailsJson observer then
 * finishes the same selectedStand. The items list, the params map and the request type and
 * timestamps are shared between these paths.
 */
package com.weldaria.oyerider.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.activities.SearchStandActivity
import com.weldaria.oyerider.adapter.PresearchAdapter
import com.weldaria.oyerider.binding.SearchAddressBinding
import com.weldaria.oyerider.callback.PositionItemClickListener
import com.weldaria.oyerider.decoration.ListDividerDecoration
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.model.presearch.Data
import com.weldaria.oyerider.model.presearch.PreSearch
import com.weldaria.oyerider.model.presearch.PreSearchCategories
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsProperties
import com.weldaria.oyerider.viewmodel.RideViewModel
import com.weldaria.oyerider.viewmodel.SearchViewModel
import org.json.JSONObject
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
class SearchFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws if handleSearch
     * or setLoaded is called while the fragment has no view.
     */
    private var binding: SearchAddressBinding? = null

    private val requireBinding get() = binding!!

    private lateinit var homeViewModel: RideViewModel
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Scratch holder for whichever category is being flattened; after a response it holds the last
     * one processed.
     */
    private lateinit var standCategory: PreSearchCategories

    private lateinit var preSearchAdapter: PresearchAdapter
    private lateinit var bookrideModel: BookRideModel
    /**
     * Keys into the pre-search categoryWiseInfo object, taken from the arguments; their order is
     * the order in which categories are listed.
     */
    private lateinit var category: ArrayList<String>

    /**
     * True in the change-destination flow; it turns on the same-as-pickup check and is passed to
     * the adapter.
     */
    private var isRideMode = false
    /**
     * Written only by handlePreSearch and read later by handleSearch, showNoData and the
     * place-details observer, so a pre-search must be handled first for it to reflect the server.
     */
    private var tabsEnabled = true
    private var searchQuery: String? = null
    private var categoryTitleEnabled = false
    /**
     * Start times for the time-to-click analytics value: lastPreSearchTime is stamped by a
     * successful handlePreSearch, and lastSearchTime is read for search clicks but never assigned
     * in this class.
     */
    var lastPreSearchTime = 0L
        private set
    var lastSearchTime = 0L

    /**
     * Empty until the first successful response, then IntentKeys.preSearch or IntentKeys.search;
     * it picks both the start time and the analytics event on click.
     */
    private var requestType = ""
    /**
     * Joined in front of each category icon path.
     */
    private var s3BaseUrl = ""

    /**
     * Target that the place-details observer completes with coordinates before handing it to the
     * activity.
     */
    private var selectedStand = PickupStand()

    /**
     * Sent only with pre-search click events.
     */
    private var locateOnMap = false

    /**
     * Mixed list: String entries are category titles and Data entries are rows. Each successful
     * response rebuilds it before it goes to the adapter.
     */
    private val items = ArrayList<Any>()

    /**
     * One map reused by the click listener and the placeDetailsJson observer; each clears it before
     * filling, so no keys carry over between events.
     */
    private val params = HashMap<String, Any>()

    private fun setupRecyclerView() {
        requireBinding.rvNearbyStands.layoutManager = LinearLayoutManager(context)
        requireBinding.rvNearbyStands.addItemDecoration(
            ListDividerDecoration(requireActivity(), R.drawable.item_divider)
        )
        val listener = object : PositionItemClickListener {
            override fun onItemClick(obj: Any, position: Int) {
                val stand = PickupStand()
                val data = obj as Data
                stand.name = data.name
                stand.secondaryName = data.subName
                stand.id = data.id
                stand.lat = data.lat
                stand.lon = data.lon
                stand.distanceText = data.distanceText

                // When changing the destination, it must differ from the pickup stand
                if (isRideMode && bookrideModel.pickupStand?.id != null && stand.id != 0 && bookrideModel.pickupStand!!.id == stand.id) {
                    ToastUtils.showToast(context, getString(R.string.error_destination_not_same))
                    return
                }

                // Reuse the params map — clear then repopulate
                params.clear()
                // Example: a pre-search handled 12,900 ms before the tap gives toSeconds 12, sent
                // as "12 seconds"; the conversion truncates.
                val timeLapsed = System.currentTimeMillis() - (if (requestType == IntentKeys.preSearch) lastPreSearchTime else lastSearchTime)
                val seconds = TimeUnit.MILLISECONDS.toSeconds(timeLapsed)
                params[AnalyticsProperties.FLOW] = if (isRideMode) AnalyticsProperties.CHANGE_DESTINATION else AnalyticsProperties.BOOK_RIDE
                params[AnalyticsProperties.TIME_TAKEN] = "$seconds seconds"
                params[AnalyticsProperties.CATEGORY_TITLE_ENABLED] = categoryTitleEnabled.toString()
                // categoryTitle is filled only during pre-search flattening with titles enabled,
                // otherwise an empty string is sent.
                params[AnalyticsProperties.CATEGORY_TITLE] = data.categoryTitle ?: ""
                params[AnalyticsProperties.TABS_ENABLED] = tabsEnabled.toString()
                params[AnalyticsProperties.SEARCH_TAB_TITLE] = searchQuery ?: ""
                params[AnalyticsProperties.STAND_NAME] = stand.name
                params[AnalyticsProperties.POSITION] = position.toString()
                params[AnalyticsProperties.REQUEST_TYPE] = requestType

                if (requestType == IntentKeys.preSearch) {
                    params[AnalyticsProperties.LOCATE_ON_MAP] = locateOnMap.toString()
                    // With no context, for example when detached, no event is sent but selection
                    // still continues.
                    context?.let { ctx -> analytics(ctx) }?.trackEventWithProperties(AnalyticsEvents.PRE_SEARCH_ITEM_CLICKED, params)
                } else {
                    context?.let { ctx -> analytics(ctx) }?.trackEventWithProperties(AnalyticsEvents.SEARCH_ITEM_CLICKED, params)
                }

                // A row without a placeId already carries coordinates from the list, so it is
                // returned at once; otherwise coordinates come from the place-details fetch.
                if (data.placeId.isNullOrEmpty()) {
                    (activity as SearchStandActivity).onStandSelected(stand)
                    return
                }
                // Set before the fetch, because the placeDetailsJson observer fills in lat and lon on
                // this same object once place details arrive.
                selectedStand = stand
                // placeId is non-empty here because of the check above.
                homeViewModel.fetchPlaceDetails(placeId = data.placeId!!)
            }
        }
        preSearchAdapter = PresearchAdapter(listener)
        requireBinding.rvNearbyStands.adapter = preSearchAdapter
    }

    private fun observeViewModels() {
        // Acts only when tabs are disabled; with tabs enabled a place-details result is ignored
        // here. Missing "status", "data", "lat" or "lon" keys make the org.json getters throw.
        homeViewModel.placeDetailsJson.observe(viewLifecycleOwner) {
            if (!tabsEnabled) {
                if (it.getBoolean("status")) {
                    selectedStand.lat = it.getJSONObject("data").getDouble("lat")
                    selectedStand.lon = it.getJSONObject("data").getDouble("lon")
                    selectedStand.isGoogleAddress = true
                    params.clear()
                    params[AnalyticsProperties.FLOW] = if (isRideMode) AnalyticsProperties.CHANGE_DESTINATION else AnalyticsProperties.BOOK_RIDE
                    params[AnalyticsProperties.ADDRESS_NAME] = selectedStand.name
                    params[AnalyticsProperties.LATITUDE] = selectedStand.lat.toString()
                    params[AnalyticsProperties.LONGITUDE] = selectedStand.lon.toString()
                    context?.let { ctx -> analytics(ctx) }?.trackEventWithProperties(AnalyticsEvents.GOOGLE_ADDRESS_SELECTED, params)
                    (activity as SearchStandActivity).onStandSelected(selectedStand)
                } else {
                    // Uses the server message when present, else the generic error text.
                    ToastUtils.showToast(context, it.optString("message", getString(R.string.something_went_wrong)))
                }
            }
        }
        // The spinner is hidden for every emitted value, but the toast is shown only for a
        // non-null code.
        searchViewModel.getErrorCode().observe(viewLifecycleOwner) {
            requireBinding.progressBar.visibility = View.GONE
            if (it != null) {
                ToastUtils.showToast(context, getString(R.string.something_went_wrong))
            }
        }
        homeViewModel.requestFailure.observe(viewLifecycleOwner) {
            requireBinding.progressBar.visibility = View.GONE
            ToastUtils.showToast(context, getString(R.string.something_went_wrong))
        }
    }

    /**
     * A null json shows a default hint chosen by isPreSearch, which callers pass as tabsEnabled.
     * Otherwise the given text is shown as is. The list is hidden either way.
     */
    private fun showNoData(json: String?, isPreSearch: Boolean) {
        if (json == null) requireBinding.layoutNoData.textView.text =
            if (isPreSearch) getString(R.string.no_results_found_try_searching_by_address) else getString(
                R.string.try_searching_stand_or_address
            )
        else requireBinding.layoutNoData.textView.text = json
        requireBinding.layoutNoData.root.visibility = View.VISIBLE
        requireBinding.rvNearbyStands.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchAddressBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes both view models to this fragment, so each fragment
        // instance gets its own RideViewModel and SearchViewModel.
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter, the observers and several lateinit fields are set only here, so the
        // fragment needs arguments before handleSearch or a click can work.
        if (arguments != null) {
            bookrideModel = requireArguments().getSerializable(IntentKeys.bookRideModel) as BookRideModel
            isRideMode = requireArguments().getBoolean(IntentKeys.changeDestinationFlow)
            searchQuery = requireArguments().getString(IntentKeys.searchTabTitle, null)
            category = requireArguments().getStringArrayList(IntentKeys.preSearchCategoriesStand) as ArrayList<String>
            // Must run before handlePreSearch, which hands items to preSearchAdapter.
            setupRecyclerView()
            observeViewModels()
            handlePreSearch(
                Gson().fromJson(
                    requireArguments().getString(IntentKeys.preSearch),
                    PreSearch::class.java
                )
            )
        }
    }

    /**
     * On loaded, the list is shown again only if the no-data layout is hidden, so an empty-state
     * message is not covered.
     */
    fun setLoaded(loaded: Boolean) {
        if (loaded) {
            requireBinding.progressBar.visibility = View.GONE
            if (requireBinding.layoutNoData.root.visibility == View.GONE) requireBinding.rvNearbyStands.visibility =
                View.VISIBLE
        } else {
            requireBinding.progressBar.visibility = View.VISIBLE
            requireBinding.rvNearbyStands.visibility = View.GONE
        }
    }

    /**
     * Example: category ["a","b"] with two rows in a and an empty data array in b, titles enabled,
     * gives items = [title of a, row a1, row a2]. A key missing from categoryWiseInfo throws a
     * JSONException.
     */
    fun handlePreSearch(preSearch: PreSearch) {
        if (preSearch.status) {
            lastPreSearchTime = System.currentTimeMillis()
            requestType = IntentKeys.preSearch
            items.clear()
            requireBinding.layoutNoData.root.visibility = View.GONE
            requireBinding.rvNearbyStands.visibility = View.VISIBLE
            s3BaseUrl = preSearch.data.s3BaseUrl
            tabsEnabled = preSearch.data.tabsEnable
            locateOnMap = preSearch.data.locateOnMap
            categoryTitleEnabled = preSearch.data.categoryTitleEnable
            // Converted through toString into an org.json object so that categories can be looked
            // up by key.
            val categoryWiseInfos = JSONObject(preSearch.data.categoryWiseInfo.toString())
            for (i in category.indices) {
                if (categoryWiseInfos.getJSONObject(category[i]).getJSONArray("data").length() == 0) continue
                val gson = Gson()
                standCategory = gson.fromJson(
                    categoryWiseInfos.getJSONObject(category[i]).toString(),
                    PreSearchCategories::class.java
                )
                if (preSearch.data.categoryTitleEnable) items.add(standCategory.title)
                for (j in standCategory.data.indices) {
                    val data = standCategory.data[j] as Data
                    data.backgroundColor = standCategory.backgroundColor
                    // Plain string concatenation; no separator is added.
                    data.icon = s3BaseUrl + standCategory.icon
                    // Stamped only here, for the click analytics.
                    if (preSearch.data.categoryTitleEnable) data.categoryTitle = standCategory.title
                    items.add(data)
                }
            }
            if (items.isNotEmpty()) {
                preSearchAdapter.setItems(items, isRideMode)
            } else {
                showNoData(null, tabsEnabled)
            }
        } else {
            showNoData(preSearch.message, tabsEnabled)
        }
    }

    /**
     * Leaves tabsEnabled and lastSearchTime as they were and uses the values from the last
     * pre-search.
     */
    fun handleSearch(preSearch: PreSearch) {
        if (preSearch.status) {
            requestType = IntentKeys.search
            requireBinding.layoutNoData.root.visibility = View.GONE
            requireBinding.rvNearbyStands.visibility = View.VISIBLE
            s3BaseUrl = preSearch.data.s3BaseUrl
            categoryTitleEnabled = preSearch.data.categoryTitleEnable
            val searchSuggestionResponse = preSearch.data.searchSuggestionResponse
            when {
                // With tabs, stands are listed only when the address list is empty. Both lists
                // empty with the stand tab enabled clears the list, which leads to the no-data
                // view. In any other case items is left untouched, so the previous list is sent to
                // the adapter again; for example, stands and addresses both non-empty keep the
                // earlier rows.
                tabsEnabled -> when {
                    searchSuggestionResponse.oyeStands.data.isNotEmpty() && (searchSuggestionResponse.googleAddress.data.isNullOrEmpty()) -> {
                        items.clear()
                        standCategory = searchSuggestionResponse.oyeStands
                        if (preSearch.data.categoryTitleEnable) items.add(standCategory.title)
                        for (i in standCategory.data.indices) {
                            val data = standCategory.data[i] as Data
                            data.backgroundColor = standCategory.backgroundColor
                            data.icon = s3BaseUrl + standCategory.icon
                            items.add(data)
                        }
                    }

                    searchSuggestionResponse.oyeStands.data.isNullOrEmpty() && searchSuggestionResponse.googleAddress.data.isNullOrEmpty() && preSearch.data.standTabEnabled -> items.clear()
                }

                else -> {
                    items.clear()
                    for (index in preSearch.data.searchListOrder.indices) {
                        if (preSearch.data.searchListOrder[index] == "googleAddress") {
                            standCategory = searchSuggestionResponse.googleAddress
                            if (!standCategory.data.isNullOrEmpty()) {
                                if (preSearch.data.categoryTitleEnable) items.add(standCategory.title)
                                for (i in standCategory.data.indices) {
                                    val data = standCategory.data[i] as Data
                                    data.backgroundColor = standCategory.backgroundColor
                                    data.icon = s3BaseUrl + standCategory.icon
                                    items.add(data)
                                }
                            }
                        } else {
                            standCategory = searchSuggestionResponse.oyeStands
                            if (!standCategory.data.isNullOrEmpty()) {
                                if (preSearch.data.categoryTitleEnable) items.add(standCategory.title)
                                for (i in standCategory.data.indices) {
                                    val data = standCategory.data[i] as Data
                                    data.backgroundColor = standCategory.backgroundColor
                                    data.icon = s3BaseUrl + standCategory.icon
                                    items.add(data)
                                }
                            }
                        }
                    }
                }
            }
            // Shared ending for all branches: show whatever items now holds, or the default
            // no-data hint.
            if (items.isNotEmpty()) {
                preSearchAdapter.setItems(items, isRideMode)
            } else {
                showNoData(null, tabsEnabled)
            }
        } else {
            // A failed search shows the server message in place of the list.
            showNoData(preSearch.message, tabsEnabled)
        }
    }
}
