/*
 * An Android screen for topping up an Oye Money Plus balance: it shows the current balance, lets
 * quick-add buttons raise the amount typed in a text field, and passes a checked amount to
 * PaymentOptionActivity. Each resume shows a progress bar and asks the view model to fetch the
 * profile, and the observer registered in onCreate then hides the bar and fills in the balance.
 * Analytics parameters collect in one shared map that each click handler clears before filling.
 * When the payment screen returns RESULT_OK under this screen's request code, the activity
 * finishes.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.facebook.appevents.AppEventsLogger
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ActivityAddOyeMoneyPlusBinding
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.EventParams
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenNames
import com.weldaria.oyerider.viewmodel.PaymentViewModel as WalletViewModel
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import java.util.Locale

class AddOyeMoneyPlusActivity : AppCompatActivity(), View.OnClickListener {

  private lateinit var binding: ActivityAddOyeMoneyPlusBinding
  private var oyeMoneyPlusJson: JSONObject? = null
  private var couponCode: String? = null
  private val requestCode = 101
  /**
   * Rebuilt from the text field at the start of every click, so a value never carries over from an
   * earlier tap.
   */
  private var payableAmount = 0
  private lateinit var walletViewModel: WalletViewModel
  /**
   * Shared by the wallet observer and the click handlers; a click clears it, so a balance stored
   * by the observer is dropped on the next tap.
   */
  private val eventParams = HashMap<String, Any>()
  private fun clearEventParams() {
    eventParams.clear()
  }

  private lateinit var appEventsLogger: AppEventsLogger

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityAddOyeMoneyPlusBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar!!.title = getString(R.string.add_oye_money_plus)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    appEventsLogger = AppEventsLogger.newLogger(this)
    // The observer must be in place before onResume calls fetchProfile, or the first wallet
    // response would reach no one.
    walletViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
    observeWalletData()
    binding.tvAdd50Rupees.setOnClickListener(this)
    binding.tvAdd100Rupees.setOnClickListener(this)
    binding.tvAdd500Rupees.setOnClickListener(this)
    binding.btnAddMoney.setOnClickListener(this)

    if (intent.hasExtra("oyeMoneyPlusBalance")) {
      // The balance is shown only when the extra does not contain "-1"; a null extra gives null
      // from the safe call rather than false, so the text stays unchanged.
      if (intent.getStringExtra("oyeMoneyPlusBalance")?.contains("-1") == false) {
        binding.tvBalanceAmount.text =
          getString(R.string.rs) + " " + intent.getStringExtra("oyeMoneyPlusBalance")
      }

    }
    // Pre-fills the amount field, with 0 when the extra holds no int.
    if (intent.hasExtra("addMoneyBalance")) {
      binding.etEnterWalletAmount.setText(intent.getIntExtra("addMoneyBalance", 0).toString())
    }
    this.analytics
      .logScreen(ScreenNames.addOyeMoneyPlus())
  }

  private fun observeWalletData() {

    walletViewModel.walletJson.observe(this
    ) { response: JSONObject ->
      binding.progressBar.visibility = View.GONE
      // A false status leaves the balance as it was and shows an error toast.
      if (response.getBoolean("status")) {

        oyeMoneyPlusJson =
          response.getJSONObject("wallet").getJSONObject("oye_money_plus")
        // The balance is shown only when the wallet is both active and connected; otherwise the
        // earlier text stays.
        if (oyeMoneyPlusJson!!.getBoolean("active") && oyeMoneyPlusJson!!.getBoolean("connected")) {

          binding.tvBalanceAmount.text =
            getString(R.string.rs) + " " + oyeMoneyPlusJson!!.getString("balance")
          eventParams[EventParams.oyeMoneyPlusBalance()] = oyeMoneyPlusJson!!.getString("balance")

        }
      } else {
        ToastUtils.showErrorToast(this, getString(R.string.something_went_wrong_try_again))
      }
    }

  }

  private fun logAddMoneyEvent(amount: String) {

    val params = Bundle()
    params.putString("userId", SessionPrefs.getUid())
    params.putString("timeStamp", System.currentTimeMillis().toString())
    params.putString("amount", amount)
    // The amount string comes from payableAmount, so BigDecimal parses a whole number; the
    // currency follows the device's default locale.
    appEventsLogger.logPurchase(
      BigDecimal(amount),
      Currency.getInstance(Locale.getDefault()),
      params
    )
    appEventsLogger.logEvent(AnalyticsEvents.addMoneyClicked(), params)

  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only the payment screen started under this activity's own request code with RESULT_OK closes
    // it; a cancel leaves the user here.
    if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
      finish()
    }

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home ->
        finish()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    binding.progressBar.visibility = View.VISIBLE
    // The fetch runs on every resume, so the balance is reloaded after returning from the payment
    // screen.
    walletViewModel.fetchProfile()

  }

  override fun onClick(view: View?) {

    payableAmount = 0
    if (binding.etEnterWalletAmount.text.toString().isNotEmpty()) {
      // toInt throws on text that is not a whole number or does not fit in an Int.
      payableAmount += binding.etEnterWalletAmount.text.toString().toInt()
    }

    when (view!!.id) {

      R.id.tvAdd100Rupees -> {
        clearEventParams()
        payableAmount += 100
        // The total is capped at 99999: with 99990 in the field, tapping +50 gives 100040, so the
        // handler returns with the field and analytics untouched.
        if (payableAmount > 99999) {
          return
        }
        // With "120" in the field, tapping +50 writes back "170".
        binding.etEnterWalletAmount.setText(payableAmount.toString())
        eventParams[EventParams.amount()] = payableAmount.toString()
        this.analytics.logEvent(AnalyticsEvents.add100RupeesClicked(), eventParams)
      }
      R.id.tvAdd50Rupees -> {
        clearEventParams()
        payableAmount += 50
        if (payableAmount > 99999) {
          return
        }
        binding.etEnterWalletAmount.setText(payableAmount.toString())
        eventParams[EventParams.amount()] = payableAmount.toString()
        this.analytics.logEvent(AnalyticsEvents.add50RupeesClicked(), eventParams)
      }
      R.id.tvAdd500Rupees -> {
        clearEventParams()
        payableAmount += 500
        if (payableAmount > 99999) {
          return
        }
        binding.etEnterWalletAmount.setText(payableAmount.toString())
        eventParams[EventParams.amount()] = payableAmount.toString()
        this.analytics.logEvent(AnalyticsEvents.add500RupeesClicked(), eventParams)
      }
      R.id.btnAddMoney -> {
        // An empty field or a total of 0 or less, such as "0", gets the toast instead of opening
        // payment.
        if (binding.etEnterWalletAmount.text.toString().isNotEmpty() && payableAmount > 0) {
          val paymentIntent = Intent(this, PaymentOptionActivity::class.java)
          paymentIntent.putExtra("CALLER", "activities.AddOyeMoneyPlusActivity")
          paymentIntent.putExtra("PAYABLE_AMOUNT", payableAmount.toString())
          // The result comes back through onActivityResult, which closes this screen on success.
          startActivityForResult(paymentIntent, this.requestCode)
          clearEventParams()
          eventParams[EventParams.amount()] = payableAmount.toString()
          if (!couponCode.isNullOrEmpty())
            eventParams[EventParams.couponCode()] = couponCode.toString()
          this.analytics.logEvent(AnalyticsEvents.addMoneyClicked(), eventParams)
          logAddMoneyEvent(payableAmount.toString())
        } else {
          ToastUtils.showToast(this, "Please enter a valid amount")
        }
      }
      else -> {};
    }
  }

}
