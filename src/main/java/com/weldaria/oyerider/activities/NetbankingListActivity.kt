/*
 * Lets the user pick a netbanking bank from name and code lists passed in the launching intent,
 * filtering the names as the user types. The lists are parallel, so a name and its code share an
 * index. afterTextChanged rebuilds a filtered pair and hands it to the adapter. onItemClick,
 * called when a bank is chosen, logs the choice, returns the bank's code to the caller as an OK
 * result and finishes.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.NetbankingBanksAdapter
import com.weldaria.oyerider.binding.NetbankingListBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.RazorpayPaymentHandler
import com.weldaria.oyerider.utils.ToastUtils

class NetbankingListActivity : AppCompatActivity(), ItemClickListener, TextWatcher {
    private lateinit var binding: NetbankingListBinding
    private lateinit var netbankingListAdapter: NetbankingBanksAdapter
    /**
     * banksName[i] and banksCode[i] describe the same bank; the filtered lists keep the same
     * pairing.
     */
    private var banksName = ArrayList<String>()
    private var banksCode = ArrayList<String>()
    private var filteredBanksName = ArrayList<String>()
    private var filteredBanksCode = ArrayList<String>()

    /**
     * Latest search text, reported with the selection event.
     */
    private var searchText = ""
    /**
     * Reused for each selection event and cleared before it is filled.
     */
    private val sessionParams by lazy { HashMap<String, Any>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NetbankingListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setTitle(getString(R.string.net_banking))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)

        RazorpayPaymentHandler(this)
        banksName = intent.getSerializableExtra("banksName") as ArrayList<String>
        banksCode = intent.getSerializableExtra("banksCode") as ArrayList<String>

        netbankingListAdapter = NetbankingBanksAdapter(this)
        netbankingListAdapter.setBanks(banksName, banksCode)
        binding.bankList.adapter = netbankingListAdapter
        binding.searchBank.addTextChangedListener(this)
        this.analytics.logEvent(AnalyticsEvents.Screens.netbankingList)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home closes the picker, but the superclass's result is still returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Case-insensitive substring match; for example, query "sbi" matches "SBI Bank". Each match's
     * code is taken at the first index of that name in banksName.
     */
    private fun filterBanks(query: String) {
        filteredBanksName.clear()
        filteredBanksCode.clear()
        for (item in banksName) {
            if (item.contains(query, ignoreCase = true)) {
                filteredBanksName.add(item)
                filteredBanksCode.add(banksCode[banksName.indexOf(item)])
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        searchText = editable.toString()
        // An empty query restores the full lists instead of showing an empty filter result.
        if (editable.toString().isEmpty()) {
            filteredBanksName.clear()
            filteredBanksCode.clear()
            netbankingListAdapter.setBanks(banksName, banksCode)
        } else {
            filterBanks(editable.toString())
            netbankingListAdapter.setBanks(filteredBanksName, filteredBanksCode)
        }

    }

    override fun onItemClick(obj: Any) {
        sessionParams.clear()
        // True only when the last filter left at least one bank; once the search is cleared the
        // filtered lists are empty, so false is reported.
        sessionParams[AnalyticsEvents.Params.searchApplied] = filteredBanksName.isNotEmpty().toString()
        sessionParams[AnalyticsEvents.Params.searchTerm] = searchText
        sessionParams[AnalyticsEvents.Params.bankName] = obj.toString()

        this.analytics.logEventWithParams(AnalyticsEvents.Events.bankSelected, sessionParams)

        // The code is looked up in the full lists, not the filtered ones, using obj's index in
        // banksName.
        val bankCode = banksCode[banksName.indexOf(obj)]
        val bankName = obj.toString()
        ToastUtils.log("bank selected - netbanking",
            "bank name $bankName bankcode $bankCode")
        val intent = Intent()
        // The caller reads the selected bank code from IntentKeys.dataExtra in its activity
        // result.
        intent.putExtra(IntentKeys.dataExtra, bankCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
