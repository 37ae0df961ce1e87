/*
 * Shows the user's ride history as a paged list that loads more pages as the user scrolls to the
 * bottom. RideViewModel fetches each page by number, and its failure, toast and rides LiveData are
 * observed to hide the spinners and show the rows, an empty state or a no-internet panel.
 * currentPage, totalPages and isLoading are shared between the scroll listener, which requests the
 * next page, and the observers, which clear the loading flag and record the page count.
 * Swipe-to-refresh, the try-again button and onResume clear the adapter and start again from page
 * 1.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.RideAdapter
import com.weldaria.oyerider.binding.RideHistoryBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.RideViewModel

class MyRidesActivity : AppCompatActivity() {

    private lateinit var binding: RideHistoryBinding
    private lateinit var homeViewModel: RideViewModel
    private lateinit var myRidesAdapter: RideAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Set before a next-page request and cleared by the observers, so the scroll listener does not
     * request another page while one is in flight.
     */
    private var isLoading = false
    /**
     * Page number last requested, starting at 1; it is sent to the view model as a string.
     */
    private var currentPage = 1
    /**
     * Taken from each rides response; the scroll listener stops asking for pages once currentPage
     * reaches it.
     */
    private var totalPages = 1

    private fun observeViewModel() {

        // A failed request shows the no-internet panel, whose try-again button restarts from page
        // 1.
        homeViewModel.requestFailure.observe(this, Observer {
            isLoading = false
            binding.historyList.swipeRefreshLayout.isRefreshing = false
            binding.historyList.progressBar.visibility = View.GONE
            binding.historyList.layoutNoInternet.root.visibility = View.VISIBLE
        })

        homeViewModel.toastMessage.observe(this, Observer {
            // Any exception from updating the views or showing the toast is logged instead of
            // thrown.
            try {
                isLoading = false
                binding.historyList.swipeRefreshLayout.isRefreshing = false
                binding.historyList.progressBar.visibility = View.GONE
                binding.historyList.layoutNoInternet.root.visibility = View.GONE
                ToastUtils.showToast(this@MyRidesActivity, it)
            } catch (e: Exception) {
                ToastUtils.log("exception e", e.toString())
            }
        })

        homeViewModel.ridesData.observe(this, Observer {
            binding.historyList.layoutNoInternet.root.visibility = View.GONE
            binding.historyList.progressBar.visibility = View.GONE
            binding.historyList.swipeRefreshLayout.isRefreshing = false
            // Every response, even one with status false, updates totalPages and tells the adapter
            // whether this page was the last; for example, page 3 of 3 marks all rides loaded,
            // which stops the scroll listener.
            totalPages = it!!.totalPages
            myRidesAdapter.setAllRidesLoaded(currentPage == totalPages)
            if (it.status) {
                // The empty state is shown only when this page is empty and the adapter holds
                // nothing from earlier pages; an empty later page keeps the rows already shown.
                if (it.rides.isEmpty() && myRidesAdapter.getRideCount() == 0) {
                    binding.historyList.recyclerView.visibility = View.GONE
                    binding.historyList.tvTransaction.text = it.message
                    binding.historyList.tvTransaction.visibility = View.VISIBLE
                    binding.historyList.ivNoTrans.setImageResource(R.drawable.bg_no_rides_found)
                    binding.historyList.ivNoTrans.visibility = View.VISIBLE
                    this@MyRidesActivity.analytics.logEvent(AnalyticsEvents.noRidesFound)
                } else {
                    binding.historyList.recyclerView.visibility = View.VISIBLE
                    binding.historyList.tvTransaction.visibility = View.GONE
                    binding.historyList.ivNoTrans.visibility = View.GONE
                    // Rows are appended, so successive pages build one list; the refresh paths
                    // clear it before asking for page 1.
                    myRidesAdapter.addRides(it.rides)
                    // The entry animation runs only for the first page, not for appended pages.
                    if (currentPage == 1) binding.historyList.recyclerView.scheduleLayoutAnimation()
                }
                isLoading = false
            } else {
                // A response with status false shows its message and the image in place of the
                // list, keeping whatever drawable ivNoTrans already has.
                binding.historyList.recyclerView.visibility = View.GONE
                binding.historyList.tvTransaction.text = it.message
                binding.historyList.tvTransaction.visibility = View.VISIBLE
                binding.historyList.ivNoTrans.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Must run in onCreate, because onResume reads layoutManager and myRidesAdapter.
     */
    private fun setupViews() {
        layoutManager = LinearLayoutManager(this)
        binding.historyList.recyclerView.layoutManager = layoutManager
        myRidesAdapter = RideAdapter(this)
        binding.historyList.recyclerView.adapter = myRidesAdapter
        binding.historyList.recyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // For example, 5 visible rows starting at position 15 of 20 give 5 + 15 >= 20,
                    // so the end is reached; findFirstVisibleItemPosition returns -1 for an empty
                    // list, which the >= 0 check excludes.
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                    ToastUtils.log("scroll - ", "$visibleItemCount $totalItemCount $pastVisibleItems")
                    // Request the next page once the end of the list is reached
                    if (!isLoading && !myRidesAdapter.getAllRidesLoaded() &&
                        visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0
                    ) {
                        if (currentPage < totalPages) {
                            // The flag is set and currentPage advanced before the fetch, so the
                            // observer compares the requested page against totalPages.
                            isLoading = true
                            currentPage++
                            ToastUtils.log("scroll - current page", currentPage.toString())
                            homeViewModel.fetchRidesByPage(
                                homeViewModel.homeFeedCode,
                                currentPage.toString()
                            )
                        }
                    }
                }
            })

        binding.historyList.swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                myRidesAdapter.clearRides()
                currentPage = 1
                // totalPages drops to 1 so no later page can be requested until page 1's response
                // brings the real count.
                totalPages = 1
                homeViewModel.fetchRidesByPage(homeViewModel.homeFeedCode, "1")
            }
        })

        binding.historyList.layoutNoInternet.tryAgainButton.setOnClickListener {
            // Only page 1 is fetched here. The adapter's rides are cleared and currentPage is
            // reset first.
            myRidesAdapter.clearRides()
            currentPage = 1
            homeViewModel.fetchRidesByPage(homeViewModel.homeFeedCode, "1")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)
        setSupportActionBar(binding.historyList.toolbarTransaction.toolbar)
        supportActionBar!!.setTitle(getString(R.string.my_rides))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Observers are registered before the views exist; LiveData delivers values only once the
        // activity is started, by which time setupViews has created the adapter.
        observeViewModel()
        setupViews()
        this.analytics.logEvent(AnalyticsEvents.Screens.myRides)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reload from the first page while the list is still near its top
        if (layoutManager.findFirstVisibleItemPosition() < 4) {
            // findFirstVisibleItemPosition gives -1 for an empty list, so the first resume after
            // onCreate also loads page 1; a list scrolled to position 4 or beyond keeps its loaded
            // pages.
            myRidesAdapter.clearRides()
            currentPage = 1
            binding.historyList.progressBar.visibility = View.VISIBLE
            homeViewModel.fetchRidesByPage(homeViewModel.homeFeedCode, "1")
        }
    }

}
