/*
 * Shows an emergency screen for an active ride. It loads the user's profile to decide whether an
 * alert can go to saved emergency contacts, and sends that alert with the user's coordinates
 * through the ride view model. Location goes through a permission check, then a device location
 * settings check, then a last-known-location request. A tap on Send Alert sets a flag and starts
 * that chain, and the location callback sends the alert once coordinates exist. View model results
 * reach LiveData observers that switch buttons and layouts, and a FINISH_SOS_EVENT posted on the
 * event bus closes the screen.
 */
package com.weldaria.oyerider.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.SosBinding
import com.weldaria.oyerider.events.EventBus
import com.weldaria.oyerider.events.EventListener
import com.weldaria.oyerider.model.ActiveRidesResponse
import com.weldaria.oyerider.model.EmergencyContacts
import com.weldaria.oyerider.model.ProfileModel
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.LocationHelper
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.RideViewModel
import com.weldaria.oyerider.viewmodel.ProfileViewModel
import org.json.JSONArray

class SOSActivity : AppCompatActivity(), View.OnClickListener {

    // on below line we are creating a variable for our binding.
    private lateinit var binding: SosBinding
    /**
     * Read from the launching intent in onCreate; its ride, vehicle and driver ids and oyeNumber
     * are sent with the alert.
     */
    private lateinit var activeRidesDetails: ActiveRidesResponse
    private lateinit var homeViewModel: RideViewModel
    private lateinit var editProfileViewModel: ProfileViewModel
    /**
     * Set when the contact editor is opened, so onResume refetches the profile once on return.
     */
    private var contactsUpdatePending = false
    /**
     * Request code given to startResolutionForResult and matched again in onActivityResult.
     */
    private var gpsRequestCode = 100
    /**
     * Set by Send Alert and cleared by the location success listener, so one tap sends at most one
     * alert and only after coordinates are assigned.
     */
    private var sosRequested = false
    /**
     * Rebuilt from the profile on each fetch and passed to the editor as the dataContacts extra.
     */
    private val emergencyContacts = ArrayList<EmergencyContacts>()
    /**
     * Reused across fetches, so it holds only the latest coordinates, as strings, for the
     * analytics event.
     */
    private val userLocationParams: HashMap<String, Any> = HashMap()

    /**
     * Stay 0.0 until a location callback assigns them.
     */
    private var latitude : Double = 0.0
    private var longitude : Double = 0.0

    /**
     * Callers reach this only after hasLocationPermission returned true, and a SecurityException
     * is still caught below.
     */
    @SuppressLint("MissingPermission")
    private fun requestLastLocation() {
        try {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient?.lastLocation
                ?.addOnSuccessListener { location ->
                    if (null == location) {
                        latitude = SessionPrefs.getString("LATITUDE", "0").toDouble()
                        longitude = SessionPrefs.getString("LONGITUDE", "0").toDouble()
                    } else {
                        latitude = location.latitude
                        longitude = location.longitude
                        userLocationParams["userLocationLat"] = location.latitude.toString()
                        userLocationParams["userLocationLon"] = location.longitude.toString()

                        // The analytics event is sent only for a real fix, not for the stored
                        // fallback.
                        analytics(this).trackEventWithProperties(
                            AnalyticsEvents.eventNames.sosLocationFetched(),
                            userLocationParams
                        )
                    }


                    // Runs after every successful fetch, including the one started in onCreate;
                    // the flag is cleared first so a later fetch cannot send a second alert.
                    if (sosRequested) {
                        sosRequested = false;
                        binding.progressBar.show()

                            // Its result arrives in driverDetailsJson, whose observer hides the
                            // progress bar shown above.
                            homeViewModel.sendRideStatus(
                                homeViewModel.etaCode,
                                activeRidesDetails.data.rideId.toString(),
                                activeRidesDetails.data.vehicleId.toString(),
                                activeRidesDetails.data.driverId,
                                latitude.toString(),
                                longitude.toString(),
                                activeRidesDetails.data.oyeNumber
                            )
                    }
                }
        } catch (e: SecurityException) {
            // A SecurityException gets a toast; any other exception is only recorded as an
            // analytics event.
            ToastUtils.showToast(this,getString(R.string.please_check_gps_and_location_permission))
        } catch (e: Exception) {
            analytics(this).trackEvent(AnalyticsEvents.eventNames.sosLocationFailed())
        }
    }

    /**
     * Missing permission is requested with code 101, handled in onRequestPermissionsResult.
     * Disabled location opens the settings resolution, whose answer comes back in
     * onActivityResult.
     */
    private fun checkLocationPermissionAndFetch() {
        if (LocationHelper.hasLocationPermission(this)) {
            if (LocationHelper.isLocationEnabled(this)) {
                requestLastLocation()
            } else {
                requestLocationSettings()
                analytics(this).trackEvent(AnalyticsEvents.eventNames.gpsDisabled())
            }
        } else {
            PermissionHelper.requestLocationPermissionWithRationale(this, 101)
            analytics(this).trackEvent(AnalyticsEvents.eventNames.locationPermissionRequested())

        }
    }

    /**
     * Observe variables for receiving and displaying data
     */
    private fun observeViewModels() {
        // Any profile error hides the spinner and shows a generic toast.
        editProfileViewModel.errorFlag.observe(this, Observer {
            binding.progressBar.hide()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        })

        editProfileViewModel.fetchResult.observe(this, Observer {
            val jsonBody = it!!
            // The data field is read as a string and parsed by Gson into ProfileModel; its
            // emergencyContact is itself a JSON array held in a string.
            when (jsonBody.getBoolean("status")) {
                true -> {
                    // the profile is fetched again after editing, so start from an empty list
                    emergencyContacts.clear()
                    val data = jsonBody.getString("data")
                    val gson = Gson()
                    val userResponse = gson.fromJson(
                        data.toString(),
                        ProfileModel::class.java
                    )

                    // A null or empty contact field, an empty array or a failed status all hide Send Alert
                    // and show Update Contacts. An alert is offered only when at least one contact
                    // exists.
                    if(!userResponse!!.emergencyContact.isNullOrEmpty()) {
                        val contacts = JSONArray(userResponse!!.emergencyContact)
                        if (contacts.length() > 0) {
                            // Each element must carry name and mobile keys. For example, an array
                            // with one object {"name":"A","mobile":"1"} yields one contact and
                            // shows Send Alert.
                            for (i in 0..contacts.length() - 1) {
                                val contactData = EmergencyContacts()
                                contactData.name = contacts.getJSONObject(i).getString("name")
                                contactData.mobile = contacts.getJSONObject(i).getString("mobile")
                                emergencyContacts.add(contactData)
                            }
                            updateActionButtons(true)

                        } else {
                            updateActionButtons(false)
                        }
                    } else{
                        updateActionButtons(false)
                    }
                }
                false -> {
                    updateActionButtons(false)

                }
            }
        })

        // Answers sendRideStatus. A true status swaps in the sent layout, while a false one toasts
        // the server message and leaves the buttons so the user can retry.
        homeViewModel.driverDetailsJson.observe(this, Observer {
            binding.progressBar.hide()
            if (it!!.getBoolean("status")) {
                binding.sosSentLayout.visibility = View.VISIBLE
                binding.updateContactLayout.visibility = View.GONE
            } else {
                ToastUtils.showToast(this, it!!.getString("message"))
            }
        })


    }
    // asks the user to turn on GPS
    private fun requestLocationSettings() {
        // Builds a settings check for the app's location request.
        val locationRequest = LocationHelper.createLocationRequest()
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        val locationSettingsRequest = builder.build()
        val settingsClient = LocationServices.getSettingsClient(this)

        val task = settingsClient.checkLocationSettings(locationSettingsRequest)
        task.addOnCompleteListener { task ->
            try {
                // getResult throws ApiException when the current device settings do not satisfy
                // the request.
                val response = task.getResult(ApiException::class.java)
            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    // Only RESOLUTION_REQUIRED is acted on: the system dialog opens and reports
                    // back to onActivityResult with gpsRequestCode. Other status codes are
                    // ignored.
                    CommonStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(this, gpsRequestCode)
                        } catch (e: IntentSender.SendIntentException) {

                        } catch (e: ClassCastException) {
                        }
                    }
                }
            } catch (e: Throwable) {
                ToastUtils.logError("request gps on -sos error", e.toString())
            }
        }
    }

    /**
     * Exactly one of the two buttons is visible at a time.
     */
    private fun updateActionButtons(showSendAlert: Boolean) {
        binding.sendAlertButton.visibility = if (showSendAlert) View.VISIBLE else View.GONE
        binding.updateContactsButton.visibility = if (showSendAlert) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // On RESULT_OK the location is fetched, which also sends a pending alert; on decline,
            // sosRequested stays set and a toast explains why.
            gpsRequestCode -> {
                // All required changes were successfully made
                if (resultCode == Activity.RESULT_OK) {
                    //You have user location on
                    requestLastLocation()
                } else {
                    ToastUtils.showToast(this,getString(R.string.enable_location_sos_msg))
                    analytics(this).trackEvent(AnalyticsEvents.eventNames.gpsEnableDeclined())

                }
            }
        }
    }

    /**
     * Shared by the six buttons registered in onCreate and dispatched by view id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSendAlert -> {
                // Set before the fetch so the location success listener sends the alert.
                sosRequested = true

                checkLocationPermissionAndFetch()
                analytics(this).trackEvent(AnalyticsEvents.eventNames.sosSendAlertClicked())
            }
            R.id.btnCallUs -> {
                ToastUtils.dialNumber(this, SessionPrefs.getString("support_number", "01100000000"))
                analytics(this).trackEvent(AnalyticsEvents.eventNames.callSupportClicked())
            }

            R.id.btnCloseSOSSent -> {
                analytics(this).trackEvent(AnalyticsEvents.eventNames.sosSentClosed())
                finish()
            }

            R.id.btnUpdateContacts -> {
                // Read in onResume to reload contacts after the editor closes.
                contactsUpdatePending = true
                startActivity(
                    Intent(
                        this,
                        EditProfileActivity::class.java
                    ).putExtra("CALLER", IntentKeys.editEmergencyContactDetail)
                        .putExtra("dataContacts", emergencyContacts)
                )
                analytics(this).trackEvent(AnalyticsEvents.eventNames.updateContactsClicked())
            }

            R.id.btnCallPolice -> {
                ToastUtils.dialNumber(this, "100")
            }

            R.id.btnCallUsSOSSent -> {
                ToastUtils.dialNumber(this, SessionPrefs.getString("support_number", "01100000000"))
                analytics(this).trackEvent(AnalyticsEvents.eventNames.callSupportClicked())
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // on below line we are initializing our binding.
        binding = SosBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_outline_close_24px)
        supportActionBar?.title = getString(R.string.emergency_sos)

        // The launching intent must carry an ActiveRidesResponse under dataExtra, or this cast
        // throws.
        activeRidesDetails = intent.getSerializableExtra(IntentKeys.dataExtra) as ActiveRidesResponse

        editProfileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        homeViewModel = ViewModelProvider(this).get(RideViewModel::class.java)


        observeViewModels()

        // The first profile load decides whether Send Alert or Update Contacts is shown.
        editProfileViewModel.fetchProfile(editProfileViewModel.profileSaveCode)

        binding.sendAlertButton.setOnClickListener(this)
        binding.updateContactsButton.setOnClickListener(this)
        binding.callUsButton.setOnClickListener(this)
        binding.closeSosSentButton.setOnClickListener(this)
        binding.callPoliceButton.setOnClickListener(this)
        binding.callUsSosSentButton.setOnClickListener(this)

        // Fetches location at launch so coordinates are ready; sosRequested is still false, so no
        // alert is sent.
        checkLocationPermissionAndFetch()


        // Other code can post FINISH_SOS_EVENT to close this screen; the listener removes itself
        // before finishing.
        EventBus.getInstance().registerListener(
            "FINISH_SOS_EVENT",
            object : EventListener() {
                override fun onEvent(`object`: Any?) {
                    EventBus.getInstance().unregisterListener("FINISH_SOS_EVENT")
                    finish()
                }
            }
        )

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The close icon set as the home indicator finishes the screen; every item returns
            // true.
            android.R.id.home -> finish()
        }

        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {

        when (requestCode) {
            // Each denial triggers another request with rationale. A grant runs the permission and
            // settings chain again, which may open the settings dialog before fetching.
            101 -> {
                if (!LocationHelper.hasLocationPermission(this)) {
                    PermissionHelper.requestLocationPermissionWithRationale(this, 101)
                    analytics(this).trackEvent(AnalyticsEvents.eventNames.locationPermissionDenied())
                    analytics(this).trackEvent(AnalyticsEvents.eventNames.locationPermissionRequested())
                } else {
                    checkLocationPermissionAndFetch()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared before refetching so later resumes do not reload again.
        if (contactsUpdatePending) {
            contactsUpdatePending = false
            editProfileViewModel.fetchProfile(editProfileViewModel.profileSaveCode)
        }
    }

    override fun onDestroy() {
        // Also unregistered here, covering exits by close or back where the event never fired.
        EventBus.getInstance().unregisterListener("FINISH_SOS_EVENT")
        super.onDestroy()
    }
}
