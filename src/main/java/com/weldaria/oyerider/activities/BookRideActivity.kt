/*
 * Runs the ride-booking screen for the pickup and destination carried in a serialized
 * BookRideModel. Before booking it shows the fare, seat, payment mode, coupon and banner, and the
 * user's choices are written back into that same model, which is then sent with every fare, seat
 * and booking request. Confirming checks location permission and settings, waits for a usable
 * location fix, sends the booking, and then follows the Realtime Database node for the returned
 * booking id. That node's state either finishes the screen or returns the user to seat selection.
 * A Handler timeout closes the screen if no finishing state arrives in time. Teardown
 * (removeBookingListener, cancelPendingTimeout, resetRippleAnimation) is repeated on every exit
 * path so no callback outlives the booking attempt.
 */
package com.weldaria.oyerider.activities

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.BookRideBinding
import com.weldaria.oyerider.model.BannersResponse
import com.weldaria.oyerider.model.BookRideBanner
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.FirebaseBookingModel
import com.weldaria.oyerider.model.PaymentModeResponse
import com.weldaria.oyerider.model.PromocodeResponse
import com.weldaria.oyerider.model.SeatFareResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.FloaterClickListener
import com.weldaria.oyerider.utils.LocationHelper
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.ProgressDialog
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.locationService
import com.weldaria.oyerider.viewmodel.BookRideViewModel
import com.weldaria.oyerider.viewmodel.HomeViewModel
import com.weldaria.oyerider.viewmodel.RideViewModel

/**
 * The activity is its own click listener for the seat-selection views wired in setupViews, and its
 * own map callback for the map fragment requested in onCreate.
 */
class BookRideActivity : AppCompatActivity(), View.OnClickListener, OnMapReadyCallback {

    private lateinit var binding: BookRideBinding
    /**
     * Assigned in onCreate from the "BOOK_RIDE" extra. Fare, seat, payment, coupon, booking-id and
     * coordinate changes are written into this one object. It is handed unchanged to fetchFare,
     * confirmBooking and the child activities, so its fields at the moment of each call make up
     * that request.
     */
    private lateinit var bookRideModel: BookRideModel
    private lateinit var bookRideViewModel: BookRideViewModel
    private lateinit var commonViewModel: HomeViewModel

    /**
     * Stays null until onMapReady runs. Map calls use safe calls, so marker or camera work
     * attempted before that point does nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Holds at most one pending-state sheet. Every button that closes the sheet sets this back to
     * null.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Looked up lazily by name in both Firebase methods and then kept for reuse.
     */
    private var firebaseApp: FirebaseApp? = null
    private lateinit var firebaseDatabase: FirebaseDatabase
    /**
     * Only setupFirebaseListener assigns this, and only before it sets valueEventListener. A
     * non-null listener therefore always means this reference is initialized.
     */
    private lateinit var databaseReference: DatabaseReference
    private var valueEventListener: ValueEventListener? = null
    /**
     * Set from the successful confirmBooking response and used as the child key under "booking".
     */
    private var bookingId: String? = null
    private var countdownTimer: ProgressDialog? = null
    /**
     * Created by startPendingTimeout and nulled by cancelPendingTimeout. While it is non-null, a
     * delayed finish of the screen may still be queued.
     */
    private var handler: Handler? = null

    /**
     * Both animators are non-null only between startRippleAnimation and the next
     * resetRippleAnimation.
     */
    private var scaleYAnimator: ObjectAnimator? = null
    private var scaleXAnimator: ObjectAnimator? = null

    /**
     * Request codes that onActivityResult uses to tell the payment-mode, promocode and
     * location-settings results apart.
     */
    private val requestCodePaymentMode = 1
    private val requestCodePromocode = 2
    private var requestCodeLocation: Int = 100
    /**
     * One map shared by all analytics calls. Each tracking path calls clearEventParams first, so
     * keys from an earlier event are not sent again.
     */
    private var eventParams: HashMap<String, Any> = HashMap()

    /**
     * Created on first access. observeViewModels subscribes to its LiveData, and
     * signInWithFirebaseToken asks it for rider details when no token is stored.
     */
    private val activityViewModel: RideViewModel by lazy {
        ViewModelProvider(this).get(RideViewModel::class.java)
    }

    /**
     * Signs in to the named Firebase app with the stored token;
     * without a token the rider details are fetched first.
     * */
    private fun signInWithFirebaseToken() {
        // FirebaseApp.getInstance(name) throws IllegalStateException if no app with this name has
        // been initialized.
        if (firebaseApp == null)
            firebaseApp = FirebaseApp.getInstance("FIREBASE_APP_RELEASE")

        val firebaseAuth = FirebaseAuth.getInstance(firebaseApp!!)
        // With no stored token, the rider details are requested instead. The riderDetail observer
        // stores the returned token and calls this method again, which then goes on to sign in.
        if (SessionPrefs.getFirebaseAuthToken() == null) {
            activityViewModel.loadRiderDetail(activityViewModel.profileCode)
            return
        }

        val authCredential = SessionPrefs.getFirebaseAuthToken()
        authCredential?.let {
            // Only a successful custom-token sign-in attaches the booking listener.
            firebaseAuth.signInWithCustomToken(authCredential).addOnCompleteListener {
                if (it.isSuccessful)
                    setupFirebaseListener()

                // A failed sign-in is not retried; the pending timeout started with the booking
                // still closes the screen.
            }
        }
    }

    /**
     * Attaches a value listener to booking/<bookingId>. bookingId must already be set, which the
     * confirmBooking observer does before calling this; a null id would become the literal child
     * "null". A call from onCancelled's re-sign-in path replaces the previous listener rather than
     * adding a second one.
     */
    private fun setupFirebaseListener() {
        if (firebaseApp == null)
            firebaseApp = FirebaseApp.getInstance("FIREBASE_APP_RELEASE")

        firebaseDatabase = FirebaseDatabase.getInstance(firebaseApp!!)

        // This runs before databaseReference and valueEventListener are overwritten, so
        // removeBookingListener detaches the previous listener from its own path.
        removeBookingListener()

        // For example, booking id "B1" gives the path booking/B1.
        databaseReference = firebaseDatabase.reference.child("booking").child(bookingId.toString())

        valueEventListener = object : ValueEventListener {
            // A Firebase value listener receives the current value once when it is attached, and
            // again after every change to the node.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val firebaseBookingModel = dataSnapshot.getValue(FirebaseBookingModel::class.java)
                firebaseBookingModel?.let {
                    // A missing state gives null and is ignored. A snapshot that does not map to
                    // FirebaseBookingModel gives null and is ignored.
                    handleRideState(it.state?.toInt(), false, it)
                }
            }

            // A cancelled listener, for example when read access is refused, triggers a fresh
            // sign-in. A successful sign-in re-runs setupFirebaseListener.
            override fun onCancelled(error: DatabaseError) {
                signInWithFirebaseToken()
            }
        }
        databaseReference.addValueEventListener(valueEventListener!!)
    }

    private fun clearEventParams() {
        eventParams.clear()
    }

    /**
     * Maps the numeric booking state to the screen. State 1 keeps the screen open in an allocating
     * view. States 2, 3, 4, 5, 7, 8, 9 and 11 tear down the booking and finish. States 6, 10 and
     * 12 tear down and show the high-demand sheet so the user can try again. Any other number, a
     * null state, or pendingStateError = true changes nothing. The only calls shown pass false.
     */
    private fun handleRideState(state : Int?, pendingStateError: Boolean, firebaseBookingModel: FirebaseBookingModel?) {

        // Clearing first means each analytics event carries only the keys added in its own branch.
        clearEventParams()
        ToastUtils.logDebug("state -ui", state.toString())
        if (state != null) {
            // Exceptions from view updates or analytics inside the branches are logged here and
            // not rethrown out of the database callback.
            try {
                if (!pendingStateError) {
                when (state){
                    // The only non-final state: the listener and the timeout stay active, and the
                    // floater switches to a shimmering "Allocating driver" panel with the footer
                    // hidden.
                    1 -> {
                        countdownTimer?.let { ProgressDialog.dismissQuietly(it) }
                        binding.floaterSeatBinding.shimmerLayout.startShimmer()
                        binding.floaterSeatBinding.secondaryLabel.text = "Allocating driver for you.."
                        binding.floaterSeatBinding.footerLayout.visibility = View.GONE
                        binding.floaterSeatBinding.contentLayout.visibility = View.VISIBLE
                        binding.floaterSeatBinding.root.visibility = View.VISIBLE
                        binding.floaterSeatBinding.shimmerLayout.visibility = View.VISIBLE
                        analytics(this@BookRideActivity).trackWithParams(
                                AnalyticsEvents.EventNames.driverAllocating,
                                eventParams
                        )
                    }
                    // finish() only schedules the activity's end, so the analytics call after it
                    // still runs.
                    2 -> {
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        finish()
                        analytics(this@BookRideActivity).trackWithParams(
                                AnalyticsEvents.EventNames.rideAccepted,
                                eventParams
                        )
                    }
                    // Same teardown as state 2, without an analytics event.
                    3, 4 -> {
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        finish()
                    }
                    5, 7, 8, 9, 11 -> {
                        countdownTimer?.let { ProgressDialog.dismissQuietly(it) }
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        finish()
                    }
                    // After this teardown, no listener or timeout is left. The sheet's Okay and
                    // close buttons bring back seat selection, so the user can confirm again and
                    // start a new booking.
                    6 -> {
                        countdownTimer?.let { ProgressDialog.dismissQuietly(it) }
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        val message = getString(R.string.we_are_currently_facing_high_demand)
                        showPendingStateSheet(message, false)
                        // The booking id is included so the event can be matched to the failed
                        // booking.
                        eventParams[AnalyticsEvents.AnalyticsKeys.bookingId] = bookingId.toString()
                        analytics(this@BookRideActivity).trackWithParams( AnalyticsEvents.EventNames.highDemandOnState6,
                                eventParams
                        )
                    }
                    10 -> {
                        countdownTimer?.let { ProgressDialog.dismissQuietly(it) }
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        val message = getString(R.string.we_are_currently_facing_high_demand)
                        showPendingStateSheet(message, false)
                        // bookRideModel.bookingId and the bookingId field are set from the same
                        // response, so either holds the same id here.
                        eventParams[AnalyticsEvents.AnalyticsKeys.bookingId] = bookRideModel.bookingId
                        analytics(this@BookRideActivity).trackWithParams(AnalyticsEvents.EventNames.highDemandOnState10,
                                eventParams
                        )
                    }
                    12 -> {
                        countdownTimer?.let { ProgressDialog.dismissQuietly(it) }
                        cancelPendingTimeout()
                        removeBookingListener()
                        resetRippleAnimation()
                        val message = getString(R.string.we_are_currently_facing_high_demand)
                        showPendingStateSheet(message, false)
                        eventParams[AnalyticsEvents.AnalyticsKeys.bookingId] = bookingId.toString()
                        analytics(this@BookRideActivity).trackWithParams(AnalyticsEvents.EventNames.highDemandOnState12,
                                eventParams
                        )
                    }
                }
            }
        } catch (ex: Exception) {
                ToastUtils.logDebug("exception update activer ride ui" , ex.toString())
            }
        }
    }
    /**
     * Called only from the camera-animation finish callback in onMapReady, and only while the
     * activity is resumed. It hides the grey overlay, places start and end markers, and fits the
     * camera to both points.
     */
    private fun addMapMarkers() {
        try {
            binding.flGreyedLayout.visibility = View.GONE
            val startIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_start_point_marker)
            // The outer try sends any failure to Crashlytics, including a null stand coordinate
            // hit by the !! operators, instead of crashing.
            val endIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point_marker)

            if (startIcon != null && endIcon != null) {
                googleMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                bookRideModel.pickupStand!!.lat!!,
                                bookRideModel.pickupStand!!.lon!!
                            )
                        )
                        .icon(startIcon)
                )
                googleMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                bookRideModel.destinationStand!!.lat!!,
                                bookRideModel.destinationStand!!.lon!!
                            )
                        )
                        .icon(endIcon)
                )

                // Including both stands means both markers fit on screen. Identical pickup and
                // destination give bounds that are a single point.
                val builder = LatLngBounds.Builder()
                builder.include(LatLng(bookRideModel.pickupStand!!.lat!!, bookRideModel.pickupStand!!.lon!!))
                builder.include(
                    LatLng(
                        bookRideModel.destinationStand!!.lat!!,
                        bookRideModel.destinationStand!!.lon!!
                    )
                )
                try {
                    // The padding is 150 pixels on each edge. newLatLngBounds without a size
                    // throws if the map view has not been laid out yet, and this inner catch only
                    // logs that case.
                    googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))
                } catch (ex: Exception) {
                    ToastUtils.logDebug("camera animate - exception", ex.toString())
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("addMarker Exception - bookride")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Needs bookRideModel to be assigned already, with a non-null paymentMode, regionId and
     * regionDetailsResponse and at least one fareDetails entry; the !! operators throw otherwise.
     * It wires the click listeners, shows the default fare, and starts the seat and banner
     * requests.
     */
    private fun setupViews() {
        bookRideViewModel = ViewModelProvider(this).get(BookRideViewModel::class.java)
        commonViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        // Subscribes to the results of the seat and banner requests started further down.
        observeViewModels()

        binding.ivBack.setOnClickListener(this)

        binding.selectSeatBinding.seat.setOnClickListener(this)
        binding.selectSeatBinding.actualFare.setOnClickListener(this)
        binding.selectSeatBinding.totalFare.setOnClickListener(this)
        binding.selectSeatBinding.fareInfoIcon.setOnClickListener(this)
        binding.selectSeatBinding.applyCouponText.setOnClickListener(this)
        binding.selectSeatBinding.promoCodeValue.setOnClickListener(this)
        binding.selectSeatBinding.applyCouponIcon.setOnClickListener(this)
        binding.selectSeatBinding.paymentMode.setOnClickListener(this)
        binding.selectSeatBinding.confirmRide.setOnClickListener(this)
        binding.selectSeatBinding.findNearby.setOnClickListener(this)

        // The raw mode string is shown first, and updatePaymentModeUi then replaces it for the
        // four modes it knows. Any other mode keeps the raw text.
        binding.selectSeatBinding.paymentMode.text = bookRideModel.paymentMode!!.mode
        updatePaymentModeUi(bookRideModel.paymentMode!!.mode)

        // A rideTypeId of "2" gets a seat label with no picker arrow. Integer.parseInt throws
        // NumberFormatException on a non-numeric id.
        if (bookRideModel.rideTypeId != null && Integer.parseInt(bookRideModel.rideTypeId!!) == 2) {
            binding.selectSeatBinding.seat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            binding.selectSeatBinding.seat.text = getString(R.string.private_seat)
        }else
            binding.selectSeatBinding.seat.text = getString(R.string.one_seat)
        // The first fare entry is the default selection, and its count becomes the selected seat
        // count that showSeatPicker later turns into an index.
        bookRideModel.fareSelected = bookRideModel.fareDetails!![0]
        bookRideModel.seatSelectedCount = bookRideModel.fareDetails!![0].count.toString()
        bindFareDetails(bookRideModel.fareSelected!!)

        val versionCode = bookRideViewModel.codeSeats
        // The result arrives through the seats observer, which fills seatsListResponse and
        // seatsCountList for the picker.
        bookRideViewModel.fetchSeats(versionCode, bookRideModel.regionId!!, bookRideModel.transportationId, bookRideModel.rideTypeId.toString())
        val endPoint = commonViewModel.okCode
        commonViewModel.fetchBanners(endPoint, "BOOKING_FLOATER", "COVID-19", bookRideModel.regionId)

        // When bookingType is present it is read at indexes 0 and 1, so it needs at least two
        // entries. Entry 0 controls confirmRide and entry 1 controls findNearby. Each is shown
        // with its name only when its active value converts to 1.
        if(bookRideModel.regionDetailsResponse!!.bookingType != null) {
            if (bookRideModel.regionDetailsResponse!!.bookingType!![0].active?.toInt() == 1) {
                binding.selectSeatBinding.confirmRide.text = bookRideModel.regionDetailsResponse!!.bookingType!![0].name
                binding.selectSeatBinding.confirmRide.visibility = View.VISIBLE
            } else {
                binding.selectSeatBinding.confirmRide.visibility = View.GONE
            }

            if (bookRideModel.regionDetailsResponse!!.bookingType!![1].active?.toInt() == 1) {
                binding.selectSeatBinding.findNearby.text = bookRideModel.regionDetailsResponse!!.bookingType!![1].name
                binding.selectSeatBinding.findNearby.visibility = View.VISIBLE
            } else {
                binding.selectSeatBinding.findNearby.visibility = View.GONE
            }

            // When exactly one button is visible, it gets the standalone black background and the
            // divider is hidden. Two visible buttons, or none, keep the layout's own styling.
            if (binding.selectSeatBinding.confirmRide.visibility == View.VISIBLE && binding.selectSeatBinding.findNearby.visibility == View.GONE) {
                binding.selectSeatBinding.confirmRide.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_black_1919_round_4dp, null)
                binding.selectSeatBinding.dividerView.visibility = View.GONE
            } else if (binding.selectSeatBinding.findNearby.visibility == View.VISIBLE && binding.selectSeatBinding.confirmRide.visibility == View.GONE) {
                binding.selectSeatBinding.findNearby.background = ResourcesCompat.getDrawable(resources, R.drawable.bg_black_1919_round_4dp, null)
                binding.selectSeatBinding.dividerView.visibility = View.GONE
            }
        }
    }

    /**
     * A three-step gate that each failing step re-enters. Missing permission asks with request
     * code 111, and onRequestPermissionsResult calls back here. Location turned off runs the
     * settings check, whose success or resolution result comes back here. With both in place, the
     * ripple starts and the location observer is attached before updates are requested, so the
     * first fix is not missed.
     */
    private fun verifyLocationAndStart() {
        if (locationService(this).hasLocationPermission()) {
            if (locationService(this).isLocationEnabled()) {
                startRippleAnimation()
                startLocationUpdates()
                locationService(this).requestLocationUpdates()
            } else
                requestLocationSettings()
        } else {
            PermissionHelper.requestLocationPermissions(this, 111)
        }
    }

    private fun observeViewModels() {

        // Every error code shows a toast and stops the ripple and the timeout. Only the code equal
        // to confirmBookingRequestCode() also detaches the booking listener and shows the retry
        // sheet. Other failing requests leave the screen where it was.
        bookRideViewModel.errorCode.observe(this) {
            ToastUtils.showToast(this, getString(R.string.something_went_wrong_try_again))
            resetRippleAnimation()
            cancelPendingTimeout()
            val pendingStateError = bookRideViewModel.confirmBookingRequestCode()

            if (it == pendingStateError) {
                removeBookingListener()
                val message = getString(R.string.something_went_wrong_try_again)
                showPendingStateSheet(message, false)
            }
        }

        commonViewModel.bannerData.observe(this) {
            // Values that are not a BannersResponse, or that have a status other than true, are
            // ignored.
            if (it !is BannersResponse)
                return@observe

            if (it.status == true)
                bindBanners(it)
        }

        // A failed rider-detail load leaves no token to sign in with, so it ends the booking
        // attempt the same way a booking error does.
        activityViewModel.requestFailure.observe(this) {
            resetRippleAnimation()
            cancelPendingTimeout()
            val message = getString(R.string.something_went_wrong_try_again)
            showPendingStateSheet(message, false)
        }

        activityViewModel.errorMessage.observe(this) {
            resetRippleAnimation()
            cancelPendingTimeout()
            val message = getString(R.string.something_went_wrong_try_again)
            showPendingStateSheet(message, false)
        }

        // Completes the sign-in loop: once the tokens are stored, signInWithFirebaseToken finds a
        // token and signs in.
        activityViewModel.riderDetail.observe(this) {
            SessionPrefs.setFirebaseAuthToken(it.rider.firebaseClientToken)
            SessionPrefs.setPaytmAccessToken(it.rider.paytmToken)
            signInWithFirebaseToken()
        }

        // A successful fare replaces fareSelected, and fareDetails is cleared so later seat picks
        // call fetchFare instead of indexing the old list. On failure only the shimmer stops; the
        // fare text views stay hidden, since setFareLoading(false) does not show them.
        bookRideViewModel.seatFare.observe(this) {
            if (it.status) {
                bookRideModel.fareSelected = it
                bookRideModel.fareDetails = null
                bindFareDetails(bookRideModel.fareSelected!!)
            } else {
                setFareLoading(false)
                ToastUtils.showToast(this, getString(R.string.something_went_wrong))
            }
        }

        // Success stores the booking id in both places, attaches the state listener, and starts
        // the timeout with pendingBookingTimer, in seconds. Failure tears everything down and
        // shows the server's message in the sheet.
        bookRideViewModel.confirmBooking.observe(this) {
            if (it.status) {
                ToastUtils.logDebug("confirmBookingResponse - ", "status true")
                bookRideModel.bookingId = it.bookingId
                bookingId = it.bookingId
                setupFirebaseListener()
                startPendingTimeout(it.pendingBookingTimer)
            } else {
                ToastUtils.logDebug("confirmBookingResponse - ", "status false")
                clearEventParams()
                eventParams[AnalyticsEvents.AnalyticsKeys.message] = it.message
                analytics(this@BookRideActivity).trackWithParams(AnalyticsEvents.EventNames.bookingFailed,
                        eventParams
                )
                resetRippleAnimation()
                cancelPendingTimeout()
                removeBookingListener()
                showPendingStateSheet(it.message, false)
            }
        }

        // Seat names keep the order of the response, so index which in the picker's list refers to
        // data[which] in showSeatPicker.
        bookRideViewModel.seats.observe(this) {
            if (it.status) {
                bookRideModel.seatsListResponse = it
                val seatCountList = ArrayList<String>()
                for (index in 0 until it.data.size)
                    seatCountList.add(it.data[index].seatName)
                bookRideModel.seatsCountList = seatCountList

                // a single seat option needs no picker arrow
                if (bookRideModel.seatsListResponse?.data != null) {
                    if (bookRideModel.seatsListResponse!!.data!!.size == 1) {
                        binding.selectSeatBinding.seat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
            }
        }
    }

    /**
     * Checks the device settings against LocationHelper's request. If they are satisfied,
     * verifyLocationAndStart runs again. If they are not, an ApiException is thrown from getResult
     * and handled below.
     */
    private fun requestLocationSettings() {
        val locationRequest = LocationHelper.createLocationRequest()
        val requestBuilder = LocationSettingsRequest.Builder()
        requestBuilder.addLocationRequest(locationRequest)
        val settingsClient = LocationServices.getSettingsClient(this)
        settingsClient.checkLocationSettings(requestBuilder.build())
                .addOnCompleteListener {
                    try {
                        it.getResult(ApiException::class.java)
                        verifyLocationAndStart()
                    } catch (exception: ApiException) {
                        // For status code 6, the exception is cast to ResolvableApiException and
                        // its resolution dialog is started. The user's answer comes back through
                        // onActivityResult with requestCodeLocation. Other status codes, and a
                        // failed cast, end silently.
                        if (exception.statusCode == 6) {
                            try {
                                val resolvableApiException =
                                        exception as ResolvableApiException
                                resolvableApiException.startResolutionForResult(
                                        this,
                                        requestCodeLocation
                                )
                            } catch (ex: Exception) {

                            }
                        }
                    } catch (throwable: Throwable) {
                        ToastUtils.logDebug("request gps on -home error", throwable.toString())
                    }
                }
    }

    /**
     * Sends the booking event to AppsFlyer. It runs as soon as the booking request is sent, before
     * the response arrives. Revenue is the discounted fare when a promocode is set and the total
     * fare otherwise; for example, a total of 100 with a coupon price of 80 reports 80.
     */
    private fun trackBookingEvent() {
        val params = HashMap<String, Any?>()
        params["af_destination_a"] = bookRideModel.pickupStand?.name
        params["af_destination_b"] = bookRideModel.destinationStand?.name
        // Integer.parseInt throws NumberFormatException if transportationId is not numeric.
        params["af_content_type"] = Integer.parseInt(bookRideModel.transportationId)
        if (bookRideModel.paymentMode?.mode == "OYE MONEY +") {
            params[AnalyticsEvents.AnalyticsKeys.paymentMode] =
                    AnalyticsEvents.AnalyticsKeys.oyeMoneyPlus
        } else {
            params[AnalyticsEvents.AnalyticsKeys.paymentMode] = bookRideModel.paymentMode?.mode
        }
        params["af_region"] = bookRideModel.regionDetailsResponse?.name
        params[AnalyticsEvents.AnalyticsKeys.regionId] = bookRideModel.regionDetailsResponse?.id
        params["Mode"] = AnalyticsEvents.AnalyticsKeys.bookingMode
        if (bookRideModel.promocodeApplied != null) {
            params["af_revenue"] = bookRideModel.fareSelected?.discountedFare
            params[AnalyticsEvents.AnalyticsKeys.promocode] =
                    bookRideModel.promocodeApplied?.code
        } else
            params["af_revenue"] = bookRideModel.fareSelected?.totalFare
        AppsFlyerLib.getInstance()
                .logEvent(
                        this@BookRideActivity,
                        AnalyticsEvents.UserEvents.rideBooked,
                        params
                )
    }

    /**
     * The deadline is now plus timeoutMillis, and it is checked only when a new batch of locations
     * arrives. A fix is taken when both latitude and longitude are above 0.0, it has an accuracy,
     * and either that accuracy is below the service threshold or the deadline has passed. For
     * example, with a threshold of 50, a fix accurate to 30 is used at once, while one accurate to
     * 80 is used only after the deadline.
     */
    private fun startLocationUpdates() {
        val currentTimeMillis = System.currentTimeMillis() + locationService(this).timeoutMillis
        locationService(this).locationLiveData.observe(this) {
            if (it?.locations != null) {
                // Only the newest location in the batch is checked for mock origin. A mocked fix,
                // while mock locations are not allowed, stops updates and cancels the attempt.
                val lastLocation = it.locations[it.locations.size - 1]
                if (lastLocation != null && lastLocation.isFromMockProvider &&
                        !locationService(this).isMockLocationEnabled) {
                    ToastUtils.showMessage(this, getString(R.string.turn_off_mock_gps))
                    stopLocationUpdates()
                    resetRippleAnimation()
                    return@observe
                }
            }
            for (location in it!!.locations) {
                if (location.latitude > 0.0 && location.longitude > 0.0 && location.hasAccuracy()
                ) {
                    if (location.accuracy < locationService(this).accuracy ||
                            (System.currentTimeMillis() >= currentTimeMillis)
                    ) {
                        // Stopping updates removes this observer, so confirmBooking is sent once
                        // per attempt, and the break skips the rest of the batch.
                        stopLocationUpdates()
                        ToastUtils.logDebug("current location - bookride", "${location.latitude} ${location.longitude}")
                        bookRideModel.currentLatitude = location.latitude
                        bookRideModel.currentLongitude = location.longitude
                        bookRideViewModel.confirmBooking(bookRideViewModel.confirmBookingRequestCode(), bookRideModel)
                        trackBookingEvent()
                        break
                    }
                }
            }
        }
    }

    /**
     * Stops the provider and removes every observer this activity has on locationLiveData,
     * including the booking observer from startLocationUpdates.
     */
    private fun stopLocationUpdates() {
        locationService(this).stopLocationUpdates()
        locationService(this).locationLiveData.removeObservers(this)
    }

    /**
     * The field is not nulled after removal, so a later call removes the same listener from the
     * same reference again.
     */
    private fun removeBookingListener() {
        if (valueEventListener != null)
            databaseReference.removeEventListener(valueEventListener!!)
    }



    /**
     * Maps the stored mode key to a display label and icon. An unknown key leaves the current text
     * and icon unchanged.
     */
    private fun updatePaymentModeUi(paymentMode: String) {
        when (paymentMode) {
            "SUBSCRIPTION" -> {
                binding.selectSeatBinding.paymentMode.text = "Oye Pass"
                binding.selectSeatBinding.extraIcon.setImageResource(R.drawable.ic_pass_payment_mode)
            }
            "CASH" -> {
                binding.selectSeatBinding.paymentMode.text = "Cash"
                binding.selectSeatBinding.extraIcon.setImageResource(R.drawable.ic_cash_payment_mode)
            }
            "PAYTM" -> {
                binding.selectSeatBinding.paymentMode.text = "Paytm"
                binding.selectSeatBinding.extraIcon.setImageResource(R.drawable.ic_paytm_payment_mode)
            }
            "OYE MONEY +" -> {
                binding.selectSeatBinding.paymentMode.text = "Oye Money +"
                binding.selectSeatBinding.extraIcon.setImageResource(R.drawable.ic_oye_money_plus_payment_mode)
            }
        }
    }

    /**
     * Clears the coupon from the model as well as the view. Callers then refetch the fare, because
     * the server recalculates it without the coupon.
     */
    private fun resetPromoCode() {
        bookRideModel.promocodeApplied = null
        binding.selectSeatBinding.promoCodeValue.text = ""
        binding.selectSeatBinding.promoCodeValue.visibility = View.GONE
        binding.selectSeatBinding.applyCouponIcon.visibility = View.GONE
        binding.selectSeatBinding.applyCouponText.visibility = View.VISIBLE
    }

    private fun showPromoCode(promoCode: String?) {
        binding.selectSeatBinding.promoCodeValue.text = promoCode
        binding.selectSeatBinding.promoCodeValue.visibility = View.VISIBLE
        binding.selectSeatBinding.applyCouponText.visibility = View.GONE
        binding.selectSeatBinding.applyCouponIcon.visibility = View.VISIBLE
    }

    /**
     * Each banner's stringAttribute is a JSON array of BookRideBanner parsed with Gson. Only
     * entries whose rideTypeId matches the model's are bound, and a later match overwrites an
     * earlier one. Colour fields must be strings that Color.parseColor accepts, such as "#RRGGBB".
     */
    private fun bindBanners(response: BannersResponse?) {

        if (response == null || response.data == null || response.data!!.size == 0)
            return
        for (baseBanners in response.data!!) {
            if (baseBanners.stringAttribute == null || baseBanners.baseUrl == null)
                return
            val bookRideBanners = Gson().fromJson(
                    baseBanners.stringAttribute,
                    Array<BookRideBanner>::class.java
            )
            for (bookRideBanner in bookRideBanners) {
                if (bookRideBanner.data == null)
                    return
                if (bookRideBanner.rideTypeId == bookRideModel.rideTypeId) {
                    binding.clFloater.setBackgroundColor(Color.parseColor(bookRideBanner.data?.bgColor))

                    // An image URL starting with "http" in any case is loaded as is. Any other
                    // value is treated as relative and appended to baseUrl; for example,
                    // "img/a.png" becomes baseUrl followed by "img/a.png".
                    if ((bookRideBanner.data?.imgUrl).toString()
                                    .startsWith("http", true) ||
                            (bookRideBanner.data?.imgUrl).toString()
                                    .startsWith("https", true)
                    ) {
                        Glide.with(this).load(bookRideBanner.data?.imgUrl)
                                .apply(RequestOptions.placeholderOf(R.drawable.circle_blue))
                                .into(binding.ivFloaterLogo)
                    } else {
                        Glide.with(this).load("${baseBanners.baseUrl}${bookRideBanner.data?.imgUrl}")
                                .apply(RequestOptions.placeholderOf(R.drawable.circle_blue))
                                .into(binding.ivFloaterLogo)
                    }

                    binding.tvFloaterTitle.text = bookRideBanner.data?.title
                    binding.tvFloaterTitle.setTextColor(Color.parseColor(bookRideBanner.data?.titleColor))
                    binding.tvBookRideFloaterAction.text = bookRideBanner.data?.actionName
                    binding.tvBookRideFloaterAction.setTextColor(Color.parseColor(bookRideBanner.data?.actionColor))
                    binding.clFloater.setOnClickListener(FloaterClickListener(baseBanners, AnalyticsEvents.UserEvents.floaterClicked, bookRideModel))

                    // Visibility 1 or 2 shows the floater and logs floaterShown. Any other value,
                    // including null, hides it.
                    when (bookRideBanner.data?.visibility) {
                        1, 2 -> {
                            binding.clFloater.visibility = View.VISIBLE
                            analytics(this).track(
                                    AnalyticsEvents.EventNames.floaterShown
                            )
                        }
                        else -> binding.clFloater.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Views are looked up after show() because an AlertDialog builds its content view when it is
     * first shown, and findViewById returns null before that. Add money opens PaymentModeActivity
     * with a top-up caller only for the "OYE MONEY +" and "PAYTM" modes; for other modes it only
     * dismisses. The result returns under requestCodePaymentMode.
     */
    private fun showInsufficientBalanceDialog(message: String) {
        val dialog = MaterialAlertDialogBuilder(this)
                .setView(R.layout.generic_alert_dialog_layout)
                .create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tvTitle)!!.text = getString(R.string.insufficient_balance)
        dialog.findViewById<TextView>(R.id.tvDescription)!!.text = message
        dialog.findViewById<Button>(R.id.btnNegative)!!.text = getString(R.string.action_cancel)
        dialog.findViewById<Button>(R.id.btnNegative)!!.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.btnPositive)!!.text = getString(R.string.add_money)
        dialog.findViewById<Button>(R.id.btnPositive)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                when (bookRideModel.paymentMode!!.mode) {
                    "OYE MONEY +" -> {
                        startActivityForResult(
                                Intent(this@BookRideActivity, PaymentModeActivity::class.java)
                                        .putExtra("CALLER", "activities.AddOyeMoneyPlusActivity")
                                        .putExtra("BOOK_RIDE", bookRideModel),
                                requestCodePaymentMode
                        )
                    }
                    "PAYTM" -> {
                        startActivityForResult(
                                Intent(this@BookRideActivity, PaymentModeActivity::class.java)
                                        .putExtra("CALLER", "FLOW_ADD_MONEY_PAYTM")
                                        .putExtra("BOOK_RIDE", bookRideModel),
                                requestCodePaymentMode
                        )
                    }
                }
            }
        })
    }

    /**
     * Keeps a single sheet: while one is showing, a new message is dropped. A sheet that is no
     * longer showing, for example one dismissed from onBackPressed without nulling the field, is
     * replaced. When error is true, the location-settings button replaces Okay.
     */
    private fun showPendingStateSheet(message: String, error: Boolean) {

        if (bottomSheetDialog != null) {
            if (bottomSheetDialog!!.isShowing) {
                return
            } else {
                bottomSheetDialog = null
            }
        }

        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(R.layout.layout_pending_state_for_ride)
        bottomSheetDialog!!.setDismissWithAnimation(true)

        if (error) {
            bottomSheetDialog!!.findViewById<TextView>(R.id.btnTurnLocationService)!!.visibility = View.VISIBLE
            bottomSheetDialog!!.findViewById<TextView>(R.id.btnOkay)!!.visibility = View.GONE
        } else {
            bottomSheetDialog!!.findViewById<TextView>(R.id.btnTurnLocationService)!!.visibility = View.GONE
            bottomSheetDialog!!.findViewById<TextView>(R.id.btnOkay)!!.visibility = View.VISIBLE
        }

        bottomSheetDialog!!.setCanceledOnTouchOutside(false)
        bottomSheetDialog!!.findViewById<LinearLayout>(R.id.llError)!!.visibility = View.VISIBLE
        bottomSheetDialog!!.findViewById<LinearLayout>(R.id.clPendingLayout)!!.visibility = View.GONE
        bottomSheetDialog!!.findViewById<TextView>(R.id.tvMessage)!!.text = message

        // Okay and close both end the attempt the same way: the floater is hidden and seat
        // selection is shown so the user can book again.
        bottomSheetDialog!!.findViewById<Button>(R.id.btnOkay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog!!.dismiss()
                bottomSheetDialog = null

                binding.floaterSeatBinding.root.visibility = View.GONE
                binding.floaterSeatBinding.contentLayout.visibility = View.GONE

                binding.selectSeatBinding.root.visibility = View.VISIBLE
            }
        })

        bottomSheetDialog!!.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog!!.dismiss()
                bottomSheetDialog = null

                binding.floaterSeatBinding.root.visibility = View.GONE
                binding.floaterSeatBinding.contentLayout.visibility = View.GONE

                binding.selectSeatBinding.root.visibility = View.VISIBLE
            }
        })

        // Dismisses the sheet and re-runs the settings check. If the check succeeds, it continues
        // into verifyLocationAndStart.
        bottomSheetDialog!!.findViewById<TextView>(R.id.btnTurnLocationService)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                bottomSheetDialog!!.dismiss()
                bottomSheetDialog = null
                requestLocationSettings()
            }
        })

        // Seat selection is restored behind the sheet before it appears, so dismissing it any way
        // leaves a usable screen.
        binding.selectSeatBinding.root.visibility = View.VISIBLE
        binding.floaterSeatBinding.root.visibility = View.GONE
        binding.floaterSeatBinding.contentLayout.visibility = View.GONE
        bottomSheetDialog!!.show()
    }

    /**
     * Starting with setFareLoading(true) hides both fare views, so the single-price branch leaves
     * the struck total hidden. One price is shown only with no coupon and an oyeMoneyAmount of
     * exactly 0. Otherwise, including a null oyeMoneyAmount, the discounted fare is shown next to
     * the struck-through total; for example, 80 beside a crossed-out 100.
     */
    private fun bindFareDetails(response: SeatFareResponse) {
        setFareLoading(true)
        if (!response.isCouponApplied && response.oyeMoneyAmount != null && response.oyeMoneyAmount!!.toDouble() == 0.0) {
            binding.selectSeatBinding.actualFare.text = "" + getString(R.string.rs) + " " + response.totalFare
            binding.selectSeatBinding.actualFare.visibility = View.VISIBLE
        } else {
            binding.selectSeatBinding.actualFare.text = "" + getString(R.string.rs) + response.discountedFare
            binding.selectSeatBinding.totalFare.text = getString(R.string.rs) + response.totalFare
            binding.selectSeatBinding.totalFare.paintFlags =
                    binding.selectSeatBinding.totalFare.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.selectSeatBinding.actualFare.visibility = View.VISIBLE
            binding.selectSeatBinding.totalFare.visibility = View.VISIBLE
        }

        // A coupon the server applied is shown, except for SUBSCRIPTION. The couponAutoApplied
        // event is sent only when no promocode was set or its id differs, so rebinding the same
        // coupon is not tracked twice.
        if (response.isCouponApplied && bookRideModel.paymentMode?.mode != "SUBSCRIPTION") {
            if (bookRideModel.promocodeApplied == null || bookRideModel.promocodeApplied?.id != response.couponId) {
                clearEventParams()
                eventParams[AnalyticsEvents.AnalyticsKeys.promocode] = response.coupon.toString()
                analytics(this).trackWithParams(AnalyticsEvents.EventNames.couponAutoApplied,
                        eventParams
                )
                ToastUtils.logDebug("promocode - bookride", "true")
            } else
                ToastUtils.logDebug("promocode - bookride", "false")

            // The model now holds a Promocode built from the response, so later fare requests and
            // the coupon view reflect the coupon the server chose.
            bookRideModel.autoApplyCoupon = true
            val promocodeApplied = PromocodeResponse.Promocode()
            promocodeApplied.code = response.coupon.toString()
            promocodeApplied.id = response.couponId
            bookRideModel.promocodeApplied = promocodeApplied
            showPromoCode(promocodeApplied.code)
        }
        setFareLoading(false)
    }

    /**
     * Loading hides both fare views and the info icon. Finishing shows only the info icon; showing
     * the fare views is left to bindFareDetails.
     */
    private fun setFareLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.selectSeatBinding.fareShimmer.startShimmer()
            binding.selectSeatBinding.fareShimmer.visibility = View.VISIBLE
            binding.selectSeatBinding.actualFare.visibility = View.GONE
            binding.selectSeatBinding.totalFare.visibility = View.GONE
            binding.selectSeatBinding.fareInfoIcon.visibility = View.GONE
        } else {
            binding.selectSeatBinding.fareShimmer.visibility = View.GONE
            binding.selectSeatBinding.fareShimmer.stopShimmer()
            binding.selectSeatBinding.fareInfoIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The amount to pay follows the same rule as bindFareDetails: the total when there is no
     * coupon and the Oye money amount is 0, otherwise the discounted fare. Without a selected
     * fare, only a toast is shown.
     */
    private fun showFareInfoDialog() {
        if (bookRideModel.fareSelected != null) {
            val dialog = AppCompatDialog(this)
            dialog.setContentView(R.layout.layout_fare_info)
            dialog.findViewById<TextView>(R.id.tvFareAmount)!!.text =
                    getString(R.string.rs) + " " + bookRideModel.fareSelected!!.totalFare
            dialog.findViewById<TextView>(R.id.tvDiscountAmount)!!.text =
                    getString(R.string.rs) + " " + bookRideModel.fareSelected?.discountedAmountInRs
            dialog.findViewById<TextView>(R.id.tvAccessFeeAmount)!!.text =
                    getString(R.string.rs) + getString(R.string.space) + bookRideModel.fareSelected?.accessFeeAmount
            dialog.findViewById<TextView>(R.id.tvPaidViaOyeMoneyAmount)!!.text =
                    getString(R.string.rs) + " " + bookRideModel.fareSelected?.oyeMoneyAmount
            if (!bookRideModel.fareSelected!!.isCouponApplied &&
                    bookRideModel.fareSelected!!.oyeMoneyAmount != null &&
                    bookRideModel.fareSelected!!.oyeMoneyAmount!!.toDouble() == 0.0
            )
                dialog.findViewById<TextView>(R.id.tvToBePaidAmount)!!.text =
                        getString(R.string.rs) + " " + bookRideModel.fareSelected?.totalFare
            else
                dialog.findViewById<TextView>(R.id.tvToBePaidAmount)!!.text =
                        getString(R.string.rs) + " " + bookRideModel.fareSelected?.discountedFare
            dialog.findViewById<Button>(R.id.btnGotIt)!!.setOnClickListener { dialog.dismiss() }
            dialog.show()
            analytics(this).track(AnalyticsEvents.EventNames.fareInfoViewed)
        } else
            ToastUtils.showToast(this, getString(R.string.please_select_seat))
    }

    private fun showSeatPicker() {
        if (bookRideModel.seatsListResponse == null) {
            ToastUtils.showToast(
                    this@BookRideActivity,
                    getString(R.string.something_went_wrong_try_again)
            )
            return
        }

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle("Seats")
        // The preselected index is the selected count minus one, so a count of "2" preselects
        // index 1. This assumes the seat options are ordered by count starting at 1.
        var selectedSeatIndex = Integer.parseInt(bookRideModel.seatSelectedCount) - 1

        // Without a seat-name list, three fixed labels are shown, but the selection handler still
        // reads counts from seatsListResponse.data.
        val data = if (bookRideModel.seatsCountList == null)
            arrayOf("Seat 1", "Seat 2", "Seat 3")
        else
            bookRideModel.seatsCountList!!.toTypedArray()

        builder.setSingleChoiceItems(data, Integer.parseInt(bookRideModel.seatSelectedCount) - 1, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                selectedSeatIndex = which
                // The count and label come from the chosen seat entry. For example, picking index
                // 2 with a count of "3" shows "3 seat".
                bookRideModel.seatSelectedCount = bookRideModel.seatsListResponse!!.data[selectedSeatIndex].count
                binding.selectSeatBinding.seat.text =
                        bookRideModel.seatSelectedCount + " " + getString(R.string.seat)

                // While the local fare list still exists, the fare for the same index is used
                // directly. Once it has been cleared by a server fare or a payment or coupon
                // change, the fare is fetched for the new count.
                if (bookRideModel.fareDetails != null) {
                    bookRideModel.fareSelected = bookRideModel.fareDetails!![selectedSeatIndex]
                    bindFareDetails(bookRideModel.fareSelected!!)
                } else {
                    setFareLoading(true)
                    bookRideViewModel.fetchFare(bookRideViewModel.fareRequestCode(), bookRideModel)
                }
                dialogInterface!!.dismiss()
                clearEventParams()
                eventParams[AnalyticsEvents.AnalyticsKeys.seatCount] =
                        bookRideModel.seatSelectedCount.toString()
            }
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * expiry is in seconds; for example, 90 schedules the finish after 90000 ms. Any previous
     * timer is cancelled first, so at most one finish is queued. Handler() binds to the calling
     * thread's Looper, which here is the main thread of the LiveData observer.
     */
    private fun startPendingTimeout(expiry: Long) {
        analytics(this).track(AnalyticsEvents.EventNames.pendingTimerStarted)
        cancelPendingTimeout()
        handler = Handler()
        handler?.postDelayed({
            resetRippleAnimation()
            this@BookRideActivity.finish()
        }, expiry * 1000)
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued runnable on this Handler, including the
     * delayed finish.
     */
    private fun cancelPendingTimeout() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    /**
     * Pulses the grey circle to 15 times its size over 750 ms and back, forever, and moves the
     * screen from seat selection to the "Preparing your booking" floater. The header being visible
     * is what onBackPressed treats as a booking in progress.
     */
    private fun startRippleAnimation() {
        scaleYAnimator = ObjectAnimator.ofFloat(binding.headerBinding.greyCircle, "scaleY", 15f)
        scaleXAnimator = ObjectAnimator.ofFloat(binding.headerBinding.greyCircle, "scaleX", 15f)
        scaleXAnimator!!.duration = 750
        scaleXAnimator!!.repeatCount = ObjectAnimator.INFINITE
        scaleXAnimator!!.repeatMode = ObjectAnimator.REVERSE
        scaleXAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        scaleYAnimator!!.duration = 750
        scaleYAnimator!!.repeatCount = ObjectAnimator.INFINITE
        scaleYAnimator!!.repeatMode = ObjectAnimator.REVERSE
        scaleYAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleYAnimator, scaleXAnimator)

        binding.headerBinding.root.visibility = View.VISIBLE
        binding.selectSeatBinding.root.visibility = View.GONE
        binding.floaterSeatBinding.secondaryLabel.text = "Preparing your booking"
        binding.floaterSeatBinding.contentLayout.visibility = View.VISIBLE
        binding.floaterSeatBinding.root.visibility = View.VISIBLE
        animatorSet.start()
    }

    /**
     * The circle's scale is reset only when an animation was running. The header is hidden every
     * time, which lets the back button work again.
     */
    private fun resetRippleAnimation() {
        if (scaleXAnimator != null && scaleYAnimator != null) {
            scaleXAnimator!!.cancel()
            scaleYAnimator!!.cancel()
            binding.headerBinding.greyCircle.scaleX = 0.0f
            binding.headerBinding.greyCircle.scaleY = 0.0f
        }
        scaleXAnimator = null
        scaleYAnimator = null
        binding.headerBinding.root.visibility = View.GONE
    }

    /**
     * Centres on the pickup stand, then animates to zoom 16. Markers are added only if the
     * animation finishes while the activity is resumed; a cancelled animation leaves the map
     * without markers.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        val uiSettings = googleMap?.uiSettings

        uiSettings?.apply {
            isZoomControlsEnabled = true
            isMapToolbarEnabled = false
            isMyLocationButtonEnabled = false
            isRotateGesturesEnabled = false
            isCompassEnabled = false
        }

        googleMap?.moveCamera(
                CameraUpdateFactory.newLatLng(
                        LatLng(
                                bookRideModel.pickupStand!!.lat!!,
                                bookRideModel.pickupStand!!.lon!!
                        )
                )
        )
        googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                                bookRideModel.pickupStand!!.lat!!,
                                bookRideModel.pickupStand!!.lon!!
                        ),
                        16f
                ), object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    this@BookRideActivity.runOnUiThread { addMapMarkers() }
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Handles the payment-mode, promocode and location-settings results by request code. Results
     * that are not OK for the first two are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestCodePaymentMode && resultCode == RESULT_OK) {

            val mode = data?.getSerializableExtra("PAYMENT_MODE") as PaymentModeResponse.PaymentMode
            // Choosing the same mode again changes nothing, except "OYE MONEY +". That mode
            // refetches so a balance topped up from the insufficient-balance dialog is reflected.
            if (bookRideModel.paymentMode!!.mode == mode.mode &&
                    bookRideModel.paymentMode!!.mode != "OYE MONEY +"
            )
                return

            bookRideModel.paymentMode = mode
            binding.selectSeatBinding.paymentMode.text = mode.mode

            // A new mode clears the coupon and the local fare list, then refetches with auto-apply
            // enabled, so the server may pick a coupon valid for that mode.
            resetPromoCode()
            updatePaymentModeUi(bookRideModel.paymentMode!!.mode)
            bookRideModel.fareDetails = null
            bookRideModel.autoApplyCoupon = true
            setFareLoading(true)
            val versionCode = bookRideViewModel.fareRequestCode()
            bookRideViewModel.fetchFare(versionCode, bookRideModel)

            clearEventParams()
            eventParams[AnalyticsEvents.AnalyticsKeys.paymentMode] = bookRideModel.paymentMode!!.mode
            analytics(this@BookRideActivity).trackWithParams(AnalyticsEvents.EventNames.paymentModeChanged,
                    eventParams
            )
        } else if (requestCode == requestCodePromocode && resultCode == RESULT_OK) {
            // The chosen promocode goes into the model before the refetch, so fetchFare sends it
            // with the request.
            bookRideModel.promocodeApplied = data?.getSerializableExtra("PROMOCODE") as PromocodeResponse.Promocode

            showPromoCode(bookRideModel.promocodeApplied!!.code)

            bookRideModel.fareDetails = null
            bookRideModel.autoApplyCoupon = true
            setFareLoading(true)

            val versionCode = bookRideViewModel.fareRequestCode()
            bookRideViewModel.fetchFare(versionCode, bookRideModel)

            clearEventParams()
            eventParams[AnalyticsEvents.AnalyticsKeys.promocode] =
                    bookRideModel.promocodeApplied!!.code
            analytics(this@BookRideActivity).trackWithParams(AnalyticsEvents.EventNames.promocodeApplied,
                    eventParams
            )
        } else if (requestCode == requestCodeLocation) {
            val states = LocationSettingsStates.fromIntent(data)
            when (resultCode) {
                // Settings turned on: verifyLocationAndStart runs again after 1000 ms. Declined:
                // the sheet offers the settings button. Any other result retries only if the
                // returned states report location as present.
                Activity.RESULT_OK -> Handler().postDelayed({ verifyLocationAndStart() }, 1000)
                Activity.RESULT_CANCELED -> {
                    val message = getString(R.string.turn_on_location_msg_for_booking)
                    showPendingStateSheet(message, true)
                }
                else -> {
                    if (states != null && states.isLocationPresent)
                        Handler().postDelayed({ verifyLocationAndStart() }, 1000)
                }
            }
        }
    }

    /**
     * An open sheet is dismissed first. Back is then ignored while the ripple header or floater
     * content is visible, which means a booking is in progress; otherwise the ripple is reset and
     * the screen closes.
     */
    override fun onBackPressed() {
        if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing)
            bottomSheetDialog!!.dismiss()

        if (binding.headerBinding.root.visibility == View.VISIBLE || binding.floaterSeatBinding.contentLayout.visibility == View.VISIBLE)
            return

        resetRippleAnimation()
        super.onBackPressed()
    }

    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.ivBack -> {
                finish()
            }
            // Uses the first local fare while the list exists, and otherwise asks the server
            // again.
            R.id.tvRetry -> {
                if (bookRideModel.fareDetails != null) {
                    bookRideModel.fareSelected = bookRideModel.fareDetails!![0]
                    bookRideModel.seatSelectedCount = bookRideModel.fareDetails!![0].count.toString()
                    bindFareDetails(bookRideModel.fareSelected!!)
                } else {
                    setFareLoading(true)
                    val versionCode = bookRideViewModel.fareRequestCode()
                    bookRideViewModel.fetchFare(versionCode, bookRideModel)
                }
            }

            R.id.tvSeat -> {
                // private rides and single-seat options have no seat picker
                if (bookRideModel.rideTypeId != null && Integer.parseInt(bookRideModel.rideTypeId!!) == 2 || bookRideModel.seatsListResponse?.data != null && bookRideModel.seatsListResponse!!.data!!.size == 1 ) {
                    return
                } else
                {
                    showSeatPicker()
                    analytics(this).track(
                        AnalyticsEvents.UserEvents.seatClicked
                    )
                }
            }

            R.id.tvActualFare, R.id.tvTotalFare, R.id.ivFareInfo -> {
                showFareInfoDialog()
            }

            R.id.tvPaymentMode -> {
                startActivityForResult(
                        Intent(this@BookRideActivity, PaymentModeActivity::class.java)
                                .putExtra("BOOK_RIDE", bookRideModel),
                        requestCodePaymentMode
                )
                analytics(this).track(AnalyticsEvents.UserEvents.paymentModeClicked)
            }

            // Coupons are refused for the SUBSCRIPTION mode, compared case-insensitively.
            R.id.tvApplyCoupon -> {
                if (bookRideModel.paymentMode!!.mode
                                .equals("SUBSCRIPTION", true)
                ) {
                    ToastUtils.showToast(this, getString(R.string.coupon_not_applicable_msg))
                } else {
                    startActivityForResult(
                            Intent(this@BookRideActivity, PromocodeActivity::class.java)
                                    .putExtra("BOOK_RIDE", bookRideModel)
                                    .putExtra("RIDE_MODE", 4),
                            requestCodePromocode
                    )
                    analytics(this).track(AnalyticsEvents.UserEvents.applyCouponClicked)
                }
            }

            R.id.ivCancelIcon -> {
                resetPromoCode()
                // Turning auto-apply off keeps the next fare fetch from putting back the coupon
                // the user just removed.
                bookRideModel.autoApplyCoupon = false
                setFareLoading(true)
                val versionCode = bookRideViewModel.fareRequestCode()
                bookRideViewModel.fetchFare(versionCode, bookRideModel)
                analytics(this).track(AnalyticsEvents.UserEvents.couponRemoved)
            }

            R.id.btnConfirmRide -> {
                // A low balance stops the booking before any location work and offers a top-up
                // instead.
                if (bookRideModel.fareSelected!!.lowBalance) {
                    val message = getString(R.string.insufficient_balance_msg)
                    showInsufficientBalanceDialog(message)
                    return
                }
                verifyLocationAndStart()
                analytics(this).track(AnalyticsEvents.UserEvents.confirmRideClicked)
            }

            R.id.btnFindNearby -> {
                if (bookRideModel.fareSelected!!.lowBalance) {
                    val message = getString(R.string.insufficient_balance_msg)
                    showInsufficientBalanceDialog(message)
                    return
                }

                // Hands the current model and region to InstantBookingActivity without finishing,
                // so Back returns to this screen.
                val intent = Intent(this, InstantBookingActivity::class.java)
                intent.putExtra("BOOK_RIDE", bookRideModel)
                intent.putExtra(
                        "REGION RESPONSE",
                        bookRideModel.regionDetailsResponse
                )
                intent.putExtra("INSTA_STAND_AVAILABLE", false)
                intent.putExtra("RESERVE_SEAT_FLOW", true)
                startActivity(intent)
                analytics(this).track(AnalyticsEvents.UserEvents.findNearbyClicked)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before anything reads views.
        binding = BookRideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The model is read before getMapAsync and setupViews, since both read it. The cast fails
        // if the "BOOK_RIDE" extra is missing.
        bookRideModel = intent.getSerializableExtra("BOOK_RIDE") as BookRideModel
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        setupViews()
        analytics(this).track(AnalyticsEvents.ScreenEvents.bookRide)
    }

    /**
     * Stops every source of later callbacks (location, timeout, database listener, animation) so
     * none of them reaches a destroyed activity.
     */
    override fun onDestroy() {
        stopLocationUpdates()
        cancelPendingTimeout()
        removeBookingListener()
        resetRippleAnimation()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denial prompts again while the system still allows asking; once permission is
        // granted the booking flow continues.
        if (requestCode == 111) {
            if (!PermissionHelper.hasLocationPermissions(this)) {
                // The request is repeated only if some permission may still show a rationale.
                // After a permanent denial, nothing further happens.
                if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) })
                    PermissionHelper.requestLocationPermissions(this, 111)
            } else
                verifyLocationAndStart()
        }
    }
}
