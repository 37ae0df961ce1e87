/*
 * Lets the user pick a listed offer or type a promocode for a wallet top-up or a subscription
 * payment, then returns the discounted price to the screen that opened it. onCreate reads the
 * CALLER and PAYABLE_AMOUNT extras and subscribes to the view model's three results before it
 * requests the offer list, so no answer can arrive before its observer is in place. A tapped offer
 * or a typed code goes through applyPromocode to the view model. A successful coupon response is
 * handed back as the activity result, and the screen then finishes.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.OfferCodeAdapter
import com.weldaria.oyerider.binding.WalletPromocodeBinding as ActivityWalletPromocodeBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.OyeMoneyPlusOfferModel
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.RideOfferViewModel as PromocodeViewModel

class PaymentPromocodeActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityWalletPromocodeBinding
    /**
     * Class name of the opening screen, taken from the CALLER extra; it decides cashback versus
     * subscription offers and stays null when the extra is absent.
     */
    private var caller : String? = null
    /**
     * Passed unchanged as the amount of every coupon request, and null when PAYABLE_AMOUNT was not
     * supplied.
     */
    private var payableAmount : String? = null

    /**
     * Created on first use, which is observeViewModel in onCreate; the provider scopes it to this
     * activity, so it outlives configuration changes.
     */
    private val viewModel: PromocodeViewModel by lazy {
        ViewModelProvider(this)[PromocodeViewModel::class.java]
    }

    private fun observeViewModel(){

        // The emitted value is ignored, and every error only hides the spinner and shows the same
        // generic message.
        viewModel.errorRequestCode.observe(this){
            binding.progressBar.visibility = View.GONE
            ToastUtils.showErrorToast(this, getString(R.string.something_went_wrong))
        }

        viewModel.oyeMoneyPlusOfferResult.observe(this){ offer ->
            binding.progressBar.visibility = View.GONE
            // A false status leaves the current list untouched and shows the server's message
            // instead.
            if(offer!!.status){
                setupOffersList(offer.offers)
                // A count of 0 hides the heading and the list and shows the no-promocode text
                // instead.
                setOffersVisibility(offer.offers.size)
            }else{
                ToastUtils.showToast(this, offer.message)
            }
        }

        viewModel.couponJsonResult.observe(this){ response ->
            binding.progressBar.visibility = View.GONE
            // On success the caller gets PROMOCODE, PAYABLE_AMOUNT and INSTANT_DISCOUNT as the
            // result, and PAYABLE_AMOUNT now holds the discounted price rather than the amount
            // passed in.
            if(response.getBoolean("status")){
                val data = response.getJSONObject("data")
                val intent = Intent()
                intent.putExtra("PROMOCODE", data.getString("code"))
                intent.putExtra("PAYABLE_AMOUNT", data.getString("discounted_price"))
                intent.putExtra("INSTANT_DISCOUNT", data.getString("instant_discount"))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else {
                ToastUtils.showToast(this, response.getString("message"))
                // A rejected code is also logged, so both failure paths reach analytics.
                analytics().logEvent(AnalyticsEvents.EventNames.promocodeApplyFailed())
            }
        }

    }

    /**
     * Builds a new adapter on each offer result, and clicks hand back the item as Any, which is
     * cast back to Offer.
     */
    private fun setupOffersList(offers: ArrayList<OyeMoneyPlusOfferModel.Offer>){
        val adapter = OfferCodeAdapter(object : ItemClickListener {
            override fun onItemClick(obj: Any) {
                val offer = obj as OyeMoneyPlusOfferModel.Offer
                // Only a tapped offer turns the spinner on here; the coupon observers turn it off
                // again.
                binding.progressBar.visibility = View.VISIBLE
                applyPromocode(offer.code)
            }
        })
        binding.rvEnabledPromocode.layoutManager = LinearLayoutManager(this)
        binding.rvEnabledPromocode.adapter = adapter
        adapter.setPromocodes(offers)
    }

    private fun setOffersVisibility(count: Int){
        if(count == 0){
            binding.tvEnabledPromocode.visibility = View.GONE
            binding.rvEnabledPromocode.visibility = View.GONE
            binding.tvNoPromocodeMsg.visibility = View.VISIBLE
        }else{
            binding.tvEnabledPromocode.visibility = View.VISIBLE
            binding.rvEnabledPromocode.visibility = View.VISIBLE
            binding.tvNoPromocodeMsg.visibility = View.GONE
        }
    }

    /**
     * A null code, such as from an offer without one, is dropped without any message or request.
     */
    private fun applyPromocode(offerCode: String?){

        if(offerCode == null){
            return
        }

        // A null caller makes the safe-call chain null, and null == true is false, so it falls to
        // SUBSCRIPTION with orderType SUBSCRIPTION.
        if (caller?.endsWith("activities.AddOyeMoneyPlusActivity", ignoreCase = true) == true){
            viewModel.applyCoupon(offerType = "ADD_MONEY_CASHBACK", couponCode = offerCode, amount = payableAmount, orderType = "WALLET")
        }else
            viewModel.applyCoupon(offerType = "SUBSCRIPTION", couponCode = offerCode, amount = payableAmount, orderType = "SUBSCRIPTION")
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ivClose ->{
                finish()
            }
            R.id.tvCustomPromoApply ->{
                // Only emptiness is checked, so a code made only of spaces still gets sent.
                if (binding.etPromocode.text.toString().isNotEmpty()) {
                    applyPromocode(binding.etPromocode.text.toString())
                }else{
                    ToastUtils.showToast(this, getString(R.string.please_enter_promocode))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletPromocodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.title = getString(R.string.promocode)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (intent.hasExtra("CALLER")){
            caller = intent.getStringExtra("CALLER")
        }
        // Read without a hasExtra check, so a missing extra simply leaves the amount null.
        payableAmount = intent.getStringExtra("PAYABLE_AMOUNT")
        observeViewModel()

        // Same match as applyPromocode, so a caller ending in the wallet activity name loads
        // cashback offers and all others load subscription offers.
        if (caller?.endsWith("activities.AddOyeMoneyPlusActivity", ignoreCase = true) == true){
            viewModel.fetchOyeMoneyPlusOffer(page = 1, offerType = "ADD_MONEY_CASHBACK", regionId = null)
        } else
            viewModel.fetchOyeMoneyPlusOffer(page = 1, offerType = "SUBSCRIPTION", regionId = null)

        // Spinner stays visible until the offer result or an error arrives.
        binding.progressBar.visibility = View.VISIBLE
        binding.clPromocodeApply.visibility = View.VISIBLE
        // Only the apply button is wired to onClick here.
        binding.tvCustomPromoApply.setOnClickListener(this)

        analytics().logEvent(AnalyticsEvents.ScreenEvents.Companion.paymentPromocodeScreen())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

}
