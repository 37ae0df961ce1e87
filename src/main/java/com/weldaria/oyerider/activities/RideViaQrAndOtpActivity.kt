package com.weldaria.oyerider.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.LifecycleCameraController
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.RideViaQrAndOtpBinding
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.RegionDetailsResponse
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.locationService
import com.weldaria.oyerider.viewmodel.RideBookingViewModel
import java.util.concurrent.Executors

/**
 * Boarding a vehicle the rider stands at, started from Home when the region ("REGION RESPONSE")
 * allows it: the camera reads the vehicle's QR code, which books a seat on that vehicle; or the
 * rider gets an OTP for the place they stand at and tells it to the driver. Both use the last fix
 * of the location service that Home runs.
 */
class RideViaQrAndOtpActivity : AppCompatActivity() {

    private lateinit var binding: RideViaQrAndOtpBinding
    private lateinit var viewModel: RideBookingViewModel
    private lateinit var region: RegionDetailsResponse
    private val bookRideModel = BookRideModel()
    private var camera: LifecycleCameraController? = null
    private val analysis = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideViaQrAndOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar!!.title = getString(R.string.ride_via_qr_and_otp)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        region = intent.getSerializableExtra("REGION RESPONSE") as RegionDetailsResponse
        viewModel = ViewModelProvider(this).get(RideBookingViewModel::class.java)
        val qr = region.metaData?.rideViaQr == 1
        val otp = region.metaData?.rideViaOtp == 1
        binding.qrParent.visibility = if (qr) View.VISIBLE else View.GONE
        binding.shareAndPrivateParent.visibility = binding.qrParent.visibility
        binding.otpParent.visibility = if (otp) View.VISIBLE else View.GONE
        binding.differentiatorView.visibility = if (qr && otp) View.VISIBLE else View.GONE
        binding.privateText.visibility = if (region.privateMode?.status == true) View.VISIBLE else View.GONE

        binding.shareText.setOnClickListener { rideType(region.shareMode?.id ?: 1) }
        binding.privateText.setOnClickListener { rideType(region.privateMode?.id ?: 2) }
        binding.permissionQrParent.setOnClickListener { PermissionHelper.requestCameraPermissions(this, CAMERA_REQUEST) }
        binding.getOtpButton.setOnClickListener { getOtp() }
        observeViewModel()
        rideType(region.shareMode?.id ?: 1)
        if (qr) showCamera()
    }

    private fun observeViewModel() {
        viewModel.rideOtpResult.observe(this, Observer { result ->
            val data = result.optJSONObject("data")
            if (!result.optBoolean("status") || data == null) return@Observer ToastUtils.showToast(this, result.optString("message"))
            binding.getOtpText.text = data.optString("otp")
            binding.otpValidityText.text = getString(R.string.otp_valid_for, data.optInt("validity"))
            binding.lookForDriverText.text = region.metaData?.rideViaOtpAlert
        })
        viewModel.bookRideJsonResult.observe(this, Observer { result ->
            ToastUtils.showToast(this, result.optString("message"))
            // Home reloads its active ride when it resumes.
            if (result.optBoolean("status")) finish() else allowRescan()
        })
        viewModel.errorRequestCode.observe(this, Observer {
            if (it == viewModel.requestCodeBookRide) allowRescan()
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        })
    }

    /** After a refused or failed booking the same code may be sent again, after a pause. */
    private fun allowRescan() = binding.root.postDelayed({ bookRideModel.qrCode = "" }, RESCAN_DELAY_MS)

    /** The ride type a scanned code books: shared, or private where the region has it. */
    private fun rideType(id: Int) {
        val isPrivate = id == region.privateMode?.id
        bookRideModel.rideTypeId = id.toString()
        binding.shareText.setTypeface(null, if (isPrivate) Typeface.NORMAL else Typeface.BOLD)
        binding.privateText.setTypeface(null, if (isPrivate) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun getOtp() {
        val fix = locationService.locationLiveData.value?.lastLocation
            ?: return ToastUtils.showToast(this, getString(R.string.please_check_gps_and_location_permission))
        viewModel.requestRideOtp(viewModel.requestCodeRideOtp, fix.latitude.toString(), fix.longitude.toString(), fix.accuracy.toString())
    }

    /**
     * Without the camera permission the permission panel shows; with it the preview runs, and each
     * frame's luminance goes to readFrame. A device without a camera leaves the preview empty.
     */
    private fun showCamera() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        binding.permissionQrParent.visibility = if (granted) View.GONE else View.VISIBLE
        binding.cameraPreview.visibility = if (granted) View.VISIBLE else View.GONE
        if (!granted || camera != null) return
        camera = LifecycleCameraController(this).apply {
            setImageAnalysisAnalyzer(analysis) { image ->
                val y = image.planes[0]
                val luminance = ByteArray(y.buffer.remaining()).also { y.buffer.get(it) }
                image.use { readFrame(luminance, y.rowStride, it.width, it.height) }
            }
            bindToLifecycle(this@RideViaQrAndOtpActivity)
        }
        binding.cameraPreview.controller = camera
    }

    /**
     * Reads a QR code in a camera frame's luminance (its Y plane: a byte a pixel, rows rowStride
     * apart); a code found books the vehicle it names. The camera's analyser calls this for each
     * frame, off the main thread.
     */
    fun readFrame(luminance: ByteArray, rowStride: Int, width: Int, height: Int) {
        val code = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(
                PlanarYUVLuminanceSource(luminance, rowStride, height, 0, 0, width, height, false)))).text
        } catch (e: ReaderException) {
            return
        }
        runOnUiThread { board(code) }
    }

    private fun board(code: String) {
        // The camera keeps reading the same code: it is sent once, and again only after a failed
        // booking and a pause.
        if (code == bookRideModel.qrCode) return
        val fix = locationService.locationLiveData.value?.lastLocation
            ?: return ToastUtils.showToast(this, getString(R.string.please_check_gps_and_location_permission))
        bookRideModel.apply {
            qrCode = code
            regionId = region.id.toString()
            currentLatitude = fix.latitude
            currentLongitude = fix.longitude
            paymentMode = region.paymentModeForInstant
            seatSelectedCount = "1"
        }
        viewModel.bookRide(viewModel.requestCodeBookRide, bookRideModel, null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST) showCamera()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return true
    }

    override fun onDestroy() {
        analysis.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val CAMERA_REQUEST = 121
        private const val RESCAN_DELAY_MS = 3000L
    }
}
