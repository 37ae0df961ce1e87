/*
 * Shows a searchable list of metro stations fetched once from the rider API and filters it on the
 * device as the user types. onCreate sets up the toolbar, list and adapter, starts the fetch,
 * passes the "ARGS" extra to the adapter as its selected mode, and attaches the SearchView
 * listener. The fetch callback fills metroList and hands it to the adapter. After that, the
 * listener either shows metroList whole or builds filteredMetros from it using a case-insensitive
 * substring match.
 */
package com.weldaria.oyerider.activities

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.SearchMetroAdapter
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.binding.SearchProfileBinding
import com.weldaria.oyerider.model.Metro
import com.weldaria.oyerider.model.MetroResponse
import com.weldaria.oyerider.utils.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class SearchMetroStationActivity : AppCompatActivity() {
    private lateinit var binding: SearchProfileBinding
    private lateinit var toolbar: Toolbar
    private lateinit var profileSearchAdapter: SearchMetroAdapter
    private lateinit var searchView: SearchView
    /**
     * metroList holds every fetched station and is never filtered itself; filteredMetros is reused
     * and cleared at the start of each filterStations call.
     */
    private var metroList = ArrayList<Metro>()
    private var filteredMetros = ArrayList<Metro>()
    private val retrofitClient = RiderRetrofit.retrofit.create(RiderApi::class.java)
    /**
     * Stays -1 when the launching intent has no "ARGS" extra, and is passed to the adapter as is.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        profileSearchAdapter = SearchMetroAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = profileSearchAdapter

        fetchMetros()
        searchView = binding.searchView

        if (intent != null) {
            selectedPosition = intent.getIntExtra("ARGS", -1)
            profileSearchAdapter.setSelectedMode(selectedPosition)
        }

        // Set the searchable configuration
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Links the SearchView to the searchable metadata declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Keeps the query field always expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning true marks submit as handled, so pressing search does nothing beyond
                // the filtering already done while typing.
                return true
            }

            // Null text is ignored; empty text restores the full list, so clearing "GATE" shows
            // every station again.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null) {
                    if (newText.isNotEmpty()) {
                        // The query is uppercased with the same locale that filterStations uses on
                        // names, so "gate" and "Gate" give the same matches.
                        filterStations(newText.uppercase(Locale.getDefault()))
                    } else {
                        profileSearchAdapter.setMetros(metroList)
                        profileSearchAdapter.notifyDataSetChanged()
                    }
                }
                return true
            }
        })
    }

    private fun fetchMetros() {
        retrofitClient.getMetro().enqueue(object : Callback<MetroResponse> {
            override fun onResponse(
                call: Call<MetroResponse>?,
                response: Response<MetroResponse>?
            ) {
                // The progress bar is hidden on every outcome, including a null response.
                binding.progressBar.visibility = View.GONE
                if (response != null) {
                    if (response.isSuccessful) {
                        // When status is false, no stations are loaded and the server's message is
                        // shown instead.
                        if (response.body()!!.status) {
                            // Appends to metroList, which the adapter and the filter both read.
                            // Any text typed before the response arrives is re-applied.
                            metroList.addAll((response.body() as MetroResponse).metro)
                            binding.recyclerView.adapter?.notifyDataSetChanged()
                            profileSearchAdapter.setMetros(metroList)
                            val query = searchView.query
                            if (query.isNotEmpty()) {
                                filterStations(query.toString().uppercase(Locale.getDefault()))
                            }
                        } else {
                            showToast(this@SearchMetroStationActivity.baseContext, response.body()!!.message)
                            Toast.makeText(
                                this@SearchMetroStationActivity.baseContext,
                                "Status Error ${response.body()!!.message}",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Non-2xx HTTP responses show the generic server-failure string.
                        showToast(this@SearchMetroStationActivity.baseContext, this@SearchMetroStationActivity.getString(R.string.server_call_fail_error_message))
                    }
                }
            }

            // Reached on network or conversion errors; the list stays empty.
            override fun onFailure(call: Call<MetroResponse>?, t: Throwable?) {
                binding.progressBar.visibility = View.GONE
                showToast(this@SearchMetroStationActivity.baseContext, this@SearchMetroStationActivity.getString(R.string.server_call_fail_error_message))
            }
        })
    }

    /**
     * Scans metroList in order and keeps stations whose uppercased name contains the query
     * anywhere, so "GATE" matches both "NORTH GATE" and "GATE ROAD". If nothing matches, the
     * adapter gets an empty list.
     */
    private fun filterStations(query: String) {
        filteredMetros.clear()
        for (metro in metroList) {
            if (metro.name.uppercase(Locale.getDefault()).contains(query)) {
                filteredMetros.add(metro)
            }
        }
        profileSearchAdapter.setMetros(filteredMetros)
        profileSearchAdapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar up arrow is handled, and it closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return false
    }
}
