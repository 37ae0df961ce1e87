/*
 * Shows the cancel reasons passed in the launching intent and returns the ones the rider picked.
 * The adapter reports each selection through its click listener, which replaces selectedReasons
 * with the list it passes. The cancel button either shows a toast when nothing is selected or
 * sends that list back as RESULT_OK under the same extra key and finishes.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.CancelReasonAdapter
import com.weldaria.oyerider.binding.CancelRideBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.CancelRideReasonResponse
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvent

class CancelRideActivity : AppCompatActivity() {

    private lateinit var binding: CancelRideBinding
    /**
     * Holds the latest selection from the adapter and starts empty, so pressing cancel before any
     * pick shows the please-select toast.
     */
    var selectedReasons = arrayListOf<CancelRideReasonResponse.CancelRideReason>()

    private val analyticParams = HashMap<String?, String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CancelRideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        analytics(this).logEvent(ScreenEvent.cancelRide())

        val cancelRideReasons =
            intent.getSerializableExtra(IntentKeys.dataExtra) as ArrayList<CancelRideReasonResponse.CancelRideReason>


        val cancelReasonAdapter = CancelReasonAdapter(object : ItemClickListener {
            override fun onItemClick(obj: Any) {
                selectedReasons = obj as ArrayList<CancelRideReasonResponse.CancelRideReason>
            }
        })

        binding.recyclerView.adapter = cancelReasonAdapter
        cancelReasonAdapter.setReasons(cancelRideReasons)


        // Closing this way sets no result, so the caller gets the default canceled result.
        binding.ivClose.setOnClickListener { finish() }

        binding.btnCancelRide.setOnClickListener {

            if (selectedReasons.isEmpty()) {
                ToastUtils.showToast(this@CancelRideActivity, getString(R.string.please_select_reason))
                return@setOnClickListener
            }

            val intent = Intent()
            intent.putExtra(IntentKeys.dataExtra, selectedReasons)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
