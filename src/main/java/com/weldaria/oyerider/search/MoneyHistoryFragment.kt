/*
 * Shows the wallet transaction history one page at a time. onViewCreated creates PaymentViewModel,
 * imported as WalletViewModel, registers its observers, attaches TransactionHistoryAdapter with a
 * scroll listener, and fetches page 1 of "OYE_MONEY" transactions. Each successful response
 * updates totalPages and appends that page's transactions. The scroll listener requests the next
 * page when the list nears its end, advancing currentPage. The observer and the listener share
 * currentPage and totalPages, which decide when the adapter is marked fully loaded.
 */
package com.weldaria.oyerider.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.TransactionHistoryAdapter
import com.weldaria.oyerider.binding.HistoryOyeMoneyBinding
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel

class MoneyHistoryFragment : Fragment() {
    private var binding: HistoryOyeMoneyBinding? = null
    private val requireBinding get() = binding!!
    /**
     * One-based number of the page last requested; totalPages starts at 1 and is overwritten by
     * each successful response.
     */
    private var currentPage = 1
    private var totalPages = 1
    private lateinit var walletViewModel: WalletViewModel
    private lateinit var oyeMoneyHistoryAdapter: TransactionHistoryAdapter

    private fun observeViewModel() {
        // Every error code gives the same generic toast.
        walletViewModel.errorCode.observe(viewLifecycleOwner, {
            ToastUtils.showToast(context, getString(R.string.something_went_wrong))
        })

        walletViewModel.transactionsJson.observe(viewLifecycleOwner, { json ->
            if (json.getBoolean("status")) {
                totalPages = json.getInt("total_pages")
                val transactions = json.getJSONArray("transactions")
                // An empty page replaces the list with the no-history layout and shows the
                // server's message there.
                if (transactions.length() == 0) {
                    requireBinding.clNoHistory.visibility = View.VISIBLE
                    requireBinding.rvHistory.visibility = View.GONE
                    requireBinding.tvEmpty.text = json.getString("message")
                } else {
                    requireBinding.clNoHistory.visibility = View.GONE
                    requireBinding.rvHistory.visibility = View.VISIBLE
                    // Marks the adapter done once the page just received is the last one, which
                    // also stops the scroll listener from asking for more.
                    if (currentPage == totalPages) {
                        oyeMoneyHistoryAdapter.allLoaded = true
                    } else {
                        oyeMoneyHistoryAdapter.allLoaded = false
                    }
                    // Pages are appended, so the adapter accumulates every page received.
                    oyeMoneyHistoryAdapter.addTransactions(transactions)
                    requireBinding.rvHistory.scheduleLayoutAnimation()
                }
            } else {
                ToastUtils.showToast(context, json.getString("message"))
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HistoryOyeMoneyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        observeViewModel()

        val layoutManager = LinearLayoutManager(context)
        oyeMoneyHistoryAdapter = TransactionHistoryAdapter()

        requireBinding.rvHistory.layoutManager = layoutManager
        requireBinding.rvHistory.adapter = oyeMoneyHistoryAdapter
        requireBinding.rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItems = layoutManager.childCount
                val totalItems = layoutManager.itemCount
                val position = layoutManager.findFirstVisibleItemPosition()
                // True when the visible rows reach the second-to-last item or beyond; for example,
                // 5 visible rows starting at position 15 of 20 items gives 20 >= 19.
                val endHasBeenReached = visibleItems + position >= totalItems - 1
                if (!oyeMoneyHistoryAdapter.allLoaded)
                    // findFirstVisibleItemPosition returns a negative value when no row is shown,
                    // so an empty list never triggers paging.
                    if (endHasBeenReached && position >= 0) {
                        if (currentPage < totalPages) {
                            // execute API now
                            ++currentPage
                            walletViewModel.fetchTransactions(walletViewModel.requestProfile, currentPage.toString(), "OYE_MONEY")
                        }
                    }
            }
        })
        // The first request is made only after the observer and the scroll listener are in place.
        walletViewModel.fetchTransactions(walletViewModel.requestProfile, currentPage.toString(), "OYE_MONEY")
    }
}
