/*
 * Shows a map that tracks a driver against a pickup point, in one of two modes chosen by intent
 * extras. With a "bookingId" extra it signs in to a named Firebase app using a stored custom
 * token. It then listens on that booking's database node, moving one driver marker and closing the
 * screen when the booking state ends. With a "driverId" extra it asks a view model for a single
 * location, then draws pickup and driver markers joined by a line and fits the camera to both. The
 * map fragment stays hidden behind a progress bar until a path delivers. Marker code needs
 * googleMap and bitmapDescriptor, which onMapReady sets.
 */
package com.weldaria.oyerider.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.weldaria.oyerider.R
import com.weldaria.oyerider.model.FirebaseBookingModel
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.viewmodel.DriverLocationViewModel

import org.json.JSONObject

import java.util.HashMap

class TrackDriverActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mapFragment: SupportMapFragment
    private lateinit var driverLocationViewModel: DriverLocationViewModel
    private lateinit var googleMap: GoogleMap
    private lateinit var bitmapDescriptor: BitmapDescriptor
    private lateinit var firebaseApp: FirebaseApp
    private lateinit var firebaseDatabase: FirebaseDatabase
    private lateinit var valueEventListener: ValueEventListener

    private lateinit var databaseReference: DatabaseReference
    /**
     * Set only in booking mode; setupDatabaseListener dereferences it with !!, so that listener is
     * attached only after the extra check has passed.
     */
    private var bookingId: String? = null
    private var driverId: String? = null
    /**
     * Pickup point; both values 0.0 means addPickupMarker draws nothing. Booking mode reads them
     * as double extras, driver mode parses string extras.
     */
    private var pickupLat: Double = 0.0
    private var pickupLon: Double = 0.0
    /**
     * Filled only from a successful view-model result; the booking mode reads driver positions
     * straight from each snapshot instead.
     */
    private var driverLat: Double = 0.0
    private var driverLon: Double = 0.0
    /**
     * Created on the first usable snapshot and then moved in place, so the booking mode keeps a
     * single driver marker.
     */
    private var driverMarker: Marker? = null

    /**
     * Chooses the vehicle icon in updateMarkerIcon; it stays 0 when no extra or result supplies
     * it.
     */
    private var transportTypeId: Int = 0
    
    // Cache of looked-up views
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map on first use; a miss falls back to findViewById and stores only non-null
     * views, so an id absent from the layout is searched again on every call.
     */
    private fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!![resId] ?: findViewById<View>(resId)?.also {
            viewCache!![resId] = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_driver)
        setSupportActionBar(getCachedView(R.id.toolbar) as Toolbar?)
        supportActionBar?.title = getString(R.string.track_driver)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Show progress bar
        (getCachedView(R.id.clProgressBar) as ContentLoadingProgressBar).show()

        // Initialize map fragment, hidden until data arrives
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map stays hidden until setupDatabaseListener or the view-model observer shows it
        // again.
        supportFragmentManager.beginTransaction().hide(mapFragment)
            .commit()
        // onMapReady arrives later, so nothing in onCreate may touch googleMap.
        mapFragment.getMapAsync(this)

        /*
         * Receiving data (bookingId, pickupLat, pickupLon)
         * from intent to show event changes based on this bookingID
         * in the Firebase database
         * */
        if (intent.hasExtra("bookingId")) {
            // Sign-in completes on the main thread after onCreate returns, so bookingId below is
            // assigned before setupDatabaseListener reads it.
            authenticateFirebase()
            bookingId = intent.getStringExtra("bookingId")
            pickupLat = intent.getDoubleExtra("PICKUP_STAND_LAT", 0.0)
            pickupLon = intent.getDoubleExtra("PICKUP_STAND_LON", 0.0)
            transportTypeId = intent.getIntExtra("transportTypeId", 0)
        }

        // If both extras are present both modes run, and the string pickup extras below overwrite
        // the double ones read above.
        if (intent.hasExtra("driverId")) {
            driverLocationViewModel =
                ViewModelProvider(this).get(DriverLocationViewModel::class.java)
            observeViewModel()
            driverId = intent.getStringExtra("driverId")
            pickupLat = intent.getStringExtra("PICKUP_STAND_LAT")?.toDouble() ?: 0.0
            pickupLon = intent.getStringExtra("PICKUP_STAND_LON")?.toDouble() ?: 0.0

            (getCachedView(R.id.clProgressBar) as ContentLoadingProgressBar).show()
            // The result comes back through the observers that observeViewModel registered just
            // above.
            driverLocationViewModel.fetchDriverLocation(
                driverLocationViewModel.getUserId(), driverId!!
            )
        }
    }

    /**
     * Hides most map controls, turns on the my-location layer when either location permission is
     * held, and otherwise asks for one. It then draws the pickup marker and sets the initial
     * driver icon.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap!!
        this.googleMap.uiSettings.isZoomControlsEnabled = true
        this.googleMap.uiSettings.isCompassEnabled = false
        this.googleMap.uiSettings.isMyLocationButtonEnabled = false
        this.googleMap.uiSettings.isMapToolbarEnabled = false
        // Coarse permission alone is enough to enable the my-location layer.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            this.googleMap.isMyLocationEnabled = true
        }

        // Request location permission if not granted
        requestLocationPermission()
        
        // Add pickup marker if coordinates are available
        addPickupMarker()
        
        // Update marker icon based on transport type
        updateMarkerIcon()
    }

    /*
    * Listen firebase database when this activity created
    * and removed database listener when this activity
    * destroyed as well
    * */
    private fun setupDatabaseListener() {
        // Reuses the app instance that authenticateFirebase already fetched under the same name.
        if (!::firebaseApp.isInitialized) {
            firebaseApp = FirebaseApp.getInstance("FIREBASE_APP_RELEASE")
        }
        firebaseDatabase = FirebaseDatabase.getInstance(firebaseApp)
        // Listens to the node booking/<bookingId>; every change delivers the whole booking
        // snapshot.
        databaseReference = firebaseDatabase.reference.child("booking").child(bookingId!!)

        // Remove any previous listener before adding a new one
        removeValueListener()

        ToastUtils.log("firebase listener added Track Driver", "true")
        
        // Create listener and store reference for cleanup
        valueEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            // Order of checks: drop if not resumed, drop zero coordinates, close on ending states,
            // drop missing coordinates, then create or move the driver marker.
            override fun onDataChange(snapshot: DataSnapshot) {
                ToastUtils.log("lifecycle state trackdriver ", lifecycle.currentState.toString())
                // Only handle updates while the activity is resumed
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    // Updates that arrive while paused are dropped, not queued; the marker catches
                    // up only on the next change after resuming.
                    return
                }
                
                ToastUtils.log("Booking Id Data track driver", snapshot.key.toString())
                val firebaseBookingModel = snapshot.getValue(
                    FirebaseBookingModel::class.java
                )

                // To avoid location (0,0) in Google Maps
                if ((firebaseBookingModel?.driverLat != null) && firebaseBookingModel.driverLat == 0.0) {
                    // A single zero coordinate is enough to skip, e.g. (28.6, 0.0) is dropped.
                    // Because this check comes first, a snapshot with a zero coordinate and an
                    // ending state does not close the screen.
                    return
                }
                if ((firebaseBookingModel?.driverLon != null) && firebaseBookingModel.driverLon == 0.0) {
                    return
                }

                // Booking cancelled
                if (firebaseBookingModel?.state?.toInt() == 5 || firebaseBookingModel?.state?.toInt() == 8 || firebaseBookingModel?.state?.toInt() == 11 || firebaseBookingModel?.state?.toInt() == 7) {
                    // Any of the state values 5, 7, 8 or 11 ends tracking here.
                    ToastUtils.showToast(this@TrackDriverActivity, getString(R.string.booking_cancelled))
                    // Detaching first stops more snapshots reaching the finishing activity;
                    // onDestroy detaches again, which only repeats the removal.
                    removeValueListener()  // Remove listener before finishing
                    finish()
                    return
                }
                // A booking without driver coordinates yet draws nothing and waits for the next
                // change.
                if (firebaseBookingModel?.driverLat == null || firebaseBookingModel?.driverLon == null) {
                    return
                }
                
                // Only the first position moves the camera, to zoom 16; later updates just move
                // the marker, leaving the user's pan and zoom alone.
                if (driverMarker == null) {
                    driverMarker = googleMap.addMarker(
                        MarkerOptions().position(
                            LatLng(firebaseBookingModel?.driverLat!!,
                            firebaseBookingModel.driverLon!!))
                            .icon(bitmapDescriptor))
                    googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(firebaseBookingModel.driverLat!!,
                            firebaseBookingModel.driverLon!!), 16f))
                } else {
                    driverMarker?.position = LatLng(
                        firebaseBookingModel?.driverLat!!, firebaseBookingModel.driverLon!!)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                ToastUtils.log("firbase oncancelled", databaseError.toString())
            }
        })

        (getCachedView(R.id.clProgressBar) as ContentLoadingProgressBar).hide()
        // The map is shown right after the listener is attached, without waiting for data; if
        // state is already saved, the transaction is skipped and the map stays hidden.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss()
        }
    }
    
    /**
     * Does nothing if no listener was ever attached; databaseReference is set in the same method
     * before valueEventListener, so it is ready whenever this removes.
     */
    private fun removeValueListener() {
        if (::valueEventListener.isInitialized) {
            ToastUtils.log("firebase listener removed Track Driver", "true")
            databaseReference.removeEventListener(valueEventListener)
        }
    }

    /**
     * Skips only when both values are zero, so (0.0, 77.2) is still drawn.
     */
    private fun addPickupMarker() {
        if (pickupLat != 0.0 || pickupLon != 0.0) {
            googleMap.addMarker(
                MarkerOptions()
                    .position(LatLng(pickupLat, pickupLon))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_point_marker))
            )
        }
    }

    /**
     * Sign-in uses the token kept in SessionPrefs; the database listener is attached only after it
     * succeeds.
     */
    private fun authenticateFirebase() {
        if (!::firebaseApp.isInitialized) {
            firebaseApp = FirebaseApp.getInstance("FIREBASE_APP_RELEASE")
        }
        val mAuth = FirebaseAuth.getInstance(firebaseApp)
        mAuth.signInWithCustomToken(SessionPrefs.getFirebaseAuthToken())
            .addOnCompleteListener { task ->
                ToastUtils.log("firebase auth", task.isSuccessful.toString())
                // The activity may finish before sign-in completes; attaching a listener or
                // showing a toast then is skipped.
                if (isDestroyed) return@addOnCompleteListener
                if (task.isSuccessful) {
                    setupDatabaseListener()
                } else {
                    ToastUtils.showToast(this@TrackDriverActivity, "Firebase Authentication failed")
                }
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 111 is the code passed to PermissionHelper in requestLocationPermission; one granted
        // permission is enough, and the map may not be ready yet.
        if (requestCode == 111 && grantResults.any { it == PackageManager.PERMISSION_GRANTED } && ::googleMap.isInitialized)
            googleMap.isMyLocationEnabled = true
    }

    private fun requestLocationPermission() {
        // Asks only when both fine and coarse are missing, the exact opposite of the condition in
        // onMapReady.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            PermissionHelper.requestLocationPermissions(
                this, 111
            )
        }
    }

    /**
     * Each call adds a new line and two new markers without removing earlier ones; the camera is
     * then fitted to the box holding both points.
     */
    private fun fitMapBounds() {
        val builder = LatLngBounds.Builder()
        builder.include(LatLng(pickupLat, pickupLon))
        builder.include(LatLng(driverLat, driverLon))

        googleMap.addPolyline(
            PolylineOptions()
                .add(
                    LatLng(pickupLat, pickupLon),
                    LatLng(driverLat, driverLon)
                )
        )
        googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(pickupLat, pickupLon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_point_marker))
        )
        googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(driverLat, driverLon))
                .icon(bitmapDescriptor)
        )

        // The padding is based on screen width, e.g. 1080 px wide gives (1080 × 0.12).toInt() =
        // 129 px on every side, and the bounds use the full screen size rather than the map view's
        // size.
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding = (width * 0.12).toInt() // offset from edges of the map 12% of screen

        val cu: CameraUpdate =
            CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, padding)
        googleMap.animateCamera(cu)
    }

    private fun observeViewModel() {
        // Any error hides the progress bar and shows a generic message; the map stays hidden.
        driverLocationViewModel.getErrorLiveData().observe(
            this
        ) {
            (getCachedView(R.id.clProgressBar) as ContentLoadingProgressBar).hide()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        }

        driverLocationViewModel.getDriverLocationLiveData().observe(
            this
        ) { result: JSONObject? ->
            (getCachedView(R.id.clProgressBar) as ContentLoadingProgressBar).hide()
            val jsonObject = result!!
            // "status" must be present; on true, "transportTypeId", "lat" and "lon" are also read,
            // and a missing key makes org.json throw JSONException.
            if (jsonObject.getBoolean("status")) {
                transportTypeId = jsonObject.getInt("transportTypeId")
                driverLat = jsonObject.getDouble("lat")
                driverLon = jsonObject.getDouble("lon")

                // The icon is chosen first because fitMapBounds draws the driver marker with
                // bitmapDescriptor.
                updateMarkerIcon()
                fitMapBoundsPublic()

                if (!supportFragmentManager.isStateSaved) {
                    supportFragmentManager.beginTransaction().show(mapFragment).commitAllowingStateLoss()
                }
            } else {
                ToastUtils.showToast(this, jsonObject.getString("message"))
            }
        }
    }

    /**
     * Public entry to fitMapBounds; inside this class only the view-model observer calls it.
     */
    fun fitMapBoundsPublic() {
        fitMapBounds()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation detaches the listener and finishes, then still passes the item to the
            // superclass.
            android.R.id.home -> {
                removeValueListener()  // Remove listener before finishing
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes directly without calling the superclass, so back always closes this screen after
     * detaching the listener.
     */
    override fun onBackPressed() {
        removeValueListener()  // Remove listener before going back
        finish()
    }
    
    override fun onDestroy() {
        removeValueListener()  // Remove listener
        super.onDestroy()
    }

    private fun updateMarkerIcon() {
        // Types 1 and 2 get their own icons; any other value gets the default marker, and the
        // driver marker code reads it.
        if (transportTypeId != 0) {
            // Called from onMapReady and after a driver-mode result, so a new type affects only
            // markers drawn later; markers already placed keep their icon.
            when (transportTypeId.toString()) {
                "1" -> bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(R.drawable.erick_shared_map)

                "2" -> bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(R.drawable.auto_shared_map)

                else -> bitmapDescriptor = BitmapDescriptorFactory.defaultMarker()
            }
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.defaultMarker()
        }
    }
}
