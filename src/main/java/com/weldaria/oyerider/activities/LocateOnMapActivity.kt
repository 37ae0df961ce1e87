/*
 * Lets the rider choose a pickup or destination point by panning a map or tapping a nearby stand,
 * then returns the choice as a PickupStand in the activity result. A location fix centers the
 * camera, onCameraIdle asks SearchViewModel for stands around the map center, and the locateLive
 * observer then picks what the bottom of the screen shows. Each show method makes one of four
 * bottom panels visible and hides the others: stand details, address, destination stand list or
 * out of service. Confirming a stand returns it at once, while confirming a free address first
 * asks HomeViewModel for the address text and may carry a ride type chosen in the private ride
 * popup. The isDestination flag is read once from the intent and switches pins, texts, route
 * endpoints and analytics labels everywhere.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.maps.android.SphericalUtil
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.PresearchAdapter
import com.weldaria.oyerider.binding.LocateOnMapBinding
import com.weldaria.oyerider.callback.PositionItemClickListener
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.PickupStand
import com.weldaria.oyerider.model.map.LocateOnMapData
import com.weldaria.oyerider.model.map.OyeStands
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.AnalyticsEvents.Keys
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.LocationHelper
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.locationService
import com.weldaria.oyerider.viewmodel.HomeViewModel
import com.weldaria.oyerider.viewmodel.SearchViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Registers itself as the map, camera, marker, click and list item listener, so every user
 * interaction is routed into the overrides below.
 */
class LocateOnMapActivity : AppCompatActivity(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnCameraMoveStartedListener, View.OnClickListener, GoogleMap.OnMarkerClickListener, PositionItemClickListener {

    private lateinit var binding: LocateOnMapBinding
    /**
     * Null until onMapReady; every use is a null-checked call, so map work requested before the
     * map loads does nothing.
     */
    private var map: GoogleMap? = null

    /**
     * Request code for the location settings resolution dialog; onActivityResult compares against
     * it to retry ensureLocationReady, while permission requests use 111.
     */
    private val requestCode = 100
    /**
     * True in the change-destination flow; it decides pin art, the stand type sent to the server
     * (2 or 1), route endpoints and which confirm event is tracked.
     */
    private var isDestination = false

    private var bookRide: BookRideModel? = null
    private var viewModel: SearchViewModel? = null
    private var locateOnMapData: LocateOnMapData? = null
    /**
     * Last camera target seen by onCameraIdle; it is also the point sent for reverse geocoding and
     * returned as a free address.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    private var polyline: Polyline? = null
    private var selectedStand: OyeStands? = null
    private lateinit var presearchStandAdapter: PresearchAdapter
    private var progressDialog: ProgressDialog? = null
    /**
     * Passed as refreshStands on each nearby stands fetch; it starts as isDestination, is set back
     * to isDestination after each location fix and is cleared once the destination stand list has
     * been shown.
     */
    private var shouldRefreshStands = false
    /**
     * Makes showHeaderTooltip run only once per activity instance.
     */
    private var isHeaderShown = false
    /**
     * Stand marker currently drawn with the highlighted icon; it is reset to the plain icon when
     * another marker is tapped and set to null whenever the markers are rebuilt.
     */
    private var selectedMarker: Marker? = null

    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this)[HomeViewModel::class.java]
    }
    /**
     * Ride type picked in the private ride popup (1 for shared, 2 for private); null means the
     * address result is returned without a ride type.
     */
    private var rideTypeId : Int? = null
    /**
     * One map reused by every analytics event; each caller clears it and refills it right before
     * tracking.
     */
    private val params: HashMap<String, Any> = HashMap()
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread,
     * so the params filled inside launch are complete before the handler goes on.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LocateOnMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // shouldRefreshStands starts with the same value, so the first fetch in destination mode
        // asks for refreshed stands.
        isDestination = intent.getBooleanExtra(IntentKeys.changeDestinationFlow, false)
        shouldRefreshStands = isDestination
        // The cast requires every caller to pass a BookRideModel; a missing extra throws here.
        bookRide = intent.getSerializableExtra(IntentKeys.bookRideModel) as BookRideModel
        viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        // Observers are registered before anything can start a fetch, either onMapReady or a
        // button click.
        observeViewModel()
        observeRideApi()

        val standlocationMap = supportFragmentManager.
        findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs once the map has loaded; until then map stays null.
        standlocationMap.getMapAsync(this)
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        // Rotation and the compass are turned off, and the built-in my-location button is hidden
        // because fabCurrentLocation recenters instead.
        map?.uiSettings?.isZoomControlsEnabled = true
        map?.uiSettings?.isMapToolbarEnabled = false
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isCompassEnabled = false
        // Camera listeners drive the stand lookup: idle fetches stands for the new center, and the
        // start of a gesture shows the recenter button.
        map?.setOnCameraIdleListener(this)
        map?.setOnCameraMoveStartedListener(this)

        // Runs the permission, settings and location fix checks; an accepted fix moves the camera,
        // which ends in onCameraIdle.
        ensureLocationReady()


        updateCenterPin()
    }

    /**
     * Restores the plain icon on the previous marker, highlights the tapped one and shows the
     * stand at the index stored in its tag. Returning true consumes the tap, so the map skips its
     * default marker behavior. False is returned when there is no stand list or it is empty.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        selectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_oye_pin_white_yellow))
        locateOnMapData?.data?.oyeStands?.let {
            if (locateOnMapData?.data?.oyeStands?.size == 0) return false
            marker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_oye_pin_yellow))
            selectedMarker = marker
            // The tag is the stand index set in showOyeStandMarkers; for example the third marker
            // added carries tag 2 and opens it[2].
            val n = marker?.tag as Int
            showStandDetails(it[n])
            params.clear()
            // selectedStand was just set by showStandDetails, so the event describes the tapped
            // stand.
            coroutineScope.launch {
                params[Keys.nameKey()] = selectedStand?.name.toString()
                params[Keys.standLatitudeKey()] = selectedStand?.lat.toString()
                params[Keys.standLongitudeKey()] = selectedStand?.lon.toString()
                params[Keys.rideTypeKey()] = getRideTypeParam()
                analytics(this@LocateOnMapActivity)
                    .trackEventWithProperties(EventNames.standMarkerClicked(), params)
            }
            return true
        } ?: return false
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Reason 1 is REASON_GESTURE, so only a user drag shows the recenter button; camera moves
        // made by code leave it unchanged.
        if (reason == 1) {
            binding.fabCurrentLocation.visibility = View.VISIBLE
        }
    }

    /**
     * Runs each time the camera settles. A target equal to the last stored one returns early, so
     * the same point is not fetched or tracked twice.
     */
    override fun onCameraIdle() {
        if (latitude != null && longitude != null &&
            latitude == map?.cameraPosition?.target?.latitude &&
            longitude == map?.cameraPosition?.target?.longitude
        ) {
            return
        }
        latitude = map?.cameraPosition?.target?.latitude
        longitude = map?.cameraPosition?.target?.longitude
        // A coordinate of exactly 0.0 on either axis counts as no position and skips both the
        // fetch and the event.
        if (latitude != 0.0 && longitude != 0.0) {
            // Stand type 2 asks for destination stands and 1 for pickup stands. A pickup stand
            // with id 0 is sent as null. The string ride type goes through parseInt, which throws
            // NumberFormatException if it is not a whole number.
            viewModel?.fetchNearbyStands(
                currentLatitude = bookRide?.currentLatitude,
                currentLongitude = bookRide?.currentLongitude,
                latitude = map?.cameraPosition?.target?.latitude,
                longitude = map?.cameraPosition?.target?.longitude,
                type = (if (isDestination) 2 else 1).toShort(),
                pickupStandId = if (bookRide?.pickupStand != null && bookRide?.pickupStand!!.id != 0) {
                    bookRide?.pickupStand?.id
                } else null,
                rideTypeId = bookRide?.rideTypeId?.let { Integer.parseInt(it) },
                regionId = bookRide?.regionDetailsResponse?.id,
                refreshStands = shouldRefreshStands
            )
            params.clear()
            params[Keys.rideTypeKey()] = getRideTypeParam()
            params[Keys.latitudeKey()] = map?.cameraPosition?.target?.latitude.toString()
            params[Keys.longitudeKey()] = map?.cameraPosition?.target?.longitude.toString()
            analytics(this).trackEventWithProperties(EventNames.mapMoved(), params)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBackArrowTopHeader,
            R.id.ivBackArrow -> finish()
            binding.fabCurrentLocation.id -> {
                // recenter on the user's location
                ensureLocationReady()
                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.currentLocationClicked(), params)
                }
            }
            // Tapping the center pin shows the address panel without a title or description,
            // unless the last response was out of service (code 1).
            R.id.ivMarkerIcon -> {
                binding.ivMarkerTooltip.visibility = View.GONE
                if (locateOnMapData?.code != 1) {
                    updateAddressLayout(false)
                    params.clear()
                    coroutineScope.launch {
                        params[Keys.rideTypeKey()] = getRideTypeParam()
                        latitude?.let { params[Keys.latitudeKey()] = it }
                        longitude?.let { params[Keys.longitudeKey()] = it }
                        analytics(this@LocateOnMapActivity)
                            .trackEventWithProperties(EventNames.markerIconClicked(), params)
                    }
                }
            }
            R.id.btnConfirmAddress -> {
                // A failed response with code 2 whose data asks for the private ride popup, in a
                // booking with ride type 1, shows the popup instead; its buttons then repeat this
                // fetch with a ride type set.
                if (locateOnMapData?.status == false) {
                    if (locateOnMapData?.code == 2) {
                        if (locateOnMapData?.data?.showPrivateRidePopup == true) {
                            if (bookRide?.rideTypeId != null &&
                                Integer.parseInt(bookRide!!.rideTypeId!!) == 1
                            ) {
                                showPrivateRidePopup()
                                return
                            }
                        }
                    }
                }
                // Null here makes the address observer return a plain result without a ride type.
                rideTypeId = null
                ProgressDialog.dismissQuietly(progressDialog)
                // The previous dialog goes to dismissQuietly first, so progressDialog only ever
                // holds the latest one.
                progressDialog = ProgressDialog.createDialogWithMessage(
                    this,
                    "Please wait ", "Setting your location"
                )
                // Reverse geocodes the camera center as "lat,lng"; the answer arrives in
                // observeRideApi, which ends the activity on success.
                homeViewModel.fetchAddress(latLng = "$latitude,$longitude")

                params.clear()
                coroutineScope.launch {
                    params[Keys.sourceValueKey()] = Keys.sourceValue()
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    latitude?.let { params[Keys.latitudeKey()] = it }
                    longitude?.let { params[Keys.longitudeKey()] = it }

                    if (isDestination) {
                        analytics(this@LocateOnMapActivity)
                            .trackEventWithProperties(EventNames.destinationConfirmed(), params)
                    } else {
                        analytics(this@LocateOnMapActivity)
                            .trackEventWithProperties(EventNames.pickupConfirmed(), params)
                    }
                }

            }
            R.id.btnGetDirectionsAddress -> {
                // Directions to the camera center; nothing opens when a coordinate is null or no
                // app handles the intent.
                openGoogleNavigation(latitude, longitude)
                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    params[Keys.navigationLatitudeKey()] = latitude.toString()
                    params[Keys.navigationLongitudeKey()] = longitude.toString()
                    params[Keys.sourceValueKey()] = Keys.sourceValue()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.getDirectionsClicked(), params)
                }
            }
            R.id.btnGetDirectionsStandDetails -> {
                // Directions to the selected stand rather than to the camera center, tracked with
                // the stand source value.
                openGoogleNavigation(selectedStand?.lat, selectedStand?.lon)
                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    params[Keys.navigationLatitudeKey()] = selectedStand?.lat.toString()
                    params[Keys.navigationLongitudeKey()] = selectedStand?.lon.toString()
                    params[Keys.sourceValueKey()] = Keys.standSourceValue()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.getDirectionsClicked(), params)
                }
            }
            R.id.btnConfirmStandDetails -> {
                params.clear()
                coroutineScope.launch {
                    params[Keys.sourceValueKey()] = Keys.standSourceValue()
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    selectedStand?.name?.let { params[Keys.standNameKey()] = it }
                    selectedStand?.lat?.let { params[Keys.latitudeKey()] = it }
                    selectedStand?.lon?.let { params[Keys.longitudeKey()] = it }
                    if (isDestination) {
                        analytics(this@LocateOnMapActivity)
                            .trackEventWithProperties(EventNames.destinationConfirmed(), params)
                    } else {
                        analytics(this@LocateOnMapActivity)
                            .trackEventWithProperties(EventNames.pickupConfirmed(), params)
                    }
                }
                // A non-null stand id makes returnPickupStand mark the result as a known stand,
                // not a Google address.
                val name = selectedStand?.name
                val id = selectedStand?.id
                val lat = selectedStand?.lat
                returnPickupStand(name, id, lat = lat, lng = selectedStand?.lon)
            }
            R.id.ivMarkerTooltip -> {
                // The tooltip hides on tap, and the tap itself is tracked.
                binding.ivMarkerTooltip.visibility = View.GONE
                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.markerTooltipClicked(), params)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Any error code from SearchViewModel closes the progress dialog and shows a generic
        // toast; the code value is not read.
        viewModel?.getErrorCode()?.observe(this, Observer { error: Int? ->
            ProgressDialog.dismissQuietly(progressDialog)
            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
        })
        viewModel?.locateLive?.observe(this, Observer { locateModel: LocateOnMapData? ->
            locateOnMapData = locateModel
            // Success rebuilds the stand markers, then preselects stand 0 in pickup mode, shows
            // the header once and lists destination stands in destination mode. Each of the last
            // steps acts in only one mode, so one panel ends up visible.
            if (locateModel != null && locateModel.status) {
                showOyeStandMarkers()
                preSelectStand()
                showHeaderTooltip()
                showDestinationStands()
            } else {
                // On failure the code picks the panel: 1 is out of service, 2 is a plain address
                // at the center pin with the message as title and dragMarkerMsg as description,
                // and any other code only shows the message.
                when (locateModel!!.code) {
                    1 -> {
                        showOutOfService(locateModel.message, locateModel.data.dragMarkerMsg)
                        //Tracking
                        params.clear()
                        coroutineScope.launch {
                            params[Keys.rideTypeKey()] = getRideTypeParam()
                            latitude?.let { params[Keys.latitudeKey()] = it }
                            longitude?.let { params[Keys.longitudeKey()] = it }
                            analytics(this@LocateOnMapActivity)
                                .trackEventWithProperties(AnalyticsEvents.locationOutOfService(), params)
                        }
                    }
                    2 -> {
                        updateAddressLayout(true, locateModel.message,
                            locateModel.data.dragMarkerMsg)
                        //Tracking
                        params.clear()
                        coroutineScope.launch {
                            params[Keys.rideTypeKey()] = getRideTypeParam()
                            latitude?.let { params[Keys.latitudeKey()] = it }
                            longitude?.let { params[Keys.longitudeKey()] = it }
                            analytics(this@LocateOnMapActivity)
                                .trackEventWithProperties(AnalyticsEvents.locationAddressShown(), params)
                        }
                    }
                    else -> ToastUtils.showToast(this, locateModel.message)
                }
            }
        })
    }

    private fun observeRideApi() {
        //Error Observer
        homeViewModel.errorData.observe(this
        ) { ProgressDialog.dismissQuietly(progressDialog) }
        //Success Observer
        homeViewModel.addressData.observe(this
        ) { response: JSONObject? ->
            ProgressDialog.dismissQuietly(progressDialog)
            // optBoolean defaults to false, so a missing status counts as failure; getString
            // throws JSONException if "data" or "message" is absent.
            if (response!!.optBoolean("status", false)) {
                if (this.rideTypeId == null) {
                    returnPickupStand(
                        response.getString("data"),
                        isGoogle = true,
                        lat = latitude,
                        lng = longitude
                    )
                } else {
                    val pickupStand = PickupStand()
                    pickupStand.name = response.getString("data")
                    pickupStand.isGoogleAddress = true
                    pickupStand.lat = latitude
                    pickupStand.lon = longitude
                    val intent = Intent()
                    intent.putExtra(IntentKeys.dataExtra, pickupStand)
                    intent.putExtra("rideTypeId",this.rideTypeId)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } else {
                ToastUtils.showToast(this, response.getString("message"))
            }
        }
    }

    /**
     * Watches location results until one fix is good enough, then stops updates and centers the
     * map on it. The deadline is fixed when this is called; with a 10000 ms service timeout, fixes
     * worse than the required accuracy are accepted only after 10 s.
     */
    private fun requestSingleLocationUpdate() {
        val timeoutDeadline = System.currentTimeMillis() + locationService(this).timeoutMillis
        locationService(this).locationLiveData.observe(this, Observer<LocationResult?> { result ->
            val location = result?.locations?.get(result.locations.size - 1)
            // Only the newest location of a batch is checked for a mock provider; when mock
            // locations are not allowed, updates stop and the user is told to turn them off.
            if (location != null && location.isFromMockProvider && !locationService(this).isMockLocationEnabled) {
                stopLocationUpdates()
                ToastUtils.showToast(this, getString(R.string.turn_off_mock_gps))
                return@Observer
            }
            // Take the first valid location that is accurate enough, or any valid one once the deadline has passed
            for (loc in result!!.locations) {
                val goodAccuracy = loc.hasAccuracy() &&
                        loc.accuracy < locationService(this).accuracy
                val timedOut = System.currentTimeMillis() >= timeoutDeadline
                // Both coordinates must be above zero and the fix must report an accuracy, even
                // after the deadline.
                if (loc.latitude > 0 && loc.longitude > 0 && loc.hasAccuracy() && (goodAccuracy || timedOut)) {
                    stopLocationUpdates()
                    ToastUtils.logDebug("location - success locate on map",loc.latitude.toString()+","+loc.longitude.toString()+" acc: "+loc.accuracy)
                    binding.fabCurrentLocation.visibility = View.GONE
                    // A new fix restores the refresh flag, so the next destination fetch asks for
                    // fresh stands.
                    shouldRefreshStands = isDestination
                    // The fix becomes the rider's current position, used as the pickup route start
                    // and sent with every stand fetch.
                    bookRide?.currentLatitude = loc.latitude
                    bookRide?.currentLongitude = loc.longitude
                    // Moving the camera ends in onCameraIdle, which fetches stands for this point
                    // at zoom 16.
                    map?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                loc.latitude,
                                loc.longitude
                            ),
                            16f
                        )
                    )
                    findViewById<View>(R.id.mapTopBlueCover).visibility = View.GONE
                    // Only the first accepted fix is used; stopLocationUpdates has already removed
                    // this observer.
                    break
                }
            }
        })
    }

    /* ---------------------------------------------------------------------------
     * Navigation helpers
     * --------------------------------------------------------------------------*/

    private fun openGoogleNavigation(lat: Double?, lng: Double?) {
        if (lat == null || lng == null) return
        // mode=w asks for walking directions. setPackage limits the intent to Google Maps, and the
        // resolveActivity check skips startActivity when no app can take it, so the tap then does
        // nothing.
        val uri = Uri.parse("google.navigation:q=$lat,$lng&mode=w")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage("com.google.android.apps.maps")
        }
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Draws a dotted curved line between two points and replaces any previous line; any null
     * coordinate returns without drawing.
     */
    private fun drawRouteLine(
        startLatitude: Double?,
        startLongitude: Double?,
        endLatitude: Double?,
        endLongitude: Double?
    ) {
        if (startLatitude == null || startLongitude == null ||
            endLatitude == null || endLongitude == null
        ) {
            return
        }

        val start = LatLng(startLatitude, startLongitude)
        val end = LatLng(endLatitude, endLongitude)

        /* --- compute a quadratic‑Bézier control point --- */
        val distance = SphericalUtil.computeDistanceBetween(start, end)
        val mid = SphericalUtil.interpolate(start, end, 0.5)
        val offset = distance / 2.0
        // The control point sits half the straight distance from the midpoint, at a heading 90
        // degrees counterclockwise from the midpoint-to-start heading. For example, a start due
        // west of mid gives heading 270, bearing -180 and 360 - (-180) = 540, which is due south,
        // so the curve bows south.
        val bearing = 90.0 - SphericalUtil.computeHeading(mid, start)
        val controlPoint = SphericalUtil.computeOffset(mid, offset, 360.0 - bearing)

        /* --- build the curve --- */
        val options = PolylineOptions()
        // t steps by 0.05 from 0; each point is (1-t)^2*start + 2(1-t)t*control + t^2*end on raw
        // latitude and longitude, so t = 0.5 gives 0.25*start + 0.5*control + 0.25*end.
        var t = 0.0
        while (t <= 1.0) {
            val inv = 1 - t
            val lat = inv * inv * startLatitude +
                    2 * inv * t * controlPoint.latitude +
                    t * t * endLatitude
            val lng = inv * inv * startLongitude +
                    2 * inv * t * controlPoint.longitude +
                    t * t * endLongitude
            options.add(LatLng(lat, lng))
            t += 0.05
        }
        // Adding 0.05 again and again may not land exactly on 1.0, so the end point is appended to
        // make the line finish on the target.
        options.add(end)

        // Only one route line is kept on the map at a time.
        polyline?.remove()

        val dotted = listOf<PatternItem>(
            Gap(10f),    // gap
            Dash(10f)    // dash
        )

        // run returns addPolyline's result, so polyline stays null when the map is not ready;
        // geodesic is off because the curve points are already computed.
        polyline = map?.run {
            options.width(10f)
            options.color(ContextCompat.getColor(this@LocateOnMapActivity, R.color.blue_4177f6))
            options.pattern(dotted)
            options.geodesic(false)
            addPolyline(options)
        }
    }

    /* ---------------------------------------------------------------------------
     * Map marker & UI helpers
     * --------------------------------------------------------------------------*/

    private fun showOyeStandMarkers() {
        // Without a stand list the map is left untouched. Otherwise the map is cleared, which also
        // drops the route line and old markers, all four panels are hidden and one marker is added
        // per stand.
        locateOnMapData?.data?.oyeStands ?: return
        map?.clear()
        selectedMarker = null
        binding.layoutStandDetails.root.visibility = View.GONE
        binding.layoutAddress.root.visibility = View.GONE
        binding.layoutDestinationStands.root.visibility = View.GONE
        binding.layoutOutOfService.root.visibility = View.GONE

        val bounds = LatLngBounds.builder()
        for (i in 0 until locateOnMapData!!.data.oyeStands.size) {
            val markerOptions = MarkerOptions().apply {
                icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_oye_pin_white_yellow))
                position(LatLng(locateOnMapData!!.data.oyeStands[i].lat, locateOnMapData!!.data.oyeStands[i].lon))
            }
            val marker = map?.addMarker(markerOptions)
            // In pickup mode the first stand is highlighted, matching preSelectStand, which shows
            // details for the same stand 0. This branch needs latitude, longitude and the rider's
            // current coordinates to be non-null.
            if (!isDestination && i == 0) {
                selectedMarker = marker
                selectedMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_oye_pin_yellow))
                bounds.include(LatLng(latitude!!, longitude!!))
                bounds.include(LatLng(bookRide?.currentLatitude!!, bookRide?.currentLongitude!!))
            }
            // The index tag is how onMarkerClick finds the stand behind a tapped marker.
            marker?.setTag(i)
            bounds.include(LatLng(locateOnMapData!!.data.oyeStands[i].lat, locateOnMapData!!.data.oyeStands[i].lon))
        }
        map?.setOnMarkerClickListener(this)
    }


    /**
     * Only in pickup mode and only for a non-empty list: shows details for stand 0 and tracks it
     * as preselected. The !! on size throws if the stand list is null.
     */
    private fun preSelectStand() {
        if (!isDestination) {
            val count = locateOnMapData?.data?.oyeStands?.size!!
            if (count > 0) {
                val stand = locateOnMapData?.data?.oyeStands?.get(0)!!
                showStandDetails(stand)
                params.clear()
                coroutineScope.launch {
                    params[Keys.nameKey()] = selectedStand?.name.toString()
                    params[Keys.standLatitudeKey()] = selectedStand?.lat.toString()
                    params[Keys.standLongitudeKey()] = selectedStand?.lon.toString()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(AnalyticsEvents.standPreselected(), params)
                }
            }
        }
    }

    /**
     * Analytics value for the current flow, pickup or destination, sent as the ride type property
     * of nearly every event.
     */
    private fun getRideTypeParam(): String =
        if (isDestination) Keys.destinationValue() else Keys.pickupValue()

    /**
     * Stops service updates and detaches every observer this activity has on locationLiveData,
     * which ends the observer set up in requestSingleLocationUpdate.
     */
    private fun stopLocationUpdates() {
        locationService(this).stopLocationUpdates()
        locationService(this).locationLiveData.removeObservers(this)
    }

    /**
     * Three gated steps, each of which returns and is re-entered later: missing permission is
     * requested with code 111, disabled location asks for settings with code 100, and only then
     * the my-location layer is turned on and a single fix is awaited.
     */
    private fun ensureLocationReady() {
        if (!locationService(this).hasLocationPermission()) {
            PermissionHelper.requestLocationPermissionWithRationale(
                this,
                111
            )
            return
        }
        if (!locationService(this).isLocationEnabled()) {
            map?.isMyLocationEnabled = false
            requestLocationSettings()
            return
        }
        map?.setMyLocationEnabled(true)

        // The single fix observer is attached first, then updates are requested from the location
        // service.
        requestSingleLocationUpdate()
        locationService(this).requestLocationUpdates()
    }

    /**
     * Asks Play services whether the device settings meet LocationHelper's request; getResult
     * throws ApiException when they do not, and success re-enters ensureLocationReady.
     */
    private fun requestLocationSettings() {
        val request = LocationHelper.createLocationRequest()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())
        task.addOnCompleteListener { t ->
            try {
                t.getResult(ApiException::class.java)
                ensureLocationReady()
            } catch (e: ApiException) {
                // RESOLUTION_REQUIRED opens the system dialog, whose answer returns to
                // onActivityResult under requestCode; other status codes are dropped, failures to
                // show the dialog are ignored and other errors are only logged.
                if (e.statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        (e as ResolvableApiException).startResolutionForResult(
                            this@LocateOnMapActivity,
                            requestCode
                        )
                    } catch (ignored: Exception) {
                    }
                }
            } catch (ex: Throwable) {
                ToastUtils.logDebug("request gps on -home error", ex.toString())
            }
        }
    }

    /**
     * Sends the chosen point back as a PickupStand under IntentKeys.dataExtra with RESULT_OK and
     * finishes. A non-null id marks a known stand, which is never flagged as a Google address;
     * without an id the isGoogle argument decides.
     */
    private fun returnPickupStand(
        name: String?,
        id: Int? = null,
        isGoogle: Boolean = false,
        lat: Double?,
        lng: Double?
    ) {
        val stand = PickupStand()
        stand.name = name.toString()
        id?.let {
            stand.id = it
            stand.isGoogleAddress = false
        } ?: run { stand.isGoogleAddress = isGoogle }
        stand.lat = lat
        stand.lon = lng
        setResult(
            RESULT_OK,
            Intent().putExtra(IntentKeys.dataExtra, stand)
        )
        finish()
    }


    private fun showHeaderTooltip() {
        // Runs at most once per activity, since isHeaderShown is set at the end.
        if (isHeaderShown) return
        if (isDestination) {
            binding.tvHeaderMsg.text = locateOnMapData?.data?.destinationHeader?.title

            // Header and tooltip appear together only when the destination header exists and is
            // marked visible; the tooltip is hidden after 3 s in either case.
            if(locateOnMapData?.data?.destinationHeader != null && locateOnMapData?.data?.destinationHeader?.visibility == true)
            {
                binding.clHeader.visibility = View.VISIBLE
                binding.ivMarkerTooltip.visibility = View.VISIBLE
            }else
            {
                binding.clHeader.visibility = View.GONE
            }
            Handler().postDelayed({
                binding.ivMarkerTooltip.visibility = View.GONE
            }, 3000)
        } else {
            binding.tvHeaderMsg.text = locateOnMapData?.data?.pickupHeader?.title
            // The pickup header stays for timer seconds, 4 s by default, then slides away and the
            // tooltip shows for 3 s; for example a timer of 5 hides the header at 5000 ms and the
            // tooltip at 8000 ms.
            if(locateOnMapData?.data?.pickupHeader != null && locateOnMapData?.data?.pickupHeader?.visibility == true)
            {
                binding.clHeader.visibility=View.VISIBLE
                // after the header timer, slide the header away and show the tooltip for 3 s
                Handler().postDelayed({
                    hideHeader()
                    binding.ivMarkerTooltip.visibility = View.VISIBLE
                    Handler().postDelayed({
                        binding.ivMarkerTooltip.visibility = View.GONE
                    }, 3000)
                }, if (locateOnMapData?.data?.pickupHeader?.timer != null){
                    locateOnMapData?.data?.pickupHeader?.timer!!*1000
                }else{
                    4000
                }
                )
            }else{
                binding.clHeader.visibility = View.GONE
            }

        }


        isHeaderShown = true
    }

    private fun hideHeader() {
        // Acts only while the header is visible, so repeated calls from the panel methods do not
        // replay the slide animation.
        if (binding.clHeader.visibility == View.VISIBLE) {


            val slideUp: Animation =
                AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_out)


            binding.clHeader.startAnimation(slideUp)

            binding.clHeader.visibility = View.GONE
        }
    }

    /**
     * Shows the address panel for the camera center. isShow true fills the title and description
     * and gives the pin a 12 pixel top margin; false hides both texts and removes the margin.
     */
    private fun updateAddressLayout(isShow: Boolean, name: String? = null, desc: String? = null) {
        // Clearing the map removes the stand markers while the address panel is up.
        map?.clear()
        polyline?.remove()
        if (isShow) {
            binding.layoutAddress.tvAddress.text = name
            binding.layoutAddress.tvAddressDesc.text = desc

            binding.layoutAddress.tvAddress.visibility = View.VISIBLE
            binding.layoutAddress.tvAddressDesc.visibility = View.VISIBLE
            (binding.layoutAddress.ivMarkerAddress.
            layoutParams as ViewGroup.MarginLayoutParams).topMargin=12
        } else {
            (binding.layoutAddress.ivMarkerAddress.
            layoutParams as ViewGroup.MarginLayoutParams).topMargin=0
            binding.layoutAddress.tvAddress.visibility = View.GONE
            binding.layoutAddress.tvAddressDesc.visibility = View.GONE
        }

        if (isDestination) {
            binding.layoutAddress.ivMarkerAddress
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_destination_pin))
            binding.layoutAddress.tvThisIsYourMsgAddress.text =
                "This is your destination location"
            binding.layoutAddress.btnConfirmAddress
                .setText(getString(R.string.confirm_destination))
            binding.layoutAddress.btnGetDirectionsAddress.visibility = View.GONE
        } else {
            binding.layoutAddress.ivMarkerAddress
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pickup_pin))
            binding.layoutAddress.tvThisIsYourMsgAddress.text =
                "This is your pickup location"
            binding.layoutAddress.btnConfirmAddress
                .setText(getString(R.string.confirm_pickup))
            // In pickup mode a route is drawn from the rider's position to the center pin;
            // destination mode draws none and hides directions.
            drawRouteLine(
                bookRide?.currentLatitude,
                bookRide?.currentLongitude,
                latitude,
                longitude
            )
            binding.layoutAddress.btnGetDirectionsAddress.visibility = View.VISIBLE

        }
        // Hides the header and every other panel, so only the address panel stays visible.
        hideHeader()
        binding.layoutOutOfService.root.visibility = View.GONE
        binding.layoutStandDetails.root.visibility = View.GONE
        binding.layoutDestinationStands.root.visibility = View.GONE
        binding.layoutAddress.root.visibility = View.VISIBLE
    }

    private fun showOutOfService(name: String?, desc: String?) {
        // Unlike updateAddressLayout, this keeps the stand markers on the map and removes only the
        // route line.
        polyline?.remove()
        // The panel shows the destination pin or the pickup pin to match the flow.
        if (isDestination) {
            binding.layoutOutOfService.pickupPin.visibility = View.GONE
            binding.layoutOutOfService.destinationPin.visibility = View.VISIBLE
        } else {
            binding.layoutOutOfService.destinationPin.visibility = View.GONE
            binding.layoutOutOfService.pickupPin.visibility = View.VISIBLE
        }
        hideHeader()
        binding.layoutOutOfService.label.text = name
        binding.layoutOutOfService.description.text = desc
        binding.layoutStandDetails.root.visibility = View.GONE
        binding.layoutAddress.root.visibility = View.GONE
        binding.layoutDestinationStands.root.visibility = View.GONE
        binding.layoutOutOfService.root.visibility = View.VISIBLE
    }

    /**
     * Bottom sheet for choosing between a shared and a private ride. Either button dismisses it,
     * sets rideTypeId (1 for shared, 2 for private) and starts the same reverse geocoding as the
     * confirm button, so the address observer returns the ride type with the result.
     */
    private fun showPrivateRidePopup() {
        val dialog: BottomSheetDialog?
        dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.layout_private_ride_popup)
        dialog.window?.let {
            // design_bottom_sheet is the Material container view; making it transparent lets the
            // popup layout's own background show.
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }

        if(isDestination){
            dialog?.findViewById<ImageView?>(R.id.ivPin)?.setImageResource(R.drawable.ic_destination_pin_circular)
            dialog?.findViewById<TextView?>(R.id.tvYouCanSelectLabel)?.text=getString(R.string.private_ride_popup_destination_msg)
        }else{
            dialog?.findViewById<ImageView?>(R.id.ivPin)?.setImageResource(R.drawable.ic_pickup_pin_circular)
            dialog?.findViewById<TextView?>(R.id.tvYouCanSelectLabel)?.text=getString(R.string.private_ride_popup_pickup_msg)
        }
        dialog.setDismissWithAnimation(true)
        dialog.show()

        dialog?.findViewById<Button?>(R.id.btnNoSelectSharedRide)
            ?.setOnClickListener {
                dialog.dismiss()
                rideTypeId=1
                ProgressDialog.dismissQuietly(progressDialog)
                progressDialog = ProgressDialog.createDialogWithMessage(
                    this,
                    "Please wait ", "Setting your location"
                )
                homeViewModel.fetchAddress(latLng = "$latitude,$longitude")

                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.sharedRideSelected(), params)

                    // The map is cleared and refilled between the two events, which holds because
                    // the block runs inline on the main thread.
                    params.clear()
                    params[Keys.sourceValueKey()] = Keys.sourceValue()
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    latitude?.let { params[Keys.latitudeKey()] = it }
                    longitude?.let { params[Keys.longitudeKey()] = it }

                    if (isDestination) {
                        analytics(this@LocateOnMapActivity).trackEventWithProperties(EventNames.destinationConfirmed(), params)
                    } else {
                        analytics(this@LocateOnMapActivity).trackEventWithProperties(EventNames.pickupConfirmed(), params)
                    }
                }

            }

        dialog?.findViewById<Button?>(R.id.btnYesPrivateRide)
            ?.setOnClickListener {
                dialog.dismiss()
                rideTypeId=2
                ProgressDialog.dismissQuietly(progressDialog)
                progressDialog = ProgressDialog.createDialogWithMessage(
                    this,
                    "Please wait ", "Setting your location"
                )
                homeViewModel.fetchAddress(latLng = "$latitude,$longitude")

                params.clear()
                coroutineScope.launch {
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    analytics(this@LocateOnMapActivity)
                        .trackEventWithProperties(EventNames.privateRideSelected(), params)

                    params.clear()
                    params[Keys.sourceValueKey()] = Keys.sourceValue()
                    params[Keys.rideTypeKey()] = getRideTypeParam()
                    latitude?.let { params[Keys.latitudeKey()] = it }
                    longitude?.let { params[Keys.longitudeKey()] = it }

                    if (isDestination) {
                        analytics(this@LocateOnMapActivity).trackEventWithProperties(EventNames.destinationConfirmed(), params)
                    } else {
                        analytics(this@LocateOnMapActivity).trackEventWithProperties(EventNames.pickupConfirmed(), params)
                    }
                }

            }

        // The shown event is tracked as soon as the sheet is displayed, before any button press.
        params.clear()
        coroutineScope.launch {
            params[Keys.rideTypeKey()] = getRideTypeParam()
            analytics(this@LocateOnMapActivity).trackEventWithProperties(AnalyticsEvents.privateRidePopupShown(), params)
        }
    }

    /**
     * Sets selectedStand, which confirm, directions and analytics read later, fills the panel and
     * draws a route: from the camera center to the stand in destination mode, or from the rider's
     * position to the stand in pickup mode.
     */
    private fun showStandDetails(speedStand: OyeStands) {
        selectedStand = speedStand

        binding.layoutStandDetails.tvStandNameStandDetails.text = speedStand.name
        binding.layoutStandDetails.tvStandAddressStandDetails.text = speedStand.subName
        binding.layoutStandDetails.tvDistanceStandDetails.text = speedStand.distanceText

        if (isDestination) {
            binding.layoutStandDetails.btnConfirmStandDetails
                .setText(getString(R.string.confirm_destination))
            drawRouteLine(latitude, longitude, speedStand.lat, speedStand.lon)
            binding.layoutStandDetails.btnGetDirectionsStandDetails.visibility = View.GONE
        } else {
            binding.layoutStandDetails.btnConfirmStandDetails
                .setText(getString(R.string.confirm_pickup))
            drawRouteLine(
                bookRide?.currentLatitude,
                bookRide?.currentLongitude,
                speedStand.lat,
                speedStand.lon
            )
            binding.layoutStandDetails.btnGetDirectionsStandDetails.visibility = View.VISIBLE
        }
        hideHeader()
        binding.layoutOutOfService.root.visibility = View.GONE
        binding.layoutAddress.root.visibility = View.GONE
        binding.layoutDestinationStands.root.visibility = View.GONE
        binding.layoutStandDetails.root.visibility = View.VISIBLE
    }

    private fun showDestinationStands() {
        // Destination mode only. The adapter is created on first use and reused afterwards; a
        // missing or empty list hides the panel and leaves shouldRefreshStands as it was.
        if (!isDestination) return
        if (!this::presearchStandAdapter.isInitialized) {
            presearchStandAdapter = PresearchAdapter(this@LocateOnMapActivity)
            binding.layoutDestinationStands.standsList.adapter = presearchStandAdapter
        }
        val list: List<com.weldaria.oyerider.model.presearch.Data>? = locateOnMapData?.data?.destinationStandsData?.
        data
        if (list == null || list.isEmpty()) {
            binding.layoutDestinationStands.root.visibility = View.GONE
            return
        }
        val items = ArrayList<Any>()
        binding.layoutDestinationStands.selectDestination.text= locateOnMapData?.data?.destinationStandsData?.title!!
        for(i in locateOnMapData?.data?.destinationStandsData?.data!!){
            // The icon is the base URL joined straight to the icon path with no separator added,
            // and every item gets the list's shared background color and an empty frequency text.
            i.icon = "${locateOnMapData?.data?.s3BaseUrl}"+"${locateOnMapData?.data?.destinationStandsData?.icon}"
            i.frequencyText = ""
            i.backgroundColor = "${locateOnMapData?.data?.destinationStandsData?.backgroundColor}"
            items.add(i)
        }
        presearchStandAdapter.setItems(items, isDestination)
        // Once the list has been shown, later fetches stop asking for refreshed stands until a new
        // location fix arrives.
        shouldRefreshStands = false

        binding.layoutDestinationStands.root.visibility = View.VISIBLE
        binding.layoutStandDetails.root.visibility = View.GONE
        binding.layoutAddress.root.visibility = View.GONE
        binding.layoutOutOfService.root.visibility = View.GONE
    }

    /**
     * A destination stand from the list is refused when its id equals the booked pickup stand's
     * id; otherwise it is tracked and returned as a known stand. The cast requires the adapter to
     * pass presearch Data items.
     */
    override fun onItemClick(obj: Any, position: Int) {
        val stand = obj as com.weldaria.oyerider.model.presearch.Data
        if (bookRide?.pickupStand != null && bookRide?.pickupStand!!.id == stand.id) {
            ToastUtils.showToast(this, getString(R.string.error_destination_not_same))
            return
        }
        params.clear()
        params[Keys.nameKey()] = stand.name
        params[Keys.standLatitudeKey()] = stand.lat
        params[Keys.standLongitudeKey()] = stand.lon
        analytics(this@LocateOnMapActivity).trackEventWithProperties(EventNames.destinationStandSelected(), params)
        returnPickupStand(
            stand.name,
            stand.id,
            false,
            stand.lat,
            stand.lon
        )
    }

    override fun onDestroy() {
        // Stops updates and removes the location observer before the activity goes away.
        stopLocationUpdates()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 111 matches the request in ensureLocationReady; permission is read again from the
        // location service rather than from grantResults.
        if (requestCode == 111 && locationService(this).hasLocationPermission()) {
            ensureLocationReady()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the settings dialog retries; a refusal leaves location off.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            ensureLocationReady()
        }
    }

    /**
     * The fixed center pin shows the destination or pickup art for the current flow; onMapReady
     * calls this once.
     */
    private fun updateCenterPin() {
        if (isDestination) {
            binding.ivMarkerIcon.setImageResource(R.drawable.ic_destination_pin)
        } else {
            binding.ivMarkerIcon.setImageResource(R.drawable.ic_pickup_pin)
        }
    }
}
