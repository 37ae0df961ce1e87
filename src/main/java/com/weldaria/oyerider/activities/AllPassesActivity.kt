/*
 * Shows a list of subscriptions loaded through the view model, with a bottom-sheet region filter,
 * swipe refresh and a retry layout. onCreate registers the view model observers, builds the list
 * adapter and the filter sheet, then requests the regions and the unfiltered history. Region
 * results fill the filter choices, and history results either fill the list or show the response
 * message when it is empty. The chosen region's id is kept in regionId, which the swipe, retry and
 * filter reloads all pass along. Tapping a pass opens PassDetailActivity with that subscription
 * and a caller name.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.PassListAdapter
import com.weldaria.oyerider.binding.ActivityAllPassesBinding
import com.weldaria.oyerider.binding.FilterPassesBinding as BottomsheetFilterPassesBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.Regions
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvents
import com.weldaria.oyerider.viewmodel.SubscriptionViewModel as PassViewModel

class AllPassesActivity: AppCompatActivity(), ItemClickListener, View.OnClickListener {
    private lateinit var binding: ActivityAllPassesBinding

    private lateinit var regionAdapter: ArrayAdapter<String>
    private lateinit var regions: ArrayList<Regions>
    private lateinit var passViewModel: PassViewModel
    private lateinit var passListAdapter: PassListAdapter
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Read from the launching intent's CALLER extra and forwarded to PassDetailActivity; a fixed
     * name is sent instead when it is absent.
     */
    private var callerName: String? = null
    /**
     * Id of the chosen region as a string, or null for all regions; every history request sends
     * it.
     */
    private var regionId: String? = null

    /**
     * One map is shared by all analytics events, so it is cleared before being refilled to avoid
     * carrying keys over from an earlier event.
     */
    private val analyticsParams = HashMap<String, Any>()

    private fun clearAnalyticsParams() {
        analyticsParams.clear()
    }

    private fun  observeViewModel() {
        // Any value on requestFailed, whatever it holds, switches to the no-internet layout with
        // its retry button and hides the filter button.
        passViewModel.requestFailed.observe(this) { failed ->
            binding.layoutSwipeRefresh.swipeRefreshLayout.isRefreshing = false
            binding.layoutSwipeRefresh.progressBar.visibility = View.GONE
            // The filter button stays hidden until a later error message, region or history result
            // makes it visible again.
            binding.fabPassFilter.visibility = View.GONE
            binding.layoutSwipeRefresh.layoutNoInternet.root.visibility = View.VISIBLE
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        }

        // Unlike requestFailed, a server error message hides the no-internet layout and keeps the
        // filter button usable.
        passViewModel.errorMessage.observe(this) { message ->
            binding.layoutSwipeRefresh.layoutNoInternet.root.visibility = View.GONE
            binding.layoutSwipeRefresh.swipeRefreshLayout.isRefreshing = false
            binding.layoutSwipeRefresh.progressBar.visibility = View.GONE
            binding.fabPassFilter.visibility = View.VISIBLE
            ToastUtils.showToast(this, message)
        }

        passViewModel.regionsResult.observe(this) { response ->
            binding.layoutSwipeRefresh.layoutNoInternet.root.visibility = View.GONE
            binding.layoutSwipeRefresh.progressBar.visibility = View.GONE
            binding.fabPassFilter.visibility = View.VISIBLE
            // Replaces the stored list; filter positions map onto it with an offset of one for the
            // leading All entry.
            regions = response.regions
            updateRegionAdapter()
        }

        passViewModel.subscriptionHistoryResult.observe(this) { response ->
            binding.layoutSwipeRefresh.swipeRefreshLayout.isRefreshing = false
            binding.layoutSwipeRefresh.layoutNoInternet.root.visibility = View.GONE
            binding.fabPassFilter.visibility = View.VISIBLE
            // Any history result closes the filter sheet if it is still open, for example after a
            // region pick.
            bottomSheetDialog?.dismiss()

            // For an empty history the adapter is not cleared, only hidden, and the response
            // message is shown with the empty image.
            if (response.subscriptions.isEmpty()) {
                binding.layoutSwipeRefresh.tvTransaction.text = response.message
                binding.layoutSwipeRefresh.recyclerView.visibility = View.GONE
                binding.layoutSwipeRefresh.ivNoTrans.visibility = View.VISIBLE
                binding.layoutSwipeRefresh.tvTransaction.visibility = View.VISIBLE
            } else {
                passListAdapter.replacePasses(response.subscriptions)
                binding.layoutSwipeRefresh.recyclerView.visibility = View.VISIBLE
                binding.layoutSwipeRefresh.ivNoTrans.visibility = View.GONE
                binding.layoutSwipeRefresh.tvTransaction.visibility = View.GONE
            }
            binding.layoutSwipeRefresh.progressBar.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the choices as All followed by each region name in list order, so choice n (n ≥ 1)
     * is regions[n - 1].
     */
    private fun updateRegionAdapter() {
        // Clear existing items from the adapter
        regionAdapter.clear()

        // Add "All" as the default option
        regionAdapter.add("All")

        // Populate the adapter with region names
        for (region in regions) {
            regionAdapter.add(region.name)
        }
    }

    /**
     * Builds the filter sheet once; the filter button shows it, and a selection or a history
     * result dismisses it. regionAdapter starts empty here and is filled by updateRegionAdapter.
     */
    private fun setupBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetStyle)
        val bottomSheetBinding = BottomsheetFilterPassesBinding.inflate(layoutInflater)
        bottomSheetDialog?.setContentView(bottomSheetBinding.root)

        regionAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line)
        bottomSheetBinding.regionSpinner.setAdapter(regionAdapter)

        bottomSheetBinding.regionSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing All while no region is set changes nothing, so no request is made.
                if (position == 0 && regionId == null) return
                // Example: with regions [A, B], position 2 stores B's id, and position 0 resets
                // the filter to null.
                regionId = if (position == 0) null else regions[position - 1].id.toString()
                binding.layoutSwipeRefresh.progressBar.visibility = View.VISIBLE
                bottomSheetDialog?.dismiss()

                // The old list is cleared and hidden so passes from the previous filter don't show
                // while the new request runs.
                passListAdapter.clearPasses()
                binding.layoutSwipeRefresh.recyclerView.visibility = View.GONE
                passViewModel.loadSubscriptionHistory(passViewModel.requestCodeBuySubscription, regionId, true)
                analytics(this@AllPassesActivity).logEvent(AnalyticsEvents.passRegionFilterApplied)


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
    }

    private fun setupRecyclerView() {
        // Initialize RecyclerView
        binding.layoutSwipeRefresh.recyclerView.layoutManager = LinearLayoutManager(this)
        passListAdapter = PassListAdapter(this)
        binding.layoutSwipeRefresh.recyclerView.adapter = passListAdapter
    }

    /**
     * Expects a Subscription; any other object makes the cast throw.
     */
    override fun onItemClick(obj: Any) {
        clearAnalyticsParams()
        analyticsParams[AnalyticsKeys.subscriptionId] = (obj as Subscription).id.toString()
        analytics(this).logEventWithParams(AnalyticsEvents.passClicked, analyticsParams)
        val intent = Intent(this, PassDetailActivity::class.java)
        intent.putExtra("com.weldaria.oyerider.model.subscription", obj)
        callerName?.let {
            intent.putExtra("CALLER", it)
        } ?: run {
            intent.putExtra("CALLER", "activitied.AllPassesActivity")
        }
        startActivity(intent)
    }

    /**
     * Only the filter button is handled; other ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fabPassFilter -> {
                bottomSheetDialog?.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAllPassesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutSwipeRefresh.toolbarTransaction.toolbar)
        supportActionBar?.title = getString(R.string.all_passes)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Scoped to this activity, so the view model and its results survive configuration
        // changes.
        passViewModel = ViewModelProvider(this)[PassViewModel::class.java]

        // The observers use passListAdapter and regionAdapter, which the next two calls create;
        // both must exist before any result is delivered.
        observeViewModel()
        setupRecyclerView()
        setupBottomSheet()

        // The spinner stays visible until a region result, a history result or a failure hides it.
        binding.layoutSwipeRefresh.progressBar.visibility = View.VISIBLE
        passViewModel.loadRegions(passViewModel.requestCodeRazorpayOrder)
        // regionId is still null here, so the first load covers all regions.
        passViewModel.loadSubscriptionHistory(passViewModel.requestCodeBuySubscription, regionId, true)

        binding.fabPassFilter.setOnClickListener(this)

        // Set up swipe refresh listener
        binding.layoutSwipeRefresh.swipeRefreshLayout.setOnRefreshListener {
            // Reload the pass subscription history
            passViewModel.loadSubscriptionHistory(
                passViewModel.requestCodeBuySubscription,
                regionId,
                true
            )
        }

        // Check if "CALLER" key exists in the intent
        if (intent.hasExtra("CALLER")) {
            callerName = intent.getStringExtra("CALLER")
        }

        // Retry reloads both the regions and the history, keeping the current region filter.
        binding.layoutSwipeRefresh.layoutNoInternet.tryAgainButton.setOnClickListener {
            passViewModel.loadRegions(passViewModel.requestCodeRazorpayOrder)
            passViewModel.loadSubscriptionHistory(passViewModel.requestCodeBuySubscription, regionId, true)
        }

        analytics(this).logEvent(ScreenEvents.allPassesScreen)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen, and the event is still passed to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            finish() // Handle the back button
        }
        return super.onOptionsItemSelected(item)
    }
}
