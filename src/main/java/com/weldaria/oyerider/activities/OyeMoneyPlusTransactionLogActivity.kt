/*
 * Shows a paged transaction history requested with the wallet type "OYE_MONEY_PLUS". onCreate
 * registers the view model observers, then sets up the list, then requests page 1. Each response
 * arrives through transactionsJson, which appends rows to the adapter and records the total page
 * count. A scroll listener asks for the next page near the end of the list, sharing currentPage,
 * totalPages and isLoading with the observers so only one request is pending at a time. Tapping a
 * row logs an analytics event and opens the invoice screen.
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
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.TransactionLogAdapter
import com.weldaria.oyerider.binding.TransactionLogBinding as ActivityTransactionLogBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel
import org.json.JSONObject

class OyeMoneyPlusTransactionLogActivity : AppCompatActivity(), ItemClickListener {

  // BINDING
  private lateinit var binding: ActivityTransactionLogBinding

  // VIEW MODEL
  private lateinit var walletViewModel: WalletViewModel

  private lateinit var transactionLogAdapter: TransactionLogAdapter

  /**
   * 1-based page last requested; raised before each next-page request, so it also names the page
   * whose response is being handled.
   */
  private var currentPage = 1

  /**
   * Page count from the latest successful response; starting at 1 blocks further page requests
   * until the first response arrives.
   */
  private var totalPages = 1

  /**
   * True while a next-page request is awaiting its response.
   */
  private var isLoading = false

  /**
   * Set only from a non-empty page, so a row must have loaded before onItemClick can read it.
   */
  private lateinit var riderDetails: JSONObject

  /**
   * Analytics parameter map reused across events and cleared before each one.
   */
  private val requestParams = HashMap<String, Any>()

  private fun observeViewModel() {
    // Stopping the spinner and clearing isLoading lets a later scroll request again.
    walletViewModel.errorCode.observe(this, Observer {
      binding.progressBar.hide()
      isLoading = false
      ToastUtils.showToast(this, getString(R.string.something_went_wrong))
    })

    walletViewModel.transactionsJson.observe(this, Observer {
      binding.progressBar.hide()
      isLoading = false
      if (it.getBoolean("status")) {
        totalPages = it.getInt("total_pages")
        val arr = it.getJSONArray("transactions")
        if (arr.length() == 0) {
          binding.noTransactionsLayout.visibility = View.VISIBLE
          binding.titleText.text = it.getString("message")
        } else {
          riderDetails = it.getJSONObject("rider")
          binding.noTransactionsLayout.visibility = View.GONE
          // allLoaded turns true only on the last page, e.g. page 3 of 3, which stops the scroll
          // listener.
          if (currentPage == totalPages) {
            transactionLogAdapter.allLoaded = true
          } else {
            transactionLogAdapter.allLoaded = false
          }
          transactionLogAdapter.addTransactions(arr)
          // Only the first page plays the entry animation; appended pages do not.
          if (currentPage == 1) {
            binding.transactionLog.scheduleLayoutAnimation()
          }
        }
      } else {
        ToastUtils.showToast(this, it.getString("message"))
      }
    })
  }

  private fun clearRequestParams(): Unit = requestParams.clear()

  override fun onItemClick(id: Any) {
    clearRequestParams()
    requestParams[AnalyticsEvents.Params.transaction] = id as String
    analytics(this)
      .logEvent(AnalyticsEvents.Events.transactionClicked, requestParams)
    startActivity(
      Intent(this, InvoiceActivity::class.java).apply {
        putExtra("TRANSACTION", id)
        putExtra("RIDER", riderDetails.toString())
      }
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTransactionLogBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    supportActionBar?.title = getString(R.string.transaction_history)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // VIEW MODEL
    walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
    observeViewModel()

    val layoutManager = LinearLayoutManager(this)
    transactionLogAdapter = TransactionLogAdapter(this)
    binding.transactionLog.apply {
      setLayoutManager(layoutManager)
      setAdapter(transactionLogAdapter)
    }
    binding.transactionLog.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val total = layoutManager.itemCount
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // load the next page once the end of the list is reached
        if (!transactionLogAdapter.allLoaded && (visibleItemCount + firstVisible >= total - 1)
            && firstVisible >= 0 && currentPage < totalPages && !isLoading
        ) {
          isLoading = true
          currentPage += 1
          walletViewModel.fetchTransactions(
            walletViewModel.requestProfile, currentPage.toString(), "OYE_MONEY_PLUS"
          )
        }
      }
    })
    binding.progressBar.show()
    walletViewModel.fetchTransactions(
      walletViewModel.requestProfile, currentPage.toString(), "OYE_MONEY_PLUS"
    )
    analytics(this).logScreenView(
      AnalyticsEvents.Screens.transactionHistory
    )
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The up arrow finishes the activity; true is returned for every item, so none reaches the
    // default handling.
    if (item.getItemId() == android.R.id.home) finish()
    return true
  }
}
