/*
 * Tests the profile screen and its editor under Robolectric against the server. Each test logs a
 * distinct mobile in, opens ProfileActivity and waits until the mobile number shows, which marks
 * the profile fetch as done. Editing follows the start-for-result flow: editor clicks an edit
 * icon, takes the intent the profile started and builds EditProfileActivity from it, and returnTo
 * waits for the editor to finish with RESULT_OK and delivers that result back. The photo test
 * writes the file a camera app would and checks the server serves the upload back.
 */
package com.weldaria.oyerider

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weldaria.oyerider.activities.EditProfileActivity
import com.weldaria.oyerider.activities.ProfileActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class ProfileTest : HostTest() {

    private fun profile(mobile: String): ProfileActivity {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The number appears only once the profile has loaded, so it serves as the sign that
        // loading is done.
        Host.waitUntil("the profile") { profile.findViewById<TextView>(R.id.tvMobileValue).text == mobile }
        return profile
    }

    /** Opens an editor from the profile, as its edit icon does, and returns it. */
    private fun editor(profile: ProfileActivity, editIcon: Int): EditProfileActivity {
        profile.findViewById<View>(editIcon).performClick()
        // The editor is started for a result, so it is read from the started-for-result queue and
        // not nextStartedActivity.
        val toEdit = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(EditProfileActivity::class.java.name, toEdit.component!!.className)
        // Built from that exact intent, so the editor gets whatever extras the profile put on it.
        return Robolectric.buildActivity(EditProfileActivity::class.java, toEdit).setup().get()
    }

    /** Once the editor has saved and closed, hands its result to the profile, which fetches itself again. */
    private fun returnTo(profile: ProfileActivity, edit: EditProfileActivity) {
        // Finishing is the sign that the save request has come back.
        Host.waitUntil("the save") { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Passing the intent the editor was built from lets Robolectric match it to the profile's
        // pending request and call its result handler.
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun theCameraPhotoIsUploadedAndShownBack() {
        val profile = profile("9876580001")
        // Granted before the click so the photo sheet's camera option can go straight to the
        // camera intent.
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        profile.findViewById<View>(R.id.fabUpdateProfilePic).performClick()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.llCamera).performClick()
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)

        // The camera app writes the photo where the screen asked it to.
        FileOutputStream(File(profile.cacheDir, "profilePicture.jpg")).use {
            // A 40×40 solid image, saved as JPEG at quality 90, is enough to give the upload a
            // real image body.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The stored thumbnail address changes only after the upload succeeds.
        Host.waitUntil("the uploaded photo") { SessionPrefs.getUserPicThumbnail().orEmpty().contains("/media/rider-") }
        // The server keeps the photo and serves it back at the address the app stored.
        val served = java.net.URL(SessionPrefs.getUserPicThumbnail()).readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker; the mask turns Kotlin's signed bytes into
        // 0–255.
        assertEquals(listOf(0xFF, 0xD8), served.take(2).map { it.toInt() and 0xFF })

        // Opened again, the profile has the photo, though nothing else is filled in
        SessionPrefs.setUserPicThumbnail(null)
        Robolectric.buildActivity(ProfileActivity::class.java).setup()
        Host.waitUntil("the photo in the profile") { SessionPrefs.getUserPicThumbnail().orEmpty().contains("/media/rider-") }
    }

    @Test
    fun nameEmailAndGenderAreSavedAndAnInvalidEmailOrNameIsRefused() {
        val profile = profile("9876580002")
        val edit = editor(profile, R.id.ivEditPersonalDetail)
        edit.findViewById<EditText>(R.id.etFirstName).setText("Asha")
        edit.findViewById<EditText>(R.id.etLastName).setText("Rao")
        edit.findViewById<View>(R.id.rbFemale).performClick()
        edit.findViewById<EditText>(R.id.etEmail).setText("asha.rao")
        edit.findViewById<View>(R.id.btnSave).performClick()
        // The email without "@" is refused before any request, so the toast is checked right after
        // the click without waiting.
        assertEquals(edit.getString(R.string.enter_correct_email), ShadowToast.getTextOfLatestToast())
        assertTrue(!edit.isFinishing)

        edit.findViewById<EditText>(R.id.etEmail).setText("asha@rao.example")
        edit.findViewById<View>(R.id.btnSave).performClick()
        returnTo(profile, edit)
        // Waited on, because the profile fetches its details again after the result.
        Host.waitUntil("the saved name") { profile.findViewById<TextView>(R.id.tvEmailValue).text == "asha@rao.example" }
        assertEquals("F", profile.findViewById<TextView>(R.id.tvGenderValue).text)
        // The stored name is the first and last name joined by a space.
        assertEquals("Asha Rao", SessionPrefs.getUserName())

        // The editor opens again with the saved details; a name the server refuses is reported and the editor stays open
        val again = editor(profile, R.id.ivEditPersonalDetail)
        assertEquals(listOf("Asha", "Rao", "asha@rao.example"),
            listOf(R.id.etFirstName, R.id.etLastName, R.id.etEmail).map { again.findViewById<EditText>(it).text.toString() })
        again.findViewById<EditText>(R.id.etFirstName).setText("Asha2")
        again.findViewById<View>(R.id.btnSave).performClick()
        // This refusal comes from the server, so unlike the email check it has to be waited on.
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Please enter a valid first name" }
        assertTrue(!again.isFinishing)
    }

    @Test
    fun theAddressIsSavedAndAPincodeOfOtherThanSixDigitsIsRefused() {
        val profile = profile("9876580003")
        val edit = editor(profile, R.id.ivEditAddress)
        mapOf(R.id.etFlatName to "12B", R.id.etStreetName to "MG Road", R.id.etLocalityName to "Sector 14",
            R.id.etCityName to "Gurugram", R.id.etzipcode to "12200").forEach { (id, text) ->
            edit.findViewById<EditText>(id).setText(text)
        }
        edit.findViewById<View>(R.id.btnSave).performClick()
        // A five-digit pincode is refused on the spot and the editor stays open.
        assertEquals("Enter valid pincode", ShadowToast.getTextOfLatestToast())

        edit.findViewById<EditText>(R.id.etzipcode).setText("122001")
        edit.findViewById<View>(R.id.btnSave).performClick()
        returnTo(profile, edit)
        // Flat and street are shown on one line joined by ", ".
        Host.waitUntil("the saved address") { profile.findViewById<TextView>(R.id.tvFlatStreetValue).text == "12B, MG Road" }
        assertEquals("Gurugram", profile.findViewById<TextView>(R.id.tvCityValue).text)
    }

    @Test
    fun aRiderWithoutAProfileSeesOnlyTheirNumber() {
        // A freshly logged-in mobile that has never saved any details.
        val profile = profile("9876580004")
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.constraintLayout).visibility)
        assertEquals("", profile.findViewById<TextView>(R.id.tvEmailValue).text.toString())
    }
}
