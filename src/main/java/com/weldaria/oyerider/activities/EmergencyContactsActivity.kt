/*
 * Shows and edits up to two emergency contacts kept in the user's profile. At creation the
 * activity asks ProfileViewModel to fetch the profile. The fetchResult observer parses the
 * contacts into the shared emergencyContacts list, which the adapter displays. New contacts come
 * from the system phone picker through onActivityResult, and removals come from the adapter as a
 * row index through onItemClick. After each change the whole list is sent back with saveProfile.
 * The updateResult observer only reports failures.
 */
package com.weldaria.oyerider.activities

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.util.ArrayMap
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.adapter.EmergencyContactAdapter
import com.weldaria.oyerider.binding.EmergencyContactsBinding
import com.weldaria.oyerider.callback.ItemClickListener
import com.weldaria.oyerider.model.EmergencyContacts
import com.weldaria.oyerider.model.ProfileModel
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.ProfileViewModel
import org.json.JSONArray
import org.json.JSONObject

class EmergencyContactsActivity : AppCompatActivity(), View.OnClickListener, ItemClickListener {

    /**
     * The one in-memory contact list. Parsing, picking, removal and saving all read or change it,
     * and it is what the adapter is given on every refresh.
     */
    private val emergencyContacts: ArrayList<EmergencyContacts> = arrayListOf()
    private lateinit var emergencyContactsAdapter: EmergencyContactAdapter
    private lateinit var binding: EmergencyContactsBinding
    private lateinit var editProfileViewModel: ProfileViewModel
    /**
     * Matched in onActivityResult so that only results from pickContact are handled.
     */
    private var pickContactRequestCode = 100
    private var profileModel: ProfileModel? = null

    private fun observeViewModel() {
        // Any emission, whatever its value, hides the spinner and shows the generic error toast.
        editProfileViewModel.errorFlag.observe(this, object : Observer<Boolean?> {
            override fun onChanged(error: Boolean?) {
                binding.progressBar.visibility = View.GONE
                ToastUtils.showToast(this@EmergencyContactsActivity, getString(R.string.something_went_wrong))
            }
        })
        editProfileViewModel.fetchResult.observe(this, object : Observer<JSONObject?> {
            override fun onChanged(profileDataResponse: JSONObject?) {
                binding.progressBar.visibility = View.GONE
                // There are three outcomes. A true status parses the data. A false status with
                // statusCode 0 shows the empty state with the add button. Anything else shows the
                // server message. A missing "status" key makes getBoolean throw.
                if (profileDataResponse!!.getBoolean("status")) {
                    parseEmergencyContacts(profileDataResponse.getJSONObject("data"))
                } else if (profileDataResponse.getInt("statusCode") == 0) {
                    updateListVisibility(false)
                    binding.btnAddTrustedContacts.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(this@EmergencyContactsActivity, profileDataResponse.getString("message"))

                }
            }
        })

        // Success is silent because the list and UI were already changed locally before the save
        // was sent.
        editProfileViewModel.updateResult.observe(this, object : Observer<JSONObject?> {
            override fun onChanged(object_: JSONObject?) {
                binding.progressBar.visibility = View.GONE
                if (!object_!!.getBoolean("status")) {
                    if (object_.has("message")) {
                        ToastUtils.showToast(this@EmergencyContactsActivity, object_.getString("message"))
                    } else {
                        ToastUtils.showToast(this@EmergencyContactsActivity, getString(R.string.something_went_wrong))

                    }
                }

            }
        })
    }

    private fun pickContact() {
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            ), pickContactRequestCode
        )
    }

    /**
     * The profile arrives as JSON, and its emergencyContact field is itself a JSON array held as a
     * string.
     */
    private fun parseEmergencyContacts(data: JSONObject) {
        profileModel = Gson().fromJson(data.toString(), ProfileModel::class.java)
        if (!profileModel!!.emergencyContact.isNullOrEmpty()) {
            // The contacts are stored as a JSON array string inside the profile
            val emergencyContactsList = profileModel!!.emergencyContact
            // For example, the string [{"name":"A","mobile":"123"}] gives length 1 and one
            // EmergencyContacts entry. An entry without "name" or "mobile" makes getString throw.
            val contactsJson = JSONArray(emergencyContactsList)
            val length = contactsJson.length()
            for (i in 0 until length) {
                val contact = EmergencyContacts()
                contact.name = contactsJson.getJSONObject(i).getString("name")
                contact.mobile = contactsJson.getJSONObject(i).getString("mobile")
                // Entries are appended to the existing list, which is not cleared here.
                emergencyContacts.add(contact)
            }
        }
        emergencyContactsAdapter.updateContacts(emergencyContacts)

        // Zero parsed contacts shows the empty-state views, and one or more shows the list.
        if (emergencyContacts.size == 0) updateListVisibility(false) else updateListVisibility(true)
        updateAddButton()
    }

    private fun updateAddButton() {
        // Enforces the two-contact cap: with 0 or 1 contacts the add button is visible, and with 2
        // it is gone.
        if (emergencyContacts.size >= 2)
            binding.btnAddTrustedContacts.visibility = View.GONE
        else
            binding.btnAddTrustedContacts.visibility = View.VISIBLE
    }


    private fun updateListVisibility(showList: Boolean) {
        // If the list is already showing, the view states are left as they are.
        if (showList && binding.rvContactList.visibility == View.VISIBLE) return

        if (showList) {
            binding.ivEmergencyContact.visibility = View.GONE
            binding.tvAddEmergencyContactLabel.visibility = View.GONE
            binding.tvAddEmergencyContactDesc.visibility = View.GONE
            binding.viewSeparator.visibility = View.VISIBLE
            binding.rvContactList.visibility = View.VISIBLE
            binding.tvYouCanAdd2Contacts.visibility = View.VISIBLE
        } else {
            binding.ivEmergencyContact.visibility = View.VISIBLE
            binding.tvAddEmergencyContactLabel.visibility = View.VISIBLE
            binding.tvAddEmergencyContactDesc.visibility = View.VISIBLE
            binding.rvContactList.visibility = View.GONE
            binding.viewSeparator.visibility = View.GONE
            // The "you can add 2 contacts" text stays visible in both states.
            binding.tvYouCanAdd2Contacts.visibility = View.VISIBLE
        }
    }

    private fun saveContacts() {
        // The map holds the live list under the "emergencyContacts" key, and saveProfile is called
        // with the view model's profileUploadCode.
        val profileData = ArrayMap<String, Any>()
        profileData["emergencyContacts"] = emergencyContacts
        profileData.toString()
        editProfileViewModel.saveProfile(
            profileData,
            editProfileViewModel.profileUploadCode
        )
    }

    override fun onItemClick(any: Any) {
        // The adapter passes the clicked row index as an Int, and any other type is ignored. The
        // contact is removed first, the adapter is refreshed, and then the shortened list is
        // saved.
        if (any is Int) {
            emergencyContacts.removeAt(any)
            emergencyContactsAdapter.updateContacts(emergencyContacts)
            saveContacts()
            updateAddButton()
            if (emergencyContacts.size == 0) updateListVisibility(false) else
                updateListVisibility(true)
            analytics(this).logEvent(
                AnalyticsEvents.EventNames.removeEmergencyContact()
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickContactRequestCode && resultCode == Activity.RESULT_OK) {
            var cursor: Cursor? = null
            try {
                // The picker was opened on Phone.CONTENT_URI, so the returned URI names a single
                // phone row. Null intent data or a null cursor throws into the catch below.
                cursor = contentResolver.query(data!!.data!!, null, null, null, null)
                cursor!!.moveToFirst()
                val contact = EmergencyContacts()
                contact.name =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contact.mobile =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strip spaces and dashes from the picked phone number
                contact.mobile = contact.mobile!!.replace(" ", "");
                contact.mobile = contact.mobile!!.replace("-", "");
                // The duplicate check only runs when exactly one contact exists, comparing numbers
                // after spaces and dashes are stripped. For example, stored "9876543210" and
                // picked "98765 43210" both become "9876543210", so the pick is rejected. With two
                // contacts the add button is guarded, so no third pick starts.
                if (emergencyContacts.size == 1 && emergencyContacts.get(
                        0
                    ).mobile.equals(contact.mobile)
                ) {
                    ToastUtils.showToast(this, "Same contact can't be added")
                    return
                }
                // The contact is appended and saved before the button and list views are
                // refreshed.
                emergencyContacts.add(contact)
                saveContacts()
                updateAddButton()
                emergencyContactsAdapter.updateContacts(emergencyContacts)
                updateListVisibility(true)
                emergencyContactsAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.log("select contact exception -", e.toString())
                ToastUtils.showToast(this, getString(R.string.something_went_wrong))
            } finally {
                cursor?.close()
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddTrustedContacts -> {
                // This mirrors updateAddButton: at exactly two contacts no picker is opened and no
                // analytics event is logged.
                if (emergencyContacts.size == 2) return
                pickContact()
                analytics(this).logEvent(
                    AnalyticsEvents.EventNames.addEmergencyContact()
                )
            }
        }
    }

    /**
     * The binding must be inflated before the toolbar and RecyclerView are set up. The adapter
     * must exist before the fetch, because parseEmergencyContacts calls updateContacts on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmergencyContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.header.toolbar)
        editProfileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.emergency_contacts))
        binding.rvContactList.layoutManager = LinearLayoutManager(this)
        emergencyContactsAdapter = EmergencyContactAdapter(this)
        binding.rvContactList.adapter = emergencyContactsAdapter
        editProfileViewModel.fetchProfile(editProfileViewModel.profileSaveCode)
        binding.btnAddTrustedContacts.setOnClickListener(this)
        // Observers are attached after fetchProfile is called. LiveData still delivers the latest
        // value to them once the activity becomes active.
        observeViewModel()
    }

    /**
     * Up/home finishes the activity. Every menu item, handled or not, is reported as consumed by
     * returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return true
    }
}
