/*
 * Robolectric tests for a rider's nearest home and office metro stations, edited from the profile,
 * and for the metro cards screen. login writes a token issued by Host.server straight into
 * SessionPrefs and skips the sign-in screens. Station editing follows a fixed chain: profile, its
 * edit icon, EditProfileActivity started for a result, then SearchMetroStationActivity for each
 * field. The editor's RESULT_OK is handed back to the profile by hand with receiveResult, and only
 * after that does the profile show the saved stations. rows forces a layout so a RecyclerView has
 * bound a holder for every item.
 */
package com.weldaria.oyerider

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.EditProfileActivity
import com.weldaria.oyerider.activities.MetroCardsActivity
import com.weldaria.oyerider.activities.ProfileActivity
import com.weldaria.oyerider.activities.SearchMetroStationActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MetroTest : HostTest() {

    /**
     * Both the token and the mobile are stored, the same as after a real login.
     */
    private fun login(mobile: String) {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
    }

    /** The row views of a list, laid out as the screen would show them. */
    private fun rows(list: RecyclerView): List<View> {
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout then gives a 1000 by 4000
        // area, and findViewHolderForAdapterPosition below fails with !! for any row that was not
        // laid out inside it.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Taps a metro field in the editor, searches the stations and picks the one found. */
    private fun pickStation(edit: EditProfileActivity, field: Int, query: String) {
        // Tapping a station field starts the search screen. The screen is built from that intent.
        edit.findViewById<View>(field).performClick()
        val toSearch = shadowOf(edit).nextStartedActivity
        val search = Robolectric.buildActivity(SearchMetroStationActivity::class.java, toSearch).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the full station list, five entries from this server.
        Host.waitUntil("the stations") { list.adapter!!.itemCount == 5 }
        // setQuery with submit false only filters the list. single() requires the query to leave
        // exactly one row.
        search.findViewById<SearchView>(R.id.searchViewProfile).setQuery(query, false)
        rows(list).single().performClick()
        // Picking a station finishes the search screen.
        assertTrue(search.isFinishing)
    }

    private fun profile(mobile: String): ProfileActivity {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The mobile appearing on screen marks the profile's data as loaded.
        Host.waitUntil("the profile") { profile.findViewById<TextView>(R.id.tvMobileValue).text.toString() == mobile }
        return profile
    }

    /** The metro stations' editor, as the profile's edit icon opens it, and the intent that opened it. */
    private fun metroEditor(profile: ProfileActivity): Pair<EditProfileActivity, Intent> {
        // The profile starts the editor for a result. The intent is returned so the test can
        // answer it later with receiveResult.
        profile.findViewById<View>(R.id.ivEditMetro).performClick()
        val toEdit = shadowOf(profile).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(EditProfileActivity::class.java, toEdit).setup().get() to toEdit
    }

    @Test
    fun homeAndOfficeStationsArePickedAndSaved() {
        login("9876582001")
        val profile = profile("9876582001")
        val (edit, toEdit) = metroEditor(profile)

        // "botan" narrows the list to Botanical Garden and "iffco" narrows it to IFFCO Chowk.
        pickStation(edit, R.id.etNearestHomeMetro, "botan")
        pickStation(edit, R.id.etNearestOfficeMetro, "iffco")
        assertEquals("Botanical Garden", edit.findViewById<EditText>(R.id.etNearestHomeMetro).text.toString())
        edit.findViewById<View>(R.id.btnSave).performClick()
        Host.waitUntil("the save") { edit.isFinishing }
        // Robolectric delivers nothing back by itself, so RESULT_OK for the same intent is given
        // to the profile here. The profile then reloads the stations.
        shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, null)
        Host.waitUntil("the stations on the profile") {
            profile.findViewById<TextView>(R.id.tvNearHomeValue).text.toString() == "Botanical Garden"
        }
        assertEquals("IFFCO Chowk", profile.findViewById<TextView>(R.id.tvNearOfficeValue).text.toString())
    }

    private fun cards(mobile: String): MetroCardsActivity {
        val screen = Robolectric.buildActivity(MetroCardsActivity::class.java).setup().get()
        // The answer shows either the list or the "no cards" notice, and hides the other.
        Host.waitUntil("the linked cards") {
            screen.findViewById<View>(R.id.recyclerView).visibility != screen.findViewById<View>(R.id.tvNoCardsLinked).visibility
        }
        return screen
    }

    @Test
    fun aLinkedCardIsRenamedThenDeactivated() {
        login("9876582002")
        // Links the card on the server directly, before the cards screen opens.
        Host.server.linkMetroCard("9876582002", "DL00112233", "Blue card")
        val screen = cards("9876582002")
        val row = rows(screen.findViewById(R.id.recyclerView)).single()
        val name = row.findViewById<EditText>(R.id.metroCardEt)
        assertEquals("Blue card", name.text.toString())
        // The action icon puts the row into editing. The save link on the row sends the new name.
        row.findViewById<View>(R.id.ivMetroCardAction).performClick()
        name.setText("Office card")
        row.findViewById<View>(R.id.tvSaveMetroCardNo).performClick()
        // A fresh cards screen is built on every poll, so the name read is the server's saved one
        // and not the local edit.
        Host.waitUntil("the new name on the server") {
            rows(cards("9876582002").findViewById(R.id.recyclerView)).single()
                .findViewById<EditText>(R.id.metroCardEt).text.toString() == "Office card"
        }

        val again = cards("9876582002")
        // Deactivating asks for confirmation in a dialog, and btnPositive confirms it.
        rows(again.findViewById(R.id.recyclerView)).single().findViewById<View>(R.id.deactivateBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        Host.waitUntil("the card gone") { again.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 0 }
        // A freshly opened screen shows the no-cards notice once the only card is gone.
        assertEquals(View.VISIBLE, cards("9876582002").findViewById<View>(R.id.tvNoCardsLinked).visibility)
    }

    @Test
    fun aNameShorterThanEightCharactersCannotBeSaved() {
        login("9876582003")
        Host.server.linkMetroCard("9876582003", "DL00445566", "Green card")
        val row = rows(cards("9876582003").findViewById(R.id.recyclerView)).single()
        row.findViewById<View>(R.id.ivMetroCardAction).performClick()
        // "Office" has six characters and keeps the save link hidden. "Office 2" has eight and
        // shows it, so the lowest length that can be saved is eight.
        row.findViewById<EditText>(R.id.metroCardEt).setText("Office")
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvSaveMetroCardNo).visibility)
        row.findViewById<EditText>(R.id.metroCardEt).setText("Office 2")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvSaveMetroCardNo).visibility)
    }

    @Test
    fun theRideOtpIsRefusedUntilACardIsLinkedThenShownOnTheButton() {
        login("9876582004")
        val screen = cards("9876582004")
        val button = screen.findViewById<Button>(R.id.btnGetOtp)
        // With no card linked, the request is refused with a toast and the button keeps its
        // get_otp label.
        button.performClick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Link a metro card first" }
        assertEquals(screen.getString(R.string.get_otp), button.text.toString())

        // The button still asks, so a tap once a card is linked gets the OTP
        Host.server.linkMetroCard("9876582004", "DL00778899", "Red card")
        button.performClick()
        // After the card is linked, the OTP comes back as four digits on the button.
        Host.waitUntil("the OTP") { button.text.matches(Regex("\\d{4}")) }
        // A second tap on the button shows the notice to share the OTP with the driver.
        button.performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvShareOtpWithDriver).visibility)
    }

    @Test
    fun bothStationsAreNeededAndOneCanLaterBeChangedAlone() {
        login("9876582005")
        val edit = metroEditor(profile("9876582005")).first
        // Saving with neither station picked shows a toast and keeps the editor open.
        edit.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Please select the metro station", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        // The saved stations fill the editor; picking only the office one keeps the home one
        Host.server.send("9876582005", "POST", "api/rider/profile", """{"homeMetroId":5,"officeMetroId":2}""")
        val profile = profile("9876582005")
        val (again, toEdit) = metroEditor(profile)
        assertEquals("IFFCO Chowk", again.findViewById<EditText>(R.id.etNearestOfficeMetro).text.toString())
        // "mg" narrows the list to MG Road. Only the office field changes.
        pickStation(again, R.id.etNearestOfficeMetro, "mg")
        again.findViewById<View>(R.id.btnSave).performClick()
        Host.waitUntil("the save") { again.isFinishing }
        shadowOf(profile).receiveResult(toEdit, Activity.RESULT_OK, null)
        Host.waitUntil("the new office station") { profile.findViewById<TextView>(R.id.tvNearOfficeValue).text.toString() == "MG Road" }
        // The home station set by the POST is kept.
        assertEquals("Botanical Garden", profile.findViewById<TextView>(R.id.tvNearHomeValue).text.toString())
    }
}
