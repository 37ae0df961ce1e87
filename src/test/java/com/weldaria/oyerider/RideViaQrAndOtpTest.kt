/*
 * Tests boarding a vehicle from Home's dedicated button, either by a one-time code for the driver
 * or by scanning the vehicle's QR code. Each test logs a rider in under its own mobile number,
 * opens Home with a location fix and checks that the button is visible before opening the boarding
 * screen. The QR test grants the camera through the permission callback, feeds a generated QR
 * frame straight into the screen and follows the resulting booking back to Home's active-ride
 * panel.
 */
package com.weldaria.oyerider

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.RideViaQrAndOtpActivity
import com.weldaria.oyerider.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RideViaQrAndOtpTest : HostTest() {

    /** Home's way in (its region has both ways on), and the boarding screen it opens. */
    private fun boarding(mobile: String): Pair<HomeActivityV2, RideViaQrAndOtpActivity> {
        // home() sends a fix and waits for the region, so location must be granted and GPS on
        // beforehand.
        riderWithLocation(mobile)
        val home = home()
        val wayIn = home.findViewById<View>(R.id.btnRideViaQrAndOtp)
        assertEquals(View.VISIBLE, wayIn.visibility)
        wayIn.performClick()
        // open() waits for Home to start the next screen, asserts that it is this activity and
        // builds it from the started intent.
        return home to open(home, RideViaQrAndOtpActivity::class.java)
    }

    @Test
    fun getsAnOtpToTellTheDriver() {
        val (_, screen) = boarding("9876516001")
        screen.findViewById<View>(R.id.btnGetOtp).performClick()
        val otp = screen.findViewById<TextView>(R.id.tvGetOtp)
        // The code arrives asynchronously after the click, so the test polls until the view holds
        // text.
        Host.waitUntil("the OTP") { otp.text.isNotEmpty() }
        assertTrue(otp.text.matches(Regex("\\d{4}")))
        assertEquals("Valid for 5 minutes", screen.findViewById<TextView>(R.id.tvOtpValidity).text.toString())
        assertEquals("Share this OTP with your driver", screen.findViewById<TextView>(R.id.tvLookForDriver1).text.toString())
    }

    @Test
    fun theVehiclesQrCodeBooksASeatOnItAndHomeShowsTheRide() {
        val (home, screen) = boarding("9876516002")
        // Without the camera permission the panel asks for it; granted, the preview takes its place
        val panel = screen.findViewById<View>(R.id.clPermissionQR)
        panel.performClick()
        // The click only records a request; its code and permissions are read back so the same
        // request can be answered.
        val asked = shadowOf(screen).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric delivers no permission result on its own, so the callback is called directly
        // with PERMISSION_GRANTED for every permission asked, in the same order.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(View.GONE, panel.visibility)

        // The host has no camera: a frame's luminance, as the camera would hand it on, shows the vehicle's number
        val bits = QRCodeWriter().encode("HR55AB1234", BarcodeFormat.QR_CODE, 200, 200)
        // The frame is filled row by row: byte index i reads module (i % 200, i / 200), so index
        // 201 is column 1 of row 1. A dark module becomes luminance 0 and a light one -1, which is
        // 255 as an unsigned byte.
        screen.readFrame(ByteArray(200 * 200) { if (bits[it % 200, it / 200]) 0 else -1 }, 200, 200, 200)
        Host.waitUntil("the booking") { screen.isFinishing }
        assertEquals("Booking confirmed", ShadowToast.getTextOfLatestToast())
        // Home is paused and resumed, as it would be when the boarding screen finishes over it;
        // the wait below relies on that resume bringing in the new ride.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnResume(home) }
        Host.waitUntil("the ride on Home") { home.activeRide != null }
        assertEquals("HR55AB1234", home.activeRide!!.data.oyeNumber)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.llActiveRide).visibility)
    }
}
