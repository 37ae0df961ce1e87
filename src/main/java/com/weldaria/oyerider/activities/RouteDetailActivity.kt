/*
 * Lists the stands of either a region or a route, chosen by which intent extra is present. A
 * regionId extra is checked first and loads stands through loadOyeStand, whose typed result
 * arrives on oyeStand. A routeId extra instead fetches route details, whose JSON arrives on
 * routeDetailsJson, and enables a directions button that passes the driver and pickup coordinates
 * to TrackDriverActivity. Both paths set totalStands and call invalidateOptionsMenu, so
 * onCreateOptionsMenu runs again and labels its item with the count. A request failure only hides
 * the progress bar and shows a generic toast.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.StandAdapter
import com.weldaria.oyerider.binding.RouteDetailsBinding
import com.weldaria.oyerider.model.Stand
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.viewmodel.RideViewModel
import org.json.JSONObject

class RouteDetailActivity : AppCompatActivity() {

    private lateinit var binding: RouteDetailsBinding
    /**
     * Kept as text for the menu title; null until a response succeeds, so the first menu build
     * leaves the item title as inflated.
     */
    private var totalStands: String? = null
    private var bookRideNumber: String? = null
    private lateinit var homeViewModel: RideViewModel
    private lateinit var routesAdapter: StandAdapter
    /**
     * Backs the adapter only on the route path; the region path hands the response's own list to
     * its adapter.
     */
    private val stands: ArrayList<Stand> = ArrayList()
    /**
     * Set only when the regionId extra is present; otherwise it stays at -1.
     */
    private var regionId: Int = -1
    private var routeId: String? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var driverId: String? = null
    private var pickupStandLat: String? = null
    private var pickupStandLon: String? = null

    private fun observeHomeViewModel() {
        homeViewModel.requestFailure.observe(this, Observer {
            binding.progressBar.hide()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        })
        homeViewModel.routeDetailsJson.observe(this, Observer {
            binding.progressBar.hide()
            if (it!!.getBoolean("status")) {
                binding.recyclerView.visibility = View.VISIBLE
                // For example, a "data" array of 3 entries gives "3", and the menu later reads "3
                // Stands".
                totalStands = it.getJSONArray("data").length().toString()
                val jsonArray = it.getJSONArray("data")
                stands.clear()
                for (i in 0 until jsonArray.length()) {
                    val stand = Stand()
                    // Each entry must be a JSON object with "name" and "id"; a missing key makes
                    // getString or getInt throw.
                    stand.name = (jsonArray[i] as JSONObject).getString("name")
                    stand.id = (jsonArray[i] as JSONObject).getInt("id")
                    // The list is refilled from each response, and a new adapter is built over it.
                    stands.add(stand)
                }
                routesAdapter = StandAdapter(stands)
                layoutManager = LinearLayoutManager(this)
                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.adapter = routesAdapter
                invalidateOptionsMenu()

            } else {
                ToastUtils.showToast(this, it.getString("message"))
            }
        })
        // The region path hides directionsLayout; the directions button for the route path is
        // getDirectionsLayout.
        homeViewModel.oyeStand.observe(this, Observer {
            if (it!!.status) {
                binding.progressBar.hide()
                binding.recyclerView.visibility = View.VISIBLE
                binding.directionsLayout.visibility = View.GONE
                bookRideNumber = it.bookRideNumber
                totalStands = it.stands.size.toString()

                routesAdapter = StandAdapter(it.stands)
                layoutManager = LinearLayoutManager(this)
                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.adapter = routesAdapter

                invalidateOptionsMenu()

            } else {
                binding.progressBar.hide()
                ToastUtils.showToast(this, it.message)
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RouteDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(getString(R.string.route_details))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)
        observeHomeViewModel()


        if (intent.hasExtra("com.weldaria.oyerider.regionId")) {
            // Read through get and cast, so an extra stored as anything but an Int throws
            // ClassCastException here.
            regionId = intent.extras!!.get("com.weldaria.oyerider.regionId") as Int
            homeViewModel.loadOyeStand(homeViewModel.regionCode, regionId.toString())
        }else if(intent.hasExtra("com.weldaria.oyerider.routeId")) {
            routeId = intent.getStringExtra("com.weldaria.oyerider.routeId")
            pickupStandLat = intent.getStringExtra("PICKUP_STAND_LAT")
            pickupStandLon = intent.getStringExtra("PICKUP_STAND_LON")
            driverId = intent.getStringExtra("driverId")
            // This call passes reasonCode while the region path passes regionCode; both come from
            // the view model.
            homeViewModel.fetchRouteDetails(homeViewModel.reasonCode, routeId!!)
            binding.getDirectionsLayout.visibility = View.VISIBLE
            // The coordinates and driver id were read once from the starting intent and are
            // forwarded as they are, null included.
            binding.getDirectionsLayout.setOnClickListener {
                val intent = Intent(this, TrackDriverActivity::class.java)
                intent.putExtra("driverId", driverId)
                intent.putExtra("PICKUP_STAND_LAT", pickupStandLat)
                intent.putExtra("PICKUP_STAND_LON", pickupStandLon)
                startActivity(intent)
            }
        }
    }

    /**
     * Runs when the menu is first built and again after each invalidateOptionsMenu call.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_route_details, menu)
        val item = menu?.findItem(R.id.tvStands)
        totalStands?.let {
            item?.let { item1 ->
                item1.title = "$it Stands"
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the home button is handled here; all items, home included, still go to the superclass
     * handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
