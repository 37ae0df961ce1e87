/*
 * Shows the invoice for one transaction from two JSON strings passed as the RIDER and TRANSACTION
 * intent extras, and logs analytics about it. onCreate binds the transaction first and the rider
 * second, and both write into the shared paramsMap, which the help link later sends with its
 * analytics event. The transaction's state chooses between the default look and a grey look with a
 * cross image. Tapping the help text opens an email built from the shown transaction fields.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.InvoiceBinding as ActivityInvoiceBinding
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.NavigationEvents
import org.json.JSONObject

class InvoiceActivity : AppCompatActivity() {

    private lateinit var riderDetails: JSONObject
    private lateinit var transactionDetail: JSONObject
    private lateinit var binding: ActivityInvoiceBinding
    /**
     * The keys name, mobile and email must exist, since org.json getString throws on a missing
     * key; the same values are also copied into paramsMap.
     */
    private fun bindRiderDetails(jsonObject: JSONObject) {
        binding.nameLabel.text = jsonObject.getString("name")
        binding.mobileNumberLabel.text = jsonObject.getString("mobile")
        binding.emailIdLabel.text = jsonObject.getString("email")

        //analytics data
        paramsMap[AnalyticsKeys.riderNameKey()] = jsonObject.getString("name")
        paramsMap[AnalyticsKeys.riderMobileKey()] = jsonObject.getString("mobile")
        paramsMap[AnalyticsKeys.riderEmailKey()] = jsonObject.getString("email")
    }

    private fun bindTransactionDetails(jsonObject: JSONObject) {
        binding.transactionTypeText.text = jsonObject.getString("name")
        binding.orderIdText.text = getString(R.string.order_id) + " : " + jsonObject.getString("order_id")
        binding.timeStampText.text = jsonObject.getString("created_at")
        binding.transactionAmountText.text = getString(R.string.rs) + " " + jsonObject.getString("amount")

        // State 5 gets grey backgrounds, black title text and the cross image; any other state
        // keeps the layout's look and only swaps the Up icon for the black arrow.
        if (jsonObject.getInt("state") != 5){
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24px_black)
        } else {
            binding.invoiceImage.setImageResource(R.drawable.ic_cancel_cross_white_fill)
            binding.greenBackground.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey_f2f2f2, null))
            binding.toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.grey_f2f2f2, null))
            binding.toolbar.setTitleTextColor(ResourcesCompat.getColor(resources, R.color.black_app, null))
        }

        //analytics data
        clearParamsMap()

        // paramsMap is cleared just above, so this method must run before bindRiderDetails or the
        // rider keys would be wiped.
        paramsMap[AnalyticsKeys.transactionTypeKey()] = jsonObject.getString("name")
        paramsMap[AnalyticsKeys.orderIdKey()] = jsonObject.getString("order_id")
        paramsMap[AnalyticsKeys.amountKey()] = jsonObject.getString("amount")
        paramsMap[AnalyticsKeys.stateKey()] = jsonObject.getInt("state").toString()
    }

    /**
     * Filled during onCreate and read later by the help click, so by the time a ticket is raised
     * it holds both transaction and rider fields.
     */
    private val paramsMap = HashMap<String, Any>()

    private fun clearParamsMap() = paramsMap.clear()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInvoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(getString(R.string.invoice))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Bind rider data
        riderDetails = JSONObject(intent.getStringExtra("RIDER"))
        transactionDetail = JSONObject(intent.getStringExtra("TRANSACTION"))
        // The transaction goes first because binding it clears paramsMap; rider details are added
        // afterwards by bindRiderDetails below.
        bindTransactionDetails(transactionDetail)

        // Set click listener on mobile number
        binding.needHelpText.setOnClickListener {
            // Prepare transaction details body
            val transactionDetailsBody = " Transaction type : ${binding.transactionTypeText.text} \n" +
                    "Order Id : ${binding.orderIdText.text} \n " +
                    "Created At : ${binding.timeStampText.text} \n" +
                    "Transaction Amt : ${binding.transactionAmountText.text} \n" +
                    "State : ${transactionDetail.getInt("state")}"
            // The body is built from the view texts at click time, so the order and amount lines
            // carry the label prefixes added in bindTransactionDetails; the subject adds the raw
            // order id.
            ToastUtils.sendEmail(this, "Ticket Acme Wallet+ Transaction" +
                    " - ${transactionDetail.getString("order_id")}", transactionDetailsBody)
            this.analytics.logEvent(AnalyticsEvents.invoiceTicketRaised(), paramsMap)
        }
        bindRiderDetails(riderDetails)
        // The open event is logged without parameters.
        this.analytics.logEvent(
            NavigationEvents.invoiceOpened()
        )
    }

    /**
     * Returns true for every item; only Up finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        if (id == android.R.id.home) {
            finish()
        }
        return true
    }
}
