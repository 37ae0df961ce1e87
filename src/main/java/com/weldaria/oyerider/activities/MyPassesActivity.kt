/*
 * Shows the rider's subscription passes, with a view model's three live data streams deciding
 * whether the list, an empty or error message, or the no-internet panel is visible. onCreate
 * inflates the binding and sets up the toolbar. It then registers the observers before
 * setupListeners starts the first load. Swipe-to-refresh and the try-again button repeat that load
 * with the same request code. The extended floating button logs an analytics event and opens the
 * pass catalogue.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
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
import com.weldaria.oyerider.adapter.SubscriptionsAdapter
import com.weldaria.oyerider.binding.MyPassBinding as ActivityMyPassBinding
import com.weldaria.oyerider.model.SubscriptionListResponse
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsEvent
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvent
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.SubscriptionViewModel as MyPassViewModel

class MyPassesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMyPassBinding
    private lateinit var myPassViewModel: MyPassViewModel
    /**
     * Assigned only when a non-empty list arrives, so reading it before the first such result
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activePassAdapter: SubscriptionsAdapter

    /**
     * Every observer stops the swipe spinner first, so a refresh started by pulling always ends,
     * whichever outcome arrives.
     */
    private fun observeViewModel() {
        // The boolean is never read: any emission, true or false, hides the buy button and shows
        // the no-internet panel.
        myPassViewModel.requestFailed.observe(this, object : Observer<Boolean?> {
            override fun onChanged(failed: Boolean?) {
                binding.layoutPass.swipeRefreshLayout.setRefreshing(false)
                binding.layoutPass.progressBar.setVisibility(View.GONE)
                binding.fabBuyPass.setVisibility(View.GONE)
                binding.layoutPass.layoutNoInternet.getRoot().setVisibility(View.VISIBLE)
            }
        })
        // The emitted text is ignored; a fixed localized string is shown and the buy button stays
        // available.
        myPassViewModel.errorMessage.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                binding.layoutPass.swipeRefreshLayout.setRefreshing(false)
                binding.layoutPass.layoutNoInternet.getRoot().setVisibility(View.GONE)
                binding.fabBuyPass.setVisibility(View.VISIBLE)
                binding.layoutPass.progressBar.setVisibility(View.GONE)
                binding.layoutPass.recyclerView.setVisibility(View.GONE)
                binding.layoutPass.ivNoTrans.setVisibility(View.VISIBLE)
                binding.layoutPass.tvTransaction.setVisibility(View.VISIBLE)
                binding.layoutPass.tvTransaction.setText(getString(R.string.something_went_wrong_try_again))
            }
        })
        myPassViewModel.subscriptionListResult.observe(this, object :
            Observer<SubscriptionListResponse?> {
            override fun onChanged(response: SubscriptionListResponse?) {
                binding.layoutPass.swipeRefreshLayout.setRefreshing(false)
                binding.layoutPass.layoutNoInternet.getRoot().setVisibility(View.GONE)
                binding.fabBuyPass.setVisibility(View.VISIBLE)
                binding.layoutPass.progressBar.setVisibility(View.GONE)
                // The double-bang throws a NullPointerException if the stream emits null.
                if (response!!.subscriptions.size > 0) {
                    binding.layoutPass.recyclerView.setVisibility(View.VISIBLE)
                    binding.layoutPass.ivNoTrans.setVisibility(View.GONE)
                    binding.layoutPass.tvTransaction.setVisibility(View.GONE)

                    // A fresh adapter and layout manager are created for each result, so every
                    // refresh rebuilds the list and replays the layout animation.
                    activePassAdapter = SubscriptionsAdapter(this@MyPassesActivity)
                    binding.layoutPass.recyclerView.setLayoutManager(LinearLayoutManager(this@MyPassesActivity))
                    binding.layoutPass.recyclerView.setAdapter(activePassAdapter)
                    binding.layoutPass.recyclerView.scheduleLayoutAnimation()

                    activePassAdapter.setSubscriptions(response.subscriptions)
                } else {
                    binding.layoutPass.recyclerView.setVisibility(View.GONE)
                    // The empty state reuses the same image view as the error state, so the image
                    // must be set here to replace whatever was shown before.
                    binding.layoutPass.ivNoTrans.setImageResource(R.drawable.bg_no_pass_found)
                    binding.layoutPass.ivNoTrans.setVisibility(View.VISIBLE)
                    binding.layoutPass.tvTransaction.setVisibility(View.VISIBLE)
                    // With zero passes, the message field of the response is shown in place of the
                    // list.
                    binding.layoutPass.tvTransaction.setText(response.message)
                }
            }
        })
    }

    private fun setupListeners() {

        // Runs during onCreate, after observeViewModel, so the first result already has observers.
        myPassViewModel.loadSubscriptionPlans(myPassViewModel.requestCodeSubscriptionList)
        binding.layoutPass.swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                myPassViewModel.loadSubscriptionPlans(myPassViewModel.requestCodeSubscriptionList)
            }
        })

        // Extend the buy button when scrolling up, shrink it when scrolling down
        binding.layoutPass.recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy means the list moved toward its top. For example, dy = -8 on a
                // shrunk button extends it, and dy = 8 on an extended one shrinks it. An idle
                // button state or dy = 0 changes nothing.
                if (dy < 0 && !binding.fabBuyPass.isExtended()) {
                    binding.fabBuyPass.extend()
                    return
                }
                if (dy > 0 && binding.fabBuyPass.isExtended()) {
                    binding.fabBuyPass.shrink()
                }
            }

            // Only delegates to the base class and adds no behaviour.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        binding.fabBuyPass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                analytics(this@MyPassesActivity).logEvent(AnalyticsEvent.BUY_PASS_CLICK.toEvent())
                startActivity(Intent(this@MyPassesActivity, AllPassesActivity::class.java))
            }
        })

        binding.layoutPass.layoutNoInternet.tryAgainButton.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Only this path shows the progress bar before reloading; the swipe path relies on
                // its own spinner instead.
                binding.layoutPass.progressBar.setVisibility(View.VISIBLE)
                myPassViewModel.loadSubscriptionPlans(myPassViewModel.requestCodeSubscriptionList)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be set before setContentView and before any observer or listener reads
        // it.
        binding = ActivityMyPassBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.layoutPass.toolbarTransaction.toolbar)
        // The double-bang cannot fail here, because the toolbar was installed as the action bar on
        // the line above.
        getSupportActionBar()!!.setTitle(getString(R.string.my_pass))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)

        // Scoped to this activity, so the same view model survives configuration changes; the
        // observers are registered with the activity as lifecycle owner.
        myPassViewModel = ViewModelProvider(this).get(MyPassViewModel::class.java)
        observeViewModel()
        setupListeners()

        analytics(this).logEvent(ScreenEvent.MY_PASSES_SCREEN.toEvent())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow finishes the screen, and the base result is still returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
