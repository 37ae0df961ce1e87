/*
 * Edits one section of the rider profile, chosen by the CALLER extra: personal details, address,
 * metro stations or emergency contacts. onCreate shows that section's layout, fills it from the
 * ProfileModel passed in the intent and sets up listeners. saveProfile checks the visible fields,
 * builds a key/value map and hands it to ProfileViewModel, and the updateResult and errorFlag
 * LiveData observers then close the screen or re-enable saving. A picked metro station comes back
 * from SearchMetroStationActivity through an EventBus listener that onDestroy unregisters.
 * Emergency contacts are saved on every add or remove, so that section has no save button and
 * returns RESULT_OK when left.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputType
import android.text.TextUtils
import android.util.ArrayMap
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.EmergencyContactAdapter
import com.weldaria.oyerider.binding.EditProfileV2Binding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.events.EventBus
import com.weldaria.oyerider.events.EventListener
import com.weldaria.oyerider.model.EmergencyContacts
import com.weldaria.oyerider.model.ProfileModel
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.ProfileViewModel
import org.json.JSONObject

/**
 * Acts as the click listener for the save and add-contact buttons, and as the ItemClickListener
 * for the contact adapter, whose Int payload is the position of the row to remove.
 */
class EditProfileActivity : AppCompatActivity(), View.OnClickListener, ItemClickListener{
    private lateinit var binding: EditProfileV2Binding
    private lateinit var viewModel: ProfileViewModel
    private var caller: String?= null
    /**
     * Holds the code M, F or O. Empty means no radio button is chosen, and saveProfile rejects
     * that for personal details.
     */
    private var gender: String = ""
    private var profile: ProfileModel?= null
    /**
     * Set only by the SELECT_METRO_STATION event, never from the passed profile. Both metro ids
     * are put into the save map as they stand.
     */
    private var officeMetroId: Int ?= null
    private var homeMetroId: Int ?= null
    /**
     * Filled from the dataContacts extra and used only by the emergency contact section. It holds
     * at most two entries because onClick refuses a third pick.
     */
    private lateinit var emergencyContactsList: ArrayList<EmergencyContacts>
    private lateinit var emergencyContactsAdapter: EmergencyContactAdapter
    /**
     * Matched in onActivityResult to recognise the reply from the contact picker.
     */
    private var contactPickRequestCode: Int = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditProfileV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.title = getString(R.string.edit_profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        // Selects which section is shown and checked. A missing or unknown value matches no branch
        // here, and saveProfile then sends an empty map.
        caller = intent.getStringExtra("CALLER")
        if(intent.hasExtra(IntentKeys.dataExtra)) {
            profile = intent.getParcelableExtra(IntentKeys.dataExtra)
        }
        if(intent.hasExtra("dataContacts")) {
            emergencyContactsList = intent.getSerializableExtra("dataContacts") as ArrayList<EmergencyContacts>
        }
        binding.saveButton.setOnClickListener(this)
        binding.homeMetroInput.setOnClickListener {
            // The values 3 and 4 tag the request, so the event listener knows which field the
            // picked station fills.
            startMetroSearch(3)
        }
        binding.officeMetroInput.setOnClickListener {
            startMetroSearch(4)
        }
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are filled only through
        // the metro search screen.
        binding.officeMetroInput.inputType = InputType.TYPE_NULL
        binding.homeMetroInput.inputType = InputType.TYPE_NULL
        // Keeps gender in step with the radio buttons. The prefill below checks a radio button,
        // which fires this listener and writes the same code again.
        binding.genderGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbMale -> {
                    gender = "M"
                }
                R.id.rbFemale -> {
                    gender = "F"
                }
                R.id.rbOthers -> {
                    gender = "O"
                }
            }
        }
        when (caller) {
            IntentKeys.editPersonalDetail -> {
                binding.personalDetailsLayout.visibility= View.VISIBLE
                if (profile != null) {
                    binding.firstNameInput.setText(profile?.firstName)
                    binding.lastNameInput.setText(profile?.lastName)
                    binding.emailInput.setText(profile?.email)
                     if(!TextUtils.isEmpty(profile?.gender)) {
                         when (profile?.gender) {
                             "F" -> {
                                 gender = "F"
                                 binding.femaleRadio.isChecked = true
                             }
                             "M" -> {
                                 gender = "M"
                                 binding.maleRadio.isChecked = true
                             }
                             "O" -> {
                                 gender = "O"
                                 binding.othersRadio.isChecked = true
                             }
                         }
                     }
                }
            }
            IntentKeys.editAddressDetail -> {
                binding.addressDetailsLayout.visibility = View.VISIBLE
                if(profile!= null) {
                    binding.flatInput.setText(profile?.address)
                    binding.streetInput.setText(profile?.street)
                    binding.localityInput.setText(profile?.locality)
                    binding.zipcodeInput.setText(profile?.zipCode)
                    binding.cityInput.setText(profile?.city)
                }
            }
            IntentKeys.editMetroDetail -> {
                if(profile != null) {
                    binding.homeMetroInput.setText(profile?.homeMetro)
                    binding.officeMetroInput.setText(profile?.officeMetro)
                }
                binding.metroDetailsLayout.visibility = View.VISIBLE
                // Clears any listener already registered under this event name before adding this
                // one. An exception from unregister is only logged.
                try {
                    EventBus.getInstance().unregister("SELECT_METRO_STATION")
                } catch (e: Exception) {
                    ToastUtils.log("SELECT_METRO_STATION", " -- $e")
                }
                EventBus.getInstance().register("SELECT_METRO_STATION", object : EventListener() {
                    override fun onEvent(obj: Any?) {
                        // The payload carries args (the 3 or 4 sent by startMetroSearch), name and
                        // id. For example, args 4 with id 12 fills the office field and sets
                        // officeMetroId to 12.
                        val data = obj as JSONObject
                        // 3 = home metro, 4 = office metro (see startMetroSearch calls)
                        when (data.getInt("args")) {
                            3 -> {
                                binding.homeMetroInput.setText(data.getString("name"))
                                homeMetroId = data.getInt("id")
                            }
                            4 -> {
                                binding.officeMetroInput.setText(data.getString("name"))
                                officeMetroId = data.getInt("id")
                            }
                        }


                    }})
            }
            // The add button gets its click listener only here, so it responds only in this
            // section.
            IntentKeys.editEmergencyContactDetail -> {
                binding.addContactsButton.setOnClickListener(this)
                setupContactsList()
                binding.emergencyContactLayout.visibility = View.VISIBLE
                // There is no save button in this section because every add or remove calls
                // saveProfile directly.
                binding.saveButton.visibility = View.GONE
            }
        }
        observeViewModel()
    }

    private fun setupContactsList() {
        binding.contactList.setLayoutManager(LinearLayoutManager(this));
        emergencyContactsAdapter = EmergencyContactAdapter(this)
        binding.contactList.adapter = emergencyContactsAdapter
        emergencyContactsAdapter.updateContacts(emergencyContactsList)
        // An empty list shows the placeholder image and texts instead of the list.
        if (emergencyContactsList.size == 0) {
            setContactsVisible(false)
        }else{
            setContactsVisible(true)
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id) {
            R.id.btnAddContacts -> {
                // Ignores the tap once two contacts exist, the same limit at which
                // updateAddButtonVisibility hides the button.
                if(emergencyContactsList.size == 2) {
                    return
                }
                pickContact()
                analytics(this).logEvent(AnalyticsEvents.EventNames.addContactEvent())
            }
            R.id.btnSave -> {
                saveProfile()
            }
        }
    }

    private fun updateAddButtonVisibility() {
        // Called after each add or remove. It hides the button at two or more contacts.
        if(emergencyContactsList.size >= 2) {
            binding.addContactsButton.visibility = View.GONE
        } else {
            binding.addContactsButton.visibility = View.VISIBLE
        }
    }

    private fun setContactsVisible(visible: Boolean) {
        // Returns early when the list is already showing, so the views are not rewritten.
        if(visible && binding.contactList.visibility == View.VISIBLE) {
            return
        }
        if (visible) {
            binding.travelSafeImage.visibility = View.GONE
            binding.travelSafeText.visibility = View.GONE
            binding.addDearOnesText.visibility = View.GONE
            binding.contactList.visibility = View.VISIBLE
        }else{
            binding.travelSafeImage.visibility = View.VISIBLE
            binding.travelSafeText.visibility = View.VISIBLE
            binding.addDearOnesText.visibility = View.VISIBLE
            binding.contactList.visibility = View.GONE
        }
    }

    /**
     * Checks only the current section's fields and stops at the first failure with a toast, so
     * nothing is sent until all of them pass.
     */
    private fun saveProfile() {
        var map = ArrayMap<String, Any?>()
        if(caller == IntentKeys.editPersonalDetail) {
            if (binding.firstNameInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }
            if (binding.lastNameInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }
            // An empty gender means no radio button was checked and the profile had no F, M or O
            // value.
            if (binding.emailInput.text.isNullOrEmpty() || gender.isEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }
            if(!ToastUtils.isValidEmail(binding.emailInput.text.toString())) {
                ToastUtils.showToast(this, getString(R.string.enter_correct_email))
                return
            }
            map["firstName"] = binding.firstNameInput.text.toString()
            map["lastName"] = binding.lastNameInput.text.toString()
            map["email"] = binding.emailInput.text.toString()
            map["gender"] = gender
        } else if(caller == IntentKeys.editAddressDetail) {
            if(binding.flatInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }

            if(binding.streetInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }

            if(binding.localityInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }

            if(binding.zipcodeInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }

            if(binding.cityInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "All fields are mandatory")
                return
            }

            // Only the length is checked: a six-character pincode such as 110001 passes, while
            // 11001 fails.
            if(binding.zipcodeInput.text.length != 6) {
                ToastUtils.showToast(this, "Enter valid pincode")
                return
            }

            map["address"] = binding.flatInput.text.toString()
            map["street"] = binding.streetInput.text.toString()
            map["locality"] = binding.localityInput.text.toString()
            map["zipCode"] = binding.zipcodeInput.text.toString()
            map["city"] = binding.cityInput.text.toString()
        } else if(caller == IntentKeys.editMetroDetail) {
            if(binding.homeMetroInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "Please select the metro station")
                return
            }
            if(binding.officeMetroInput.text.isNullOrEmpty()) {
                ToastUtils.showToast(this, "Please select the metro station")
                return
            }
            map["homeMetroId"] = homeMetroId
            map["officeMetroId"] = officeMetroId
        } else if(caller == IntentKeys.editEmergencyContactDetail) {
            // The whole current list is sent, so a removal is saved by sending the list without
            // that entry.
            map["emergencyContacts"] = emergencyContactsList as Any
        }
        // Disabling save and showing progress keeps a second request from starting. Both observers
        // below undo this on failure.
        binding.saveButton.isEnabled = false
        binding.progressBar.visibility= View.VISIBLE
        map.toString()
        viewModel.saveProfile(map as ArrayMap<String, Any>, viewModel.profileUploadCode)
    }

    private fun observeViewModel() {
        // On success the screen closes with RESULT_OK, and a personal-details save also caches the
        // first name in SessionPrefs. The emergency-contact section stays open, since it saves
        // after each change. On failure the save button is enabled again and the server's message
        // is shown if there is one, otherwise a generic one.
        viewModel.updateResult.observe(this, Observer { response ->
            binding.progressBar.visibility= View.GONE
            if(response!!.getBoolean("status")) {
                if(!caller.equals(IntentKeys.editEmergencyContactDetail)) {
                    if(caller.equals(IntentKeys.editPersonalDetail)) {
                        SessionPrefs.putString("USER_FIRST_NAME", binding.firstNameInput.text.toString())
                    }
                    setResult(RESULT_OK)
                    finish()
                }
            } else {
                binding.saveButton.isEnabled = true
                if (response.has("message")) {
                    ToastUtils.showToast(this, response.getString("message"))
                } else {
                    ToastUtils.showToast(this, getString(R.string.something_went_wrong))
                }
            }
        })

        // Any error signal re-enables saving and shows a generic message. The flag's value is not
        // read.
        viewModel.errorFlag.observe(this, Observer { hasError ->
            binding.progressBar.visibility= View.GONE
            binding.saveButton.isEnabled = true
            ToastUtils.showToast(this,getString(R.string.something_went_wrong))
        })
    }

    private fun startMetroSearch(args: Int) {
        // This is started without a result code. The picked station comes back through the
        // SELECT_METRO_STATION EventBus event registered in onCreate.
        startActivity(Intent(this, SearchMetroStationActivity::class.java)
            .putExtra("ARGS", args))
    }

    private fun pickContact() {
        // Picks from the phone data rows, so the returned row has both the display name and the
        // number that onActivityResult reads.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        startActivityForResult(intent, contactPickRequestCode)
    }

    override fun onItemClick(obj: Any) {
        if(obj is Int) {
            // obj is the row position from the adapter and is used directly as an index into the
            // list.
            emergencyContactsList.removeAt(obj)
            emergencyContactsAdapter.updateContacts(emergencyContactsList)
            // Saves the shortened list at once, then updates the add button and the placeholder.
            saveProfile()
            updateAddButtonVisibility()
            if (emergencyContactsList.size == 0) {
                setContactsVisible(false)
            }else{
                setContactsVisible(true)
            }
            analytics(this).logEvent(AnalyticsEvents.EventNames.removeContactEvent())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled picks and replies to other request codes.
        if(requestCode == contactPickRequestCode && resultCode == RESULT_OK) {
            var cursor: Cursor? = null
            try {
                // A null URI or a null cursor throws here, and the catch below shows a generic
                // error toast.
                cursor = contentResolver.query(data!!.data!!, null, null, null, null)!!
                cursor.moveToFirst()
                var contacts: EmergencyContacts = EmergencyContacts()
                contacts.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                contacts.mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                // Strips spaces and hyphens before the duplicate check, so 98765 43210 and
                // 98765-43210 both become 9876543210.
                contacts.mobile = contacts.mobile!!.replace(" ", "")
                contacts.mobile = contacts.mobile!!.replace("-", "")
                // With a cap of two entries, the only possible duplicate is the single existing
                // contact, compared by its cleaned number.
                if(emergencyContactsList.size == 1) {
                    if(emergencyContactsList.get(0).mobile.equals(contacts.mobile)) {
                        ToastUtils.showToast(this, "Same contact can't be added")
                        return
                    }
                }
                // The new contact is saved at once and then shown. The add button hides when this
                // makes two contacts.
                emergencyContactsList.add(contacts)
                saveProfile()
                updateAddButtonVisibility()
                setContactsVisible(true)
                emergencyContactsAdapter.updateContacts(emergencyContactsList)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.log("select contact exception -", e.toString())
                ToastUtils.showToast(this, getString(R.string.something_went_wrong))
            } finally {
                // Closes the cursor on every path, including the early return for a duplicate.
                cursor?.close()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Emergency contacts return RESULT_OK without a save press, because each change
                // was already saved.
                if(caller.equals(IntentKeys.editEmergencyContactDetail)) {
                    setResult(RESULT_OK)
                    finish()
                }
                finish()
            }
        }
        return true
    }

    override fun onBackPressed() {
        // Back from the contact section reports RESULT_OK, the same as the toolbar's up button.
        // Other sections leave through the default back handling.
        if(caller.equals(IntentKeys.editEmergencyContactDetail)) {
            setResult(RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Only the metro section registered the SELECT_METRO_STATION listener, so only it
        // unregisters it. A failure here is only logged, as in onCreate.
        if(caller == IntentKeys.editMetroDetail) {
            try {
                EventBus.getInstance().unregister("SELECT_METRO_STATION")
            } catch (e: Exception) {
                ToastUtils.log("SELECT_METRO_STATION", " -- $e")
            }
        }
        super.onDestroy()
    }

}
