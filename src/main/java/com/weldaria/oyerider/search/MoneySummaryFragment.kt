/*
 * Shows a paginated wallet summary list and reports each successful page to the host activity.
 * onAttach keeps the host as a SummaryListener. onViewCreated registers observers on
 * PaymentViewModel, attaches SummaryAdapter with a scroll listener and fetches page 1 through
 * fetchPage. Each successful pageJson response updates totalPages, then either appends its summary
 * entries or shows the empty layout, and finally hands the whole response to the listener. While
 * the adapter is not marked fully loaded, the scroll listener advances currentPage and fetches the
 * next page.
 */
package com.weldaria.oyerider.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.SummaryAdapter
import com.weldaria.oyerider.binding.SummaryOyeMoneyBinding
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel

class MoneySummaryFragment : Fragment() {
    private var binding: SummaryOyeMoneyBinding? = null
    private val requireBinding get() = binding!!
    /**
     * One-based number of the page last requested; totalPages is replaced by each successful
     * response.
     */
    private var currentPage = 1
    private var totalPages = 1
    private lateinit var walletViewModel: WalletViewModel
    private lateinit var oyeMoneySummaryAdapter: SummaryAdapter
    /**
     * The host activity, set in onAttach, and so available before any response can arrive.
     */
    private lateinit var transferToActivity: SummaryListener

    private fun observeViewModel() {
        walletViewModel.errorCode.observe(viewLifecycleOwner, {
            // Every error code gives the same generic toast, and the listener is not called.
            ToastUtils.showToast(context, getString(R.string.something_went_wrong))
        })

        walletViewModel.pageJson.observe(viewLifecycleOwner, { json ->
            if (json.getBoolean("status")) {
                totalPages = json.getInt("total_pages")
                val summary = json.getJSONArray("summary")
                // An empty page shows the no-summary layout with the server's message in
                // summaryTitle.
                if (summary.length() == 0) {
                    requireBinding.noSummaryLayout.visibility = View.VISIBLE
                    requireBinding.summaryList.visibility = View.GONE
                    requireBinding.summaryTitle.text = json.getString("message")
                } else {
                    requireBinding.noSummaryLayout.visibility = View.GONE
                    requireBinding.summaryList.visibility = View.VISIBLE
                    // Once the page just received is the last one, the adapter is marked done and
                    // scrolling stops requesting more.
                    if (currentPage == totalPages) {
                        oyeMoneySummaryAdapter.allLoaded = true
                    } else {
                        oyeMoneySummaryAdapter.allLoaded = false
                    }
                    oyeMoneySummaryAdapter.addSummaries(summary)
                    requireBinding.summaryList.scheduleLayoutAnimation()
                }
                // Called for every successful response, empty pages included, after the list has
                // been updated.
                transferToActivity.onSummaryLoaded(json)
            } else {
                ToastUtils.showToast(context, json.getString("message"))
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SummaryListener; any other context makes this cast throw a
        // ClassCastException.
        transferToActivity = context as SummaryListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SummaryOyeMoneyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModel scoped to this fragment, obtained before the observers that read its LiveData.
        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        observeViewModel()

        val layoutManager = LinearLayoutManager(context)
        oyeMoneySummaryAdapter = SummaryAdapter()

        requireBinding.summaryList.layoutManager = layoutManager
        requireBinding.summaryList.adapter = oyeMoneySummaryAdapter
        requireBinding.summaryList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItems = layoutManager.childCount
                val totalItems = layoutManager.itemCount
                val position = layoutManager.findFirstVisibleItemPosition()
                // True when the visible rows reach the second-to-last item or beyond; for example,
                // 4 visible rows starting at position 6 of 11 items gives 10 >= 10.
                val endHasBeenReached = visibleItems + position >= totalItems - 1
                if (!oyeMoneySummaryAdapter.allLoaded)
                    // A negative first position means no row is shown, so an empty list never
                    // triggers paging.
                    if (endHasBeenReached && position >= 0) {
                        if (currentPage < totalPages) {
                            // execute API now
                            ++currentPage
                            walletViewModel.fetchPage(walletViewModel.requestGenerateOtp, currentPage.toString())
                        }
                    }
            }
        })

        // The first page is requested only after the observers and the scroll listener are set up.
        walletViewModel.fetchPage(walletViewModel.requestGenerateOtp, currentPage.toString())
    }

    /**
     * Lets the host activity receive each successful summary response as a whole, typed as Any.
     */
    interface SummaryListener {
        fun onSummaryLoaded(json: Any)
    }
}
