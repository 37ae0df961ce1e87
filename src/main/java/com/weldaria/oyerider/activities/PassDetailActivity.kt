/*
 * Shows the details of one subscription pass passed in through the intent, in one of two modes
 * chosen by whether the intent carries a CALLER extra. With CALLER it loads the active
 * subscription and fills a purchase card with a Buy Now button. Without it, it loads the pass's
 * details plus a buy-now check and fills order details with a Reorder button. Results come back as
 * LiveData from the view model and are bound in observeViewModel. The subscriptionPass field
 * starts as the intent's copy and is replaced by the first loaded subscription, so the click
 * listeners send whichever object was set last.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.BenefitsAdapter
import com.weldaria.oyerider.binding.ActivityPassDetailBinding
import com.weldaria.oyerider.model.Subscription
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.addRs
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsScreens
import com.weldaria.oyerider.viewmodel.SubscriptionViewModel as MyPassViewModel

class PassDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPassDetailBinding
    /**
     * Starts as the intent's Subscription and is replaced by subscriptions[0] when details arrive;
     * the click listeners read it at click time, so they use the newest value.
     */
    private lateinit var subscriptionPass: Subscription
    private lateinit var myPassViewModel: MyPassViewModel
    private lateinit var detailAdapter: BenefitsAdapter
    /**
     * True only when the intent has a CALLER extra; the details observer uses it to choose between
     * the purchase card and the order details layout.
     */
    private var fromCaller:Boolean = false
    private var caller: String? = null
    /**
     * One map is reused for every analytics event, so each click handler clears it first to keep
     * keys from an earlier event out of the next one.
     */
    private var eventParams = HashMap<String, Any> ()

    /**
     * Binds every view model result to the views; the failure, error and details observers each
     * hide the progress bar.
     */
    private fun observeViewModel() {
        myPassViewModel.requestFailed.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            ToastUtils.showToast(this,getString(R.string.something_went_wrong))
        })
        myPassViewModel.errorMessage.observe(this, Observer {
            binding.progressBar.visibility = View.GONE
            ToastUtils.showToast(this,it)
        })
        myPassViewModel.subscriptionDetailsResult.observe(this, Observer {

            binding.progressBar.visibility = View.GONE
            // A null result makes it!! throw inside the try, and the empty catch swallows it, so
            // no toast appears; a non-null result with no subscriptions shows its message.
            if(it == null || it.subscriptions.isEmpty()) {
                try {
                    ToastUtils.showToast(this,it!!.message)
                } catch( e: Exception) {

                }
            } else {

                // Only the first subscription in the result is shown, and it becomes the object
                // that later clicks send to payment.
                subscriptionPass = it.subscriptions[0]

                // Caller mode shows the purchase card and Buy Now button and hides order details.
                if (fromCaller) {
                    binding.poolPassDetail.poolPassDetail.text =
                        "${subscriptionPass.max_rides} Ride Pass"
                    binding.poolPassDetail.poolPassCode.text = subscriptionPass.name
                    binding.poolPassDetail.poolPassPrice.text =
                        subscriptionPass.selling_price?.addRs()
                    binding.poolPassDetail.poolPassTotalPrice.text =
                        subscriptionPass.price?.addRs()
                    // OR-ing the flag keeps the view's existing paint flags and adds
                    // strike-through, marking the full price next to the selling price.
                    binding.poolPassDetail.poolPassTotalPrice.apply {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    // A duration of 30 gives "30 days"; a null or 0 duration shows "Unlimited".
                    binding.poolPassDetail.poolPassExpiry.text =
                        if (subscriptionPass.duration != null && subscriptionPass.duration != 0)
                            "${subscriptionPass.duration} days" else "Unlimited"
                    binding.poolPassDetail.poolPassRegion.text =
                        subscriptionPass.subscription_type_label
                    binding.poolPassDetail.poolPassRidesLeft.text = subscriptionPass.max_rides.toString()
                    // Throws if the subscription has no detail list.
                    detailAdapter.setBenefits(subscriptionPass.detail!!)
                    binding.poolPassDetail.root.visibility = View.VISIBLE
                    binding.orderDetails.visibility = View.GONE
                    binding.buyNow.visibility = View.VISIBLE
                } else {
                    binding.mrpValue.apply {
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    binding.mrpValue.text = subscriptionPass.price?.addRs()
                    binding.discountValue.text = subscriptionPass.money_saved?.addRs()
                    binding.actualPriceValue.text = subscriptionPass.selling_price?.addRs()

                    // This is the same object just stored in subscriptionPass, since both come
                    // from subscriptions[0].
                    val subscription: Subscription = it.subscriptions[0]
                    // The !! makes a null state throw before any pass layout is filled.
                    when (subscription.state!!) {
                        // state 2 shows the active pass layout, any other state the expired one
                        2 -> {
                            binding.activePassDetail.tvPassDetail.text =
                                "${subscription.max_rides} Ride Pass"
                            binding.activePassDetail.tvPassCode.text = subscription.name
                            binding.activePassDetail.tvRidesLeft.text =
                                subscription.remaining_rides
                            binding.activePassDetail.tvRegion.text =
                                subscription.subscription_type_label

                            binding.expiredPassDetail.expiryLabel.text = subscription.expiry_label

                            binding.activePassDetail.tvExpiry.text = subscription.expiry
                            binding.activePassDetail.root.visibility = View.VISIBLE
                        }
                        else -> {
                            binding.expiredPassDetail.expiredPassDetailText.text =
                                "${subscription.max_rides} Ride Pass"
                            binding.expiredPassDetail.expiredPassCodeText.text = subscription.name
                            binding.expiredPassDetail.expiredRidesLeftText.text =
                                subscription.remaining_rides

                            binding.expiredPassDetail.expiredRegionText.text =
                                subscription.subscription_type_label

                            binding.expiredPassDetail.expiryLabel.text = subscription.expiry_label
                            binding.expiredPassDetail.expiredExpiryText.text = subscription.expiry
                            binding.expiredPassDetail.root.visibility = View.VISIBLE
                        }
                    }
                    // An unlisted payment mode leaves the image as it was.
                    when(subscription.payment_mode) {
                        "OYE_MONEY_PLUS" -> binding.paymentVia.setImageResource(R.drawable.oye_money_plus)
                        "CASH" -> binding.paymentVia.setImageResource(R.drawable.cash_text_icon)
                        "PAYTM" -> binding.paymentVia.setImageResource(R.drawable.paytm_logo_small_icon)
                    }

                    // The text is the reorder string, " @ ", the rs string, then the selling
                    // price; a later active buy-now result overwrites it with that result's price.
                    binding.reorder.text = getString(R.string.reorder) + " @ " + getString(R.string.rs) + subscription.selling_price
                    detailAdapter.setBenefits(subscription.detail!!)
                    binding.orderDetails.visibility = View.VISIBLE
                    binding.moreDetails.visibility = View.VISIBLE

                }
                binding.activePassParent.visibility = View.VISIBLE
            }
        })
        // A null result is ignored. Otherwise the result's active flag sets the Reorder button's
        // colours and whether it takes clicks, and the button is shown in both cases.
        myPassViewModel.buyNowButtonResult.observe(this, Observer {
            if (it != null) {
                if (it.active) {
                    binding.reorder.setBackgroundColor(ContextCompat.getColor(this, R.color.black_app))
                    binding.reorder.setTextColor(ContextCompat.getColor(this, R.color.white))
                    binding.reorder.isClickable = true
                    binding.reorder.text = getString(R.string.reorder) + " @ " + getString(R.string.rs) + it.selling_price
                } else {
                    binding.reorder.setBackgroundColor(ContextCompat.getColor(this, R.color.white_b2b2b2))
                    binding.reorder.setTextColor(ContextCompat.getColor(this, R.color.grey_7f7f7f))
                    // setOnClickListener makes a view clickable, so this only holds because the
                    // result is delivered after onCreate has set the listener.
                    binding.reorder.isClickable = false
                }
                binding.reorder.visibility = View.VISIBLE
            }
        })
    }

    private fun clearEventParams() {
        eventParams.clear()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPassDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.priceDetail.toolbar)
        supportActionBar!!.title = getString(R.string.pass_detail)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Casting a missing extra to the non-null Subscription type throws, so the activity needs
        // this extra to start.
        subscriptionPass = intent.getSerializableExtra("com.weldaria.oyerider.model.subscription") as Subscription
        // ViewModelProvider returns the same instance for this activity on each get, so the later
        // get below yields the same object.
        myPassViewModel = ViewModelProvider(this).get(MyPassViewModel::class.java)

        detailAdapter = BenefitsAdapter(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = detailAdapter

        myPassViewModel = ViewModelProvider(this).get(MyPassViewModel::class.java)

        // Observers are attached before the requests below start.
        observeViewModel()
        if (intent.hasExtra("CALLER")) {
            caller = intent.getStringExtra("CALLER")
            fromCaller = true
            // Caller mode loads the active subscription by the pass id; the !! throws if the
            // intent's pass has no id.
            myPassViewModel.loadActiveSubscription(
                myPassViewModel.requestCodeSubscriptionHistory,
                subscriptionPass.id!!)
            // Opens the payment screen with the current pass and the caller value, then logs the
            // purchase.
            binding.buyNow.setOnClickListener(View.OnClickListener {
                startActivity(
                    Intent(
                        this,
                        PaymentOptionActivity::class.java
                    ).putExtra(
                        "com.weldaria.oyerider.model.subscription",
                        subscriptionPass
                    ).putExtra("CALLER", caller)
                )
                clearEventParams()
                // toString on a null field stores the text "null" rather than skipping the key.
                eventParams[AnalyticsKeys.idKey()] = subscriptionPass.id.toString()
                eventParams[AnalyticsKeys.sellingPriceKey()] = subscriptionPass.selling_price.toString()
                eventParams[AnalyticsKeys.priceKey()] = subscriptionPass.price.toString()
                eventParams[AnalyticsKeys.moneySavedKey()] = subscriptionPass.money_saved.toString()
                analytics(this).trackEvent(AnalyticsEvents.buyFromCallerEvent(), eventParams)
            })
        } else {
            // The details are loaded by the pass id, while the buy-now check uses subscription_id;
            // both ids must be non-null or the !! throws.
            myPassViewModel.loadSubscriptionDetails(
                myPassViewModel.requestCodeRegions,
                subscriptionPass.id!!)
            myPassViewModel.buyNow(
                myPassViewModel.requestCodeSubscriptionDetails,
                subscriptionPass.subscription_id!!)
            binding.reorder.setOnClickListener(View.OnClickListener {
                // The id is overwritten with subscription_id before the pass goes to payment, so
                // the payment screen and the logged id both use subscription_id. The change stays
                // on the object for later clicks.
                subscriptionPass.id = subscriptionPass.subscription_id
                startActivity(
                    Intent(
                        this,
                        PaymentOptionActivity::class.java
                    ).putExtra(
                        "com.weldaria.oyerider.model.subscription",
                        subscriptionPass)
                )
                clearEventParams()
                eventParams[AnalyticsKeys.idKey()] = subscriptionPass.id!!.toString()
                eventParams[AnalyticsKeys.sellingPriceKey()] = subscriptionPass.selling_price.toString()
                eventParams[AnalyticsKeys.priceKey()] = subscriptionPass.price.toString()
                eventParams[AnalyticsKeys.moneySavedKey()] = subscriptionPass.money_saved.toString()
                eventParams[AnalyticsKeys.remainingRidesKey()] = subscriptionPass.remaining_rides.toString()
                eventParams[AnalyticsKeys.expiryKey()] = subscriptionPass.expiry.toString()
                analytics(this).trackEvent(AnalyticsEvents.buyPassEvent(), eventParams)
            })
        }
        // The screen view is logged once per onCreate, so it is logged again each time the
        // activity is created.
        analytics(this).trackScreen(AnalyticsScreens.passDetailScreenEvent())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen; the superclass result is still returned for
        // every item.
        if(item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
