/*
 * Lets the rider pick a new pickup or destination stand for an instant ride, reports the choice
 * back through EventBus and then closes. onCreate picks the mode from which intent extra is
 * present. In source mode the stand list comes straight from the RegionDetailsResponse in the
 * intent. In destination mode the list is fetched through DestinationStandsViewModel and filled in
 * by the observers set up in observeViewModels. Both modes share the 'Near You' list and its
 * adapter, and typing in the search box filters that list against the unfiltered copy kept in
 * destinationStands, while a tap on a row goes to onItemClick.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.PickupStandAdapter
import com.weldaria.oyerider.adapter.NearbyStandAdapter
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.events.EventBus
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.model.RegionDetailsResponse
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.DestinationStandsViewModel
import java.util.ArrayList

class InstantRideChangeStandActivity : AppCompatActivity(), ItemClickListener {
    /**
     * Region data from the intent; in destination mode only its id is used, as the region argument
     * of the fetch.
     */
    private var regionDetailsResponse: RegionDetailsResponse? = null
    private lateinit var searchStandViewModel: DestinationStandsViewModel
    private lateinit var nearByStandsAdapter: NearbyStandAdapter
    private lateinit var frequentlyVisitedStandsAdapter: PickupStandAdapter
    /**
     * Read only in source mode, where true shows insta stands instead of pickup stands.
     */
    private var instaStandAvailable: Boolean = false
    /**
     * Holds "SOURCE_STAND" or "DESTINATION_STAND", set in onCreate from whichever extra is found,
     * with source checked first; onItemClick uses it to choose the event key.
     */
    private lateinit var whichStand: String
    /**
     * Unfiltered stand list, kept so search can restore it. In source mode it holds the stands
     * taken from the intent.
     */
    private var destinationStands: ArrayList<PickupStand>? = null


    /**
     * Observes two LiveData streams: the stand response, which fills the lists, and errorCode,
     * which only shows a generic toast. Both hide the progress bar first, so it goes away
     * whichever reply arrives.
     */
    private fun observeViewModels() {
        searchStandViewModel.destinationStands
            .observe(this, Observer { destinationStandsResponse ->
                // Hide progress bar
                findViewById<ContentLoadingProgressBar>(R.id.clProgressBar).hide()
                // When status is false, the server's message is shown and no list is changed.
                if (destinationStandsResponse!!.status) {

                    // Set 'Near You' stands
                    if (destinationStandsResponse.destinationStands.size == 0) {
                        // An empty near-by list hides the section and leaves destinationStands as
                        // it was, so on a first load search stays a no-op.
                        setNearYouVisible(false)
                    } else {
                        // Stored alongside creating the adapter, so a non-null destinationStands
                        // here always comes with an initialised nearByStandsAdapter, which
                        // filterNearByStands relies on.
                        destinationStands = destinationStandsResponse.destinationStands

                        nearByStandsAdapter = NearbyStandAdapter(this)
                        findViewById<RecyclerView>(R.id.rvNearYouStands).adapter =
                            nearByStandsAdapter
                        findViewById<RecyclerView>(R.id.rvNearYouStands).layoutManager =
                            LinearLayoutManager(this)
                        nearByStandsAdapter.setStands(destinationStandsResponse.destinationStands)
                        setNearYouVisible(true)
                    }

                    // Set 'Frequently Visited' stands
                    if (destinationStandsResponse.frequentStands.size == 0) {
                        // Passing false hides nothing; the section keeps the visibility it has in
                        // the layout.
                        showFrequentlyVisited(false)
                    } else {
                        frequentlyVisitedStandsAdapter = PickupStandAdapter(this)
                        findViewById<RecyclerView>(R.id.rvFrequentlyVisited).adapter =
                            frequentlyVisitedStandsAdapter
                        findViewById<RecyclerView>(R.id.rvFrequentlyVisited).layoutManager =
                            LinearLayoutManager(this)
                        frequentlyVisitedStandsAdapter.setStands(destinationStandsResponse.frequentStands)
                        showFrequentlyVisited(true)
                    }
                } else {
                    // Failure case
                    ToastUtils.showToast(
                        this,
                        destinationStandsResponse.message
                    )
                }
            })
        // Listen for the error object
        searchStandViewModel.errorCode.observe(this, Observer {
            // Hide progress bar
            findViewById<ContentLoadingProgressBar>(R.id.clProgressBar).hide()
            ToastUtils.showToast(
                this,
                getString(R.string.something_went_wrong)
            )
        })
    }


    /**
     * Matches a case-insensitive substring against the full list, never the already filtered one,
     * so deleting characters widens the results again. For example, "ma" keeps "Main Gate" and
     * drops "Bus Depot".
     */
    private fun filterNearByStands(text: String) {
        // Do nothing if the destination stands are not loaded yet
        if (destinationStands == null) return
        /*
        Show all stands if text till now is empty
         */
        if (text.isEmpty()) {
            // Empty text restores the full list; this includes all-space input, because the
            // watcher trims it.
            nearByStandsAdapter.setStands(destinationStands)
            return
        } else {
            val filteredList = ArrayList<PickupStand>()
            for (stand in destinationStands!!) {
                val name: String = stand.name.lowercase()
                if (name.contains(text.lowercase())) {
                    filteredList.add(stand)
                }
            }
            nearByStandsAdapter.setStands(filteredList)
        }
    }


    /**
     * This method can only reveal the section; passing false leaves its current visibility
     * untouched.
     */
    private fun showFrequentlyVisited(show: Boolean) {
        // No need to do anything if should not show 'Frequently Visited' stands
        if (!show) {
            return
        } else {
            findViewById<ConstraintLayout>(R.id.clFrequentlyVisited).visibility = View.VISIBLE
        }
    }

    /**
     * Unlike showFrequentlyVisited, this also hides the section, using GONE so it takes no space.
     */
    private fun setNearYouVisible(show: Boolean) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.clNearYou).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.clNearYou).visibility = View.GONE

        }
    }

    /**
     * The clicked stand object is posted unchanged under a key chosen by whichStand, then the
     * keyboard is hidden and the activity finishes.
     */
    override fun onItemClick(`object`: Any) {
        /*
        Check which stand it is
         */
        when (whichStand) {
            "SOURCE_STAND" -> {
                EventBus
                    .getInstance()
                    .post("CHANGE SOURCE STAND", `object`)

                ToastUtils.hideKeyboard(this)
                finish()
            }

            "DESTINATION_STAND" ->{
                EventBus
                    .getInstance()
                    .post("CHANGE DESTINATION STAND", `object`)
                ToastUtils.hideKeyboard(this)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instant_ride_change_stand)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The view model is created and observed before any fetch is started.
        searchStandViewModel =
            ViewModelProvider(this).get(DestinationStandsViewModel::class.java)
        // Bind to the view model for updates
        observeViewModels()
        //Show progress
        findViewById<ContentLoadingProgressBar>(R.id.clProgressBar).show()
        //if intent has source stand...like change sourcestand
        if (intent?.hasExtra("SOURCE_STAND")!!) {
            whichStand = "SOURCE_STAND"

            // The cast expects a RegionDetailsResponse serialized under the same key that selected
            // this mode.
            regionDetailsResponse = intent.getSerializableExtra("SOURCE_STAND") as RegionDetailsResponse
            instaStandAvailable = intent.getBooleanExtra("INSTA_STAND_AVAILABLE",false)
            ToastUtils.log("insta available--change stand instant ride ", "" + instaStandAvailable)

            findViewById<EditText>(R.id.etSearchText).setHint(getString(R.string.search_pickup_stand))

            //hide progress
            findViewById<ContentLoadingProgressBar>(R.id.clProgressBar).hide()

            //do not show frequently visited stands

            showFrequentlyVisited(false)

            //recyclerview layout manager
            findViewById<RecyclerView>(R.id.rvNearYouStands).layoutManager =
                LinearLayoutManager(this)

            // The adapter is set here directly because no fetch happens in this mode, which is
            // also why the progress bar shown above is hidden at once.
            nearByStandsAdapter = NearbyStandAdapter(this)
            findViewById<RecyclerView>(R.id.rvNearYouStands).adapter = nearByStandsAdapter

            //showing insta stands if available, else showing pickup stands
            if (instaStandAvailable){
                // A copy is stored as the search baseline, so filtering never alters the list the
                // intent delivered.
                destinationStands = ArrayList(regionDetailsResponse!!.instaStands)
                nearByStandsAdapter.setStands(regionDetailsResponse!!.instaStands)
            }
            else{
                // If pickupStands is null, the list stays empty and destinationStands stays null,
                // so search does nothing.
                if(regionDetailsResponse!!.pickupStands!=null)
                {destinationStands = regionDetailsResponse!!.pickupStands?.let { ArrayList<PickupStand>(it) }
                nearByStandsAdapter.setStands(regionDetailsResponse!!.pickupStands)}

            }
            setNearYouVisible(true)

        } else if (intent?.hasExtra("DESTINATION_STAND")!!) {

            whichStand = "DESTINATION_STAND"
            //getting pick stand Id
            var pickupStandId = intent.getStringExtra("PICKUP_STAND_ID")
            findViewById<EditText>(R.id.etSearchText).setHint(getString(R.string.search_destination_stand))

            regionDetailsResponse =
                intent.getSerializableExtra("DESTINATION_STAND") as RegionDetailsResponse
            if(intent?.hasExtra("RESERVE_SEAT_FLOW")!!)
            {
                var reserveFlow = intent.getBooleanExtra("RESERVE_SEAT_FLOW",false)}


            // PICKUP_STAND_ID must be in the intent. The region id is sent as a string, and the
            // lists appear only once the observer receives the reply.
            searchStandViewModel.fetchDestinationStands(searchStandViewModel.standsCode,pickupStandId!!,"${regionDetailsResponse!!.id}")
        }






        // Registered in both modes. afterTextChanged trims the text, so leading and trailing
        // spaces never affect the match.
        findViewById<EditText>(R.id.etSearchText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val enteredText = s.toString().trim()
                filterNearByStands(enteredText)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }

        })
    }

    /**
     * Returns true for every item, so every selection counts as handled, but only Up closes the
     * screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        if (id == android.R.id.home) {
            finish()
        }
        return true
    }


}
