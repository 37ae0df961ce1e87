/*
 * Shows a list of stands and addresses for a search screen. The list is first built from a
 * pre-search response passed as JSON in the arguments, and later rebuilt from search responses
 * handed in through handleSearchResponse. A click turns the item into a PickupStand and logs an
 * analytics event. The stand then goes to SearchStandActivity straight away, or, when the item has
 * a placeId, only after RideViewModel returns place details, using selectedStand as the state
 * shared between the click and the observer. The binding is only usable between onCreateView and
 * onDestroyView.
 */
package com.weldaria.oyerider.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.AnalyticsEvents.EventProperties
import com.weldaria.oyerider.viewmodel.RideViewModel
import com.weldaria.oyerider.viewmodel.SearchViewModel
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class SearchStandFragment : Fragment() {

    private var binding: SearchAddressBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView has cleared
     * binding.
     */
    private val getBinding get() = binding!!
    private lateinit var homeViewModel: RideViewModel
    private lateinit var searchViewModel: SearchViewModel
    private lateinit var bookRideModel: BookRideModel
    private lateinit var preSearchAdapter: PresearchAdapter
    private var tabsEnabled = true
    private var isPickupFlow = false
    private lateinit var standCategory: PreSearchCategories
    private var locateOnMap: Boolean = false
    private var categoryTitleEnabled: Boolean = false
    /**
     * Set when a successful pre-search response is shown; the click handler subtracts it to report
     * how long the user took to pick an item.
     */
    var preSearchTime: Long = 0
    /**
     * Read instead of preSearchTime when screenType is not the pre-search type; nothing in this
     * class assigns it.
     */
    var searchTime: Long = 0
    private var cache: HashMap<String, Any?>? = null

    private lateinit var categoryList: ArrayList<String>
    private var eventParams = HashMap<String, Any?>()
    private var s3BaseUrl = ""
    /**
     * Shared by both response handlers and passed to the adapter; it mixes category title strings
     * with Data rows.
     */
    private var items = ArrayList<Any>()
    private var sourceScreen: String? = null
    /**
     * Holds the clicked stand while its coordinates are fetched by placeId; the placeDetailsJson
     * observer completes and submits it.
     */
    private var selectedStand: PickupStand = PickupStand()
    /**
     * Empty until a response is handled; it picks both the analytics event name and which
     * timestamp the elapsed time is measured from.
     */
    private var screenType = ""
    private fun setupRecyclerView() {

        getBinding.rvNearbyStands.layoutManager = LinearLayoutManager(context)

        getBinding.rvNearbyStands.addItemDecoration(
            ListDividerDecoration(
                requireActivity(), R.drawable.item_divider
            )
        )
        val itemClickListener = object : PositionItemClickListener {
            override fun onItemClick(obj: Any, position: Int) {
                val pickupStand = PickupStand()

                // Every clicked object is assumed to be Data; any other type throws
                // ClassCastException here.
                obj as Data
                pickupStand.name = obj.name
                pickupStand.secondaryName = obj.subName
                pickupStand.id = obj.id
                pickupStand.lat = obj.lat
                pickupStand.lon = obj.lon
                pickupStand.distanceText = obj.distanceText

                if (isPickupFlow) {

                    // Only in the change-destination flow: rejects the click when it matches the
                    // current pickup stand, unless that stand has no id or the clicked id is 0.
                    // Example: pickup id 12, clicked id 12, so a toast is shown and no event is
                    // logged.
                    if (bookRideModel.pickupStand?.id != null && pickupStand.id != 0) {
                        if (bookRideModel.pickupStand!!.id == pickupStand.id) {
                            ToastUtils.showToast(
                                context, getString(R.string.error_destination_not_same)
                            )
                            return
                        }
                    }
                }
                eventParams.clear()

                // Example: preSearchTime 10000, now 25400, so 15400 ms; toSeconds truncates this
                // to 15, reported as "15 seconds".
                val mills =
                    System.currentTimeMillis() - (if (screenType == IntentKeys.preSearch) preSearchTime else searchTime)
                val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(mills)

                eventParams[EventProperties.flowType] =
                    if (isPickupFlow) EventProperties.changeDestinationFlow else EventProperties.defaultFlow
                eventParams[EventProperties.timeTaken] = "$seconds seconds"
                eventParams[EventProperties.categoryTitleEnabled] = categoryTitleEnabled.toString()
                eventParams[EventProperties.categoryTitle] = obj.categoryTitle ?: ""
                eventParams[EventProperties.tabsEnabled] = tabsEnabled.toString()
                eventParams[EventProperties.tabTitle] = sourceScreen ?: ""
                eventParams[EventProperties.standName] = pickupStand.name
                eventParams[EventProperties.position] = position.toString()
                eventParams[EventProperties.screenType] = screenType
                if (screenType == IntentKeys.preSearch) {
                    eventParams[EventProperties.locateOnMap] = locateOnMap.toString()

                    context?.analytics()
                        ?.trackEventWithProperties(EventNames.preSearchItemClicked, eventParams)

                } else {
                    context?.analytics()
                        ?.trackEventWithProperties(EventNames.searchItemClicked, eventParams)
                }

                // With no placeId the item's own lat/lon are used at once; otherwise selection
                // waits for the place details response.
                if (obj.placeId.isNullOrEmpty()) {
                    (activity as SearchStandActivity).onStandSelected(pickupStand)
                } else {

                    // The coordinates arrive later through the place details observer
                    selectedStand = pickupStand
                    homeViewModel.fetchPlaceDetails(placeId = obj.placeId!!)
                }
            }
        }

        preSearchAdapter = PresearchAdapter(itemClickListener)

        getBinding.rvNearbyStands.adapter = preSearchAdapter
    }

    private fun observeViewModels() {

        // getBoolean throws JSONException if "status" is missing. On success data.lat and data.lon
        // overwrite the stand's coordinates, and the stand is flagged as a Google address before
        // it is handed to the activity.
        homeViewModel.placeDetailsJson.observe(viewLifecycleOwner, Observer { jsonObject ->

            if (jsonObject.getBoolean("status")) {

                selectedStand.lat = jsonObject.getJSONObject("data").getDouble("lat")
                selectedStand.lon = jsonObject.getJSONObject("data").getDouble("lon")
                selectedStand.isGoogleAddress = true


                eventParams.clear()
                eventParams[EventProperties.flowType] =
                    if (isPickupFlow) EventProperties.changeDestinationFlow else EventProperties.defaultFlow
                eventParams[EventProperties.addressName] = selectedStand.name
                eventParams[EventProperties.latitude] = selectedStand.lat.toString()
                eventParams[EventProperties.longitude] = selectedStand.lon.toString()

                context?.analytics()
                    ?.trackEventWithProperties(EventNames.googleAddressSelected, eventParams)

                (activity as SearchStandActivity).onStandSelected(selectedStand)
            } else {
                // optString falls back to the generic error text when the response has no
                // "message".
                ToastUtils.showToast(
                    context, jsonObject.optString("message", getString(R.string.something_went_wrong))
                )
            }

        })
        // Any emission hides the progress bar, but a toast appears only for a non-null error code.
        searchViewModel.getErrorCode().observe(viewLifecycleOwner, Observer {

            getBinding.progressBar.visibility = View.GONE

            it ?: return@Observer
            ToastUtils.showToast(context, getString(R.string.something_went_wrong))
        })
        homeViewModel.requestFailure.observe(viewLifecycleOwner, Observer {
            getBinding.progressBar.visibility = View.GONE
            ToastUtils.showToast(
                context,
                getString(R.string.something_went_wrong)
            )
        })
    }

    /**
     * A null message gets the default "try searching by stand name" text; the list is hidden so
     * only the message shows.
     */
    private fun showNoData(msg: String?) {
        getBinding.layoutNoData.textView.text = msg ?: getString(R.string.no_results_found_try_searching_by_stand_name)
        getBinding.layoutNoData.root.visibility = View.VISIBLE
        getBinding.rvNearbyStands.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModelProvider(this) scopes both view models to this fragment, so they are not shared
        // with the activity or sibling fragments.
        searchViewModel =
            ViewModelProvider(this).get(SearchViewModel::class.java)

        homeViewModel =
            ViewModelProvider(this).get(RideViewModel::class.java)

        binding = SearchAddressBinding.inflate(inflater, container, false)

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy once the view is destroyed; any later getBinding access
        // throws.
        binding = null
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is set up; the lateinit fields and the adapter stay
        // uninitialized, so clicks and the handle methods require arguments to have been supplied.
        if (arguments != null) {

            bookRideModel = requireArguments().getSerializable(IntentKeys.bookRideModel) as BookRideModel
            isPickupFlow = requireArguments().getBoolean(IntentKeys.changeDestinationFlow)
            categoryList =
                requireArguments().getStringArrayList(IntentKeys.preSearchCategoriesStandAddress) as ArrayList<String>
            sourceScreen = requireArguments().getString(IntentKeys.searchTabTitle, "")
            // The adapter must exist before handlePreSearchResponse calls setItems, so this order
            // matters.
            setupRecyclerView()
            observeViewModels()

            val json = requireArguments().getString(IntentKeys.preSearch)
            val response = Gson().fromJson(json, PreSearch::class.java)
            handlePreSearchResponse(response)
        }
    }


    /**
     * When loaded, the list is shown only if the no-data layout is hidden, so an empty-result
     * message stays in place.
     */
    fun setLoadedState(loaded: Boolean) {
        if (loaded) {
            getBinding.progressBar.visibility = View.GONE
            if (getBinding.layoutNoData.root.visibility == View.GONE) {
                getBinding.rvNearbyStands.visibility = View.VISIBLE
            }
        } else {
            getBinding.progressBar.visibility = View.VISIBLE
            getBinding.rvNearbyStands.visibility = View.GONE
        }
    }

    /**
     * On failure only the server message is shown. On success the list is rebuilt from scratch and
     * preSearchTime restarts.
     */
    fun handlePreSearchResponse(it: PreSearch) {


        if (it.status) {
            preSearchTime = System.currentTimeMillis()
            items.clear()

            screenType = IntentKeys.preSearch
            getBinding.layoutNoData.root.visibility = View.GONE
            getBinding.rvNearbyStands.visibility = View.VISIBLE

            s3BaseUrl = it.data.s3BaseUrl
            tabsEnabled = it.data.tabsEnable
            locateOnMap = it.data.locateOnMap
            categoryTitleEnabled = it.data.categoryTitleEnable

            // Categories follow the order of categoryList from the arguments, not the response
            // order. getJSONObject throws if a listed category is missing from categoryWiseInfo.
            val jsonObject = JSONObject(it.data.categoryWiseInfo.toString())
            for (i in 0 until categoryList.size) {
                // Categories whose data array is empty add neither a title nor rows. Example:
                // ["a","b"] with two rows in a, none in b, and titles on gives [titleA, rowA1,
                // rowA2].
                if (jsonObject.getJSONObject(categoryList.get(i)).getJSONArray("data").length() != 0) {

                    standCategory = Gson().fromJson(
                        jsonObject.getJSONObject(categoryList.get(i)).toString(), PreSearchCategories::class.java
                    )

                    if (it.data.categoryTitleEnable) {
                        items.add(standCategory.title)
                    }

                    for (j in 0 until standCategory.data.size) {
                        // Each row takes its category's background colour, and its icon URL is
                        // s3BaseUrl joined with the category's icon path.
                        val obj: Data = standCategory.data.get(j) as Data
                        obj.backgroundColor = standCategory.backgroundColor
                        obj.icon = s3BaseUrl + standCategory.icon

                        if (it.data.categoryTitleEnable) {
                            obj.categoryTitle = standCategory.title
                        }

                        items.add(obj)
                    }
                }
            }
            // An empty result, such as when every category is empty, switches to the default
            // no-data message.
            if (items.size > 0) {
                preSearchAdapter.setItems(
                    items,
                    isPickupFlow
                )
            } else {
                showNoData(null)
            }
        } else {
            showNoData(it.message)
        }
    }

    /**
     * The items list is replaced only when there are no stand results but there are Google
     * addresses, and cleared only when both are empty and the stand tab is disabled. In every
     * other case the previous items are sent to the adapter again.
     */
    fun handleSearchResponse(it: PreSearch) {
        if (it.status) {
            screenType = IntentKeys.search
            getBinding.layoutNoData.root.visibility = View.GONE
            getBinding.rvNearbyStands.visibility = View.VISIBLE

            s3BaseUrl = it.data.s3BaseUrl
            categoryTitleEnabled = it.data.categoryTitleEnable
            val searchSuggestionResponse = it.data.searchSuggestionResponse
            // oyeStands.data may be null, hence isNullOrEmpty; googleAddress.data is treated as
            // non-null here.
            if (searchSuggestionResponse.oyeStands.data.isNullOrEmpty() && searchSuggestionResponse.googleAddress.data.isNotEmpty()) {
                items.clear()

                standCategory = searchSuggestionResponse.googleAddress
                if (it.data.categoryTitleEnable) {
                    items.add(standCategory.title)
                }
                // Unlike pre-search rows, these rows get no categoryTitle, so their click events
                // log an empty category title.
                for (j in 0 until standCategory.data.size) {
                    val obj: Data = standCategory.data.get(j) as Data
                    obj.backgroundColor = standCategory.backgroundColor
                    obj.icon = s3BaseUrl + standCategory.icon
                    items.add(obj)
                }
            } else if (searchSuggestionResponse.oyeStands.data.isNullOrEmpty() && searchSuggestionResponse.googleAddress.data.isNullOrEmpty() && !it.data.standTabEnabled) {
                items.clear()
            }

            if (items.size > 0) {
                preSearchAdapter.setItems(
                    items,
                    isPickupFlow
                )
            } else {
                showNoData(null)
            }
        } else {
            showNoData(it.message)
        }
    }


    /**
     * Does nothing while cache is null; onDestroyView calls it after releasing the binding.
     */
    fun clearCache() {
        cache?.clear()
    }


}
