/*
 * Robolectric tests of a rider's emergency contacts: adding them from the phone's contacts, the
 * limit of two, duplicates, the rider's own number and removal, on the contacts screen and in the
 * profile editor. PhoneBook answers the contacts authority with the rows in PEOPLE, so a pick is a
 * result intent whose URI ends in a row id. saving marks the progress bar visible before a change,
 * so waiting for it to hide waits for that save's answer. Counts are checked again on a freshly
 * built screen, whose list comes from the server.
 */
package com.weldaria.oyerider

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.EditProfileActivity
import com.weldaria.oyerider.activities.EmergencyContactsActivity
import com.weldaria.oyerider.activities.ProfileActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmergencyContactsTest : HostTest() {

    /** The phone's contacts app: the rows the rider can pick, by id. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Serves a picked contact: the last path segment of the URI is the PEOPLE id, and an id
         * not in PEOPLE throws from getValue.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
            val row = PEOPLE.getValue(uri.lastPathSegment!!.toInt())
            // One row with the name and number columns the app reads.
            return MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { addRow(arrayOf(row.first, row.second)) }
        }
        /**
         * Only query is used; the other operations return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun phoneBook() {
        // Registered before each test under the contacts authority, which Phone.CONTENT_URI uses,
        // so picks resolve to PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, "com.android.contacts")
    }

    private fun contacts(mobile: String): EmergencyContactsActivity {
        // A fresh login for the mobile, so the screen's profile request is made as that rider.
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        val screen = Robolectric.buildActivity(EmergencyContactsActivity::class.java).setup().get()
        // The progress bar hides once the profile has loaded.
        Host.waitUntil("the profile") { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return screen
    }

    /** The contacts listed on this screen or on the profile's contacts editor (the two share the ids used here). */
    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.rvContactList).adapter!!.itemCount

    /** Runs a change and waits for the server's answer to the save, on which the screen hides its progress bar. */
    private fun saving(screen: Activity, change: () -> Unit) {
        val progress = screen.findViewById<View>(R.id.progressBar)
        // Set visible first, so the wait below cannot pass on the bar being hidden from an earlier
        // answer.
        progress.visibility = View.VISIBLE
        change()
        Host.waitUntil("the saved contacts") { progress.visibility == View.GONE }
    }

    /** Taps "add" (the view [add]) and picks the contact with this id in the contacts app. */
    private fun pick(screen: Activity, id: Int, add: Int = R.id.btnAddTrustedContacts) = saving(screen) {
        screen.findViewById<View>(add).performClick()
        // The add button must start a phone picker on Phone.CONTENT_URI, checked below.
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, picker.action)
        assertEquals(Phone.CONTENT_URI, picker.data)
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, contact(id))
    }

    /**
     * For example id 2 gives the phones URI ending in /2, which PhoneBook turns into row 2.
     */
    private fun contact(id: Int) = Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "$id"))

    @Test
    fun twoContactsAreAddedAThirdIsRefusedAndOneIsRemoved() {
        val screen = contacts("9876581001")
        pick(screen, 1)
        pick(screen, 2)
        assertEquals(2, rows(screen))
        val add = screen.findViewById<View>(R.id.btnAddTrustedContacts)
        // At two contacts the add button hides, and a click on it starts no picker.
        assertEquals(View.GONE, add.visibility)
        add.performClick()
        assertNull(shadowOf(screen).nextStartedActivityForResult)

        val again = contacts("9876581001")
        assertEquals(2, rows(again))
        val list = again.findViewById<RecyclerView>(R.id.rvContactList)
        // The list is measured and laid out so view holders exist; without it
        // findViewHolderForAdapterPosition has none to return.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Deleting the first contact is awaited like a save.
        saving(again) { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivContactDelete).performClick() }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btnAddTrustedContacts).visibility)
        // A new screen reads one contact from the server.
        assertEquals(1, rows(contacts("9876581001")))
    }

    @Test
    fun theSameNumberCannotBeAddedTwice() {
        val screen = contacts("9876581002")
        pick(screen, 1)
        screen.findViewById<View>(R.id.btnAddTrustedContacts).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        // Contact 3's number matches contact 1's once the space is removed, so it counts as the
        // same contact.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, contact(3))
        assertEquals("Same contact can't be added", ShadowToast.getTextOfLatestToast())
        // The refused number never reached the server.
        assertEquals(1, rows(contacts("9876581002")))
    }

    @Test
    fun theRidersOwnNumberIsRefusedByTheServer() {
        val screen = contacts("9876581004")
        // Contact 4's number is the rider's mobile 9876581004 with a space; the server refuses it.
        pick(screen, 4)
        assertEquals("You cannot add your own number", ShadowToast.getTextOfLatestToast())
        assertEquals(0, rows(contacts("9876581004")))
    }

    @Test
    fun theProfilesEditorShowsTheContactsAndAddsOne() {
        val mobile = "9876581003"
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
        // The first contact is set on the server before the profile opens.
        Host.server.send(mobile, "POST", "api/rider/profile", """{"emergencyContacts":[{"name":"Meera Shah","mobile":"9810011111"}]}""")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val first = profile.findViewById<TextView>(R.id.tvEmergencyContact1Name)
        Host.waitUntil("the contact on the profile") { first.text.toString() == "Meera Shah" }
        profile.findViewById<View>(R.id.ivEditEmergencyContact).performClick()
        val toEdit = shadowOf(profile).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, toEdit).setup().get()
        assertEquals(1, rows(edit))

        // The same number is refused; another is saved at once, and two is the most
        val add = edit.findViewById<View>(R.id.btnAddContacts)
        add.performClick()
        // The same number as the saved one, written without a space, is refused in the editor too.
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, contact(3))
        assertEquals("Same contact can't be added", ShadowToast.getTextOfLatestToast())
        pick(edit, 2, R.id.btnAddContacts)
        // The editor's add button also hides at two contacts.
        assertEquals(View.GONE, add.visibility)
        edit.onBackPressed()
        // Going back returns RESULT_OK, which is passed to the profile by hand so it reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, null)
        Host.waitUntil("both contacts on the profile") {
            // The second picked contact appears on the profile, and the first stays where it was.
            profile.findViewById<TextView>(R.id.tvEmergencyContact2Name).text.toString() == "Ravi Kumar"
        }
        assertEquals("Meera Shah", first.text.toString())
    }

    /**
     * Picker rows by id, as name and number; numbers are written with spaces, a dash or plainly,
     * so matching has to ignore that formatting.
     */
    companion object {
        val PEOPLE = mapOf(1 to ("Meera Shah" to "98100 11111"), 2 to ("Ravi Kumar" to "98100-22222"), 3 to ("Meera (work)" to "9810011111"),
            4 to ("Me" to "98765 81004"))
    }
}
