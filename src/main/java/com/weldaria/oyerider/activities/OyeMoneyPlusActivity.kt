/*
 * Shows the Oye Money Plus balance, with links to add money and to view transaction history. The
 * balance first comes from the "oyeMoneyPlusBalance" extra; without that extra a progress bar
 * shows and the balance defaults to "0". Every onResume asks the view model to fetch the profile.
 * The requestFailed and walletJson observers set up in onCreate then hide the progress bar and
 * either show a toast or update the balance. The latest balance string is forwarded to
 * AddOyeMoneyPlusActivity when adding money.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.OyeMoneyPlusBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel
import org.json.JSONObject

class OyeMoneyPlusActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: OyeMoneyPlusBinding
    private lateinit var walletViewModel: WalletViewModel
    /**
     * walletJson holds the "oye_money_plus" object from the latest successful response. balance is
     * the string passed on to the add-money screen.
     */
    private var walletJson: JSONObject? = null
    private var balance: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OyeMoneyPlusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.oye_money_plus)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The extra can be present yet null. The balance label is then made visible but its text
        // is left unchanged, and balance stays null and is forwarded as null.
        if (intent.hasExtra("oyeMoneyPlusBalance")) {
            binding.balanceText.visibility = View.VISIBLE
            balance = intent?.getStringExtra("oyeMoneyPlusBalance")
            if (balance != null) binding.balanceAmountText.text =
                getString(R.string.rs) + " " + balance
        } else {
            binding.progressBar.visibility = View.VISIBLE
            balance = "0"
        }

        // The view model is scoped to this activity, so it survives configuration changes. Its
        // observers are attached before onResume triggers the first fetch.
        walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        observeWallet()

        binding.addOyeMoneyText.setOnClickListener(this)
        binding.addMoneyArrow.setOnClickListener(this)
        binding.transactionHistoryText.setOnClickListener(this)
        binding.transactionHistoryArrow.setOnClickListener(this)
        analytics().logEvent(AnalyticsEvents.ScreenEvents.oyeMoneyPlusScreenOpened())
    }

    private fun observeWallet() {
        walletViewModel.requestFailed.observe(this) {
            binding.progressBar.visibility = View.GONE
            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
        }

        // The response must carry a boolean "status". When true, wallet.oye_money_plus is read,
        // and the balance is shown and stored only if it is both active and connected. Otherwise
        // the earlier value (the extra or "0") remains. When false, the "message" text is shown if
        // present. A null value makes the !! throw.
        walletViewModel.walletJson.observe(this) {
            binding.progressBar.visibility = View.GONE
            if (it!!.getBoolean("status")) {
                val wallet = it.getJSONObject("wallet")
                this.walletJson = wallet.getJSONObject("oye_money_plus")
                if (walletJson!!.getBoolean("active")) {
                    if (walletJson!!.getBoolean("connected")) {
                        binding.balanceText.visibility = View.VISIBLE
                        binding.balanceAmountText.text =
                            getString(R.string.rs) + " " + walletJson!!.getString("balance")
                        this.balance = walletJson!!.getString("balance")
                    }
                }
            } else if (it.has("message")) {
                ToastUtils.showMessage(this, it.getString("message"))
            }
        }
    }

    /**
     * Each action has two clickable views, a text and an arrow, and either id leads to the same
     * action.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivNextArrowTransactionHistory, R.id.tvTransactionHistory -> {
                startActivity(Intent(this, OyeMoneyPlusTransactionLogActivity::class.java))
                analytics().logEvent(AnalyticsEvents.ActionEvents.transactionHistoryOpened())
            }
            R.id.ivNextArrowAddMoney, R.id.tvAddOyeMoney -> {
                val addOyeMoney = Intent(this, AddOyeMoneyPlusActivity::class.java)
                // For example, when the screen was opened without the extra and the wallet is not
                // connected, "0" is sent here.
                addOyeMoney.putExtra("oyeMoneyPlusBalance", balance)
                startActivity(addOyeMoney)
                analytics().logEvent(AnalyticsEvents.ActionEvents.addOyeMoneyClicked())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return true
    }

    /**
     * The fetch runs on every resume, not only in onCreate, so the balance refreshes after
     * returning from the add-money or history screens.
     */
    override fun onResume() {
        super.onResume()
        walletViewModel.fetchProfile()
    }
}
