package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.PromocodeAdapter
import com.weldaria.oyerider.binding.ActivityPromocodeBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PromocodeResponse
import com.weldaria.oyerider.utils.showMessage
import com.weldaria.oyerider.viewmodel.RideOfferViewModel

/**
 * Activity for managing and displaying available promocodes for a ride.
 * Users can view both enabled and disabled promocodes, and select an enabled promocode to apply.
 */
class PromocodeActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPromocodeBinding
    private lateinit var promocodeViewModel: RideOfferViewModel
    private lateinit var bookRideModel: BookRideModel

    /**
     * Called when the activity is first created.
     * Initializes the UI, sets up the ViewModel, and observes promocode data.
     *
     * @param savedInstanceState Bundle containing the activity's saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPromocodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.offers_for_you)

        // Check if the intent contains SerializableExtra data
        if (intent.getSerializableExtra("BOOK_RIDE") != null) {
            // bookRideModel is lateinit and only set here, so a missing BOOK_RIDE extra makes the
            // validatePromocode call below throw.
            bookRideModel = intent.getSerializableExtra("BOOK_RIDE") as BookRideModel
        }

        // Initialize ViewModel
        promocodeViewModel = ViewModelProvider(this)[RideOfferViewModel::class.java]

        // Observers are attached before the request is sent. A RIDE_MODE of -1, or no RIDE_MODE
        // extra, is sent as null.
        observeViewModel()
        // Request the promocodes from the ViewModel
        promocodeViewModel.validatePromocode(
            promocodeViewModel.requestCodePromocode,
            bookRideModel,
            intent.getIntExtra("RIDE_MODE", -1).takeIf { it != -1 }
        )
    }

    /**
     * Observes the ViewModel's LiveData for errors and promocode results.
     *
     * Shows an error message on failure, and updates the UI with fetched data.
     */
    private fun observeViewModel() {
        // Observe error request codes
        promocodeViewModel.errorRequestCode.observe(this) {
            binding.progressBar.visibility = View.GONE
            showMessage(getString(R.string.something_went_wrong))
        }

        // Observe the promocode result
        promocodeViewModel.promocodeResult.observe(this) {
            binding.progressBar.visibility = View.GONE
            // A null result or a null status throws here. When status is false, only the progress
            // bar changes.
            if (it?.status!!) {
                setupEnabledList(it.enabled)
                setupDisabledList(it.disabled)
                // Counts come from the raw list sizes, so an empty list hides its section even
                // though its setup returned early.
                updateCounts(it.enabled.size, it.disabled.size)
            }
        }
    }

    /**
     * Sets up the disabled promocodes list in the UI.
     *
     * @param list The list of disabled promocodes.
     */
    private fun setupDisabledList(list: ArrayList<PromocodeResponse.Promocode>) {
        // Check if the list is empty before setting up the RecyclerView
        if (list.isNullOrEmpty()) return

        // Disabled codes get no click listener, so only enabled codes can be returned through
        // setResult.
        val adapter = PromocodeAdapter(null)
        binding.rvDisabledPromocodes.layoutManager = LinearLayoutManager(this)
        binding.rvDisabledPromocodes.adapter = adapter
        adapter.updatePromocodes(list, false)
    }

    /**
     * Sets up the enabled promocodes list in the UI.
     * Allows users to click on a promocode to use it.
     *
     * @param list The list of enabled promocodes.
     */
    private fun setupEnabledList(list: ArrayList<PromocodeResponse.Promocode>) {
        // Check if the list is empty before setting up the RecyclerView
        if (list.isNullOrEmpty()) return

        val adapter = PromocodeAdapter(object : ItemClickListener {
            override fun onItemClick(obj: Any) {
                val resultIntent = Intent().apply {
                    // The adapter must pass a Promocode to onItemClick, or this cast throws.
                    putExtra("PROMOCODE", obj as PromocodeResponse.Promocode)
                }
                // The caller reads the chosen code from the PROMOCODE extra of this RESULT_OK
                // intent.
                setResult(RESULT_OK, resultIntent)
                finish() // Close the activity and send data back
            }
        })
        binding.rvEnabledPromocode.layoutManager = LinearLayoutManager(this)
        binding.rvEnabledPromocode.adapter = adapter
        adapter.updatePromocodes(list, true)
    }

    /**
     * Updates the visibility of the UI based on the number of enabled and disabled promocodes.
     * If no promocodes are available, it displays the no-promocode message.
     *
     * @param enabledCount The number of enabled promocodes.
     * @param disabledCount The number of disabled promocodes.
     */
    private fun updateCounts(
        enabledCount: Int,
        disabledCount: Int
    ) {
        // Net effect: each section is shown only when its count is above zero, and the
        // no-promocode message only when both counts are zero. Example: 2 enabled and 0 disabled
        // shows the enabled header and list and hides both the disabled section and the message.
        if (enabledCount == 0 && disabledCount == 0) {
            // Hide both enabled and disabled sections if both lists are empty
            binding.tvEnabledPromocode.visibility = View.GONE
            binding.rvEnabledPromocode.visibility = View.GONE
            binding.clDisabledPromoParent.visibility = View.GONE
            binding.tvNoPromocodeMsg.visibility = View.VISIBLE
        } else {
            // Show both sections and hide the no-promocode message
            binding.tvEnabledPromocode.visibility = View.VISIBLE
            binding.rvEnabledPromocode.visibility = View.VISIBLE
            binding.clDisabledPromoParent.visibility = View.VISIBLE
            binding.tvNoPromocodeMsg.visibility = View.GONE
        }

        // These per-section checks override the visibility set above.
        if (enabledCount == 0) {
            // Hide the text view and recycler view if enabled list is empty
            binding.tvEnabledPromocode.visibility = View.GONE
            binding.rvEnabledPromocode.visibility = View.GONE
        } else {
            // Show the text view and recycler view if enabled list has content
            binding.tvEnabledPromocode.visibility = View.VISIBLE
            binding.rvEnabledPromocode.visibility = View.VISIBLE
        }

        if (disabledCount == 0) {
            // Hide the disabled section if disabled list is empty
            binding.clDisabledPromoParent.visibility = View.GONE
        } else {
            // Show the disabled section if disabled list has content
            binding.clDisabledPromoParent.visibility = View.VISIBLE
        }
    }

    /**
     * Handles toolbar option item selections, such as the back button.
     *
     * @param item The selected menu item.
     * @return Always true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) finish()
        // Returns true for every item, so no menu selection reaches the superclass.
        return true
    }

    /**
     * Handles click events; the close button finishes the activity.
     *
     * @param v The clicked view.
     */
    override fun onClick(v: View?) {
        // Only the close button is handled, and other views are ignored.
        when(v?.id){
            R.id.ivClose->{
                finish()
            }
        }
    }
}
