/*
 * Requests and checks runtime permissions for the camera with storage, and for fine and coarse
 * location. When the system would not explain a request, it shows a custom dialog that leads to
 * the app's settings page. The WithRationale methods pick a path with
 * shouldShowRequestPermissionRationale: true re-requests through the system prompt, and false
 * shows the dialog. That call is also false before the very first request, so at that point these
 * methods go straight to the dialog. Request results arrive in the activity's
 * onRequestPermissionsResult under reqCode, and the settings shortcut returns through
 * onActivityResult.
 */
package com.weldaria.oyerider.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaria.oyerider.R

object PermissionHelper {
    /**
     * activity must not be null, or the !! throws. Storage is requested together with the camera,
     * so both appear in one system prompt.
     */
    fun requestCameraPermissions(activity: AppCompatActivity?, reqCode: Int) {
        ActivityCompat.requestPermissions(
            activity!!,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            reqCode
        )
    }

    fun requestLocationPermissions(activity: AppCompatActivity?, reqCode: Int) {
        ActivityCompat.requestPermissions(
            activity!!,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            reqCode
        )
    }

    /**
     * True only when both coarse and fine are granted; the order of the checks does not change the
     * result.
     */
    fun hasLocationPermissions(activity: AppCompatActivity?): Boolean =
        ActivityCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED

    /**
     * This is used to check permissions has bein granted or not
     */
    fun hasPermissions(context: Context?, permissions: Array<String?>): Boolean {
        // Stops at the first permission that is not granted; an empty array returns true. A null
        // context or a null entry throws once it is reached.
        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(
                    context!!,
                    permission!!
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    fun requestCameraPermissionWithRationale(activity: AppCompatActivity, reqCode: Int) {
        // Only the camera permission decides the path, though storage is requested as well.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.CAMERA
            )
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                reqCode
            )
        } else {
            // The denial is tracked before the dialog appears; the location path below sends no
            // such event.
            activity.analytics.trackEvent(AnalyticsEvents.cameraPermissionDenied())
            showCameraPermissionDialog(activity)
        }
    }

    fun requestLocationPermissionWithRationale(
        activity: AppCompatActivity,
        reqCode: Int,
        finishOnDismiss: Boolean = false
    ) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                reqCode
            )
        } else {
            // The dialog's settings shortcut uses request code 1, not reqCode. Cancel finishes the
            // activity only when finishOnDismiss is true.
            showRationaleDialog(
                activity,
                activity.getString(R.string.location_permission_required),
                activity.getString(R.string.allow_location_permission_context_msg),
                finishOnDismiss, 1
            )
        }
    }

    /**
     * When Camera Permissions has been denied & 'Never Asked Again' has been checked.
     * Offers a shortcut to the app info section.
     */
    private fun showCameraPermissionDialog(activity: AppCompatActivity) {
        val alertDialog = MaterialAlertDialogBuilder(activity)
            .setView(R.layout.generic_alert_dialog_layout)
            .create()
        // The window is made transparent so only the layout's own background shows. The dialog
        // can't be cancelled by back or an outside touch, so its two buttons are the only ways
        // out.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        // Shown before the views are looked up, since an AlertDialog installs its content view
        // only when first shown; before that, findViewById returns null.
        alertDialog.show()

        alertDialog.findViewById<TextView>(R.id.tvTitle)
            ?.setText(R.string.camera_storage_permission_required)
        alertDialog.findViewById<TextView>(R.id.tvDescription)
            ?.setText(R.string.camera_storage_permission_required_msg)

        val btnCancel = alertDialog.findViewById<Button>(R.id.btnNegative)!!
        btnCancel.setText(R.string.action_cancel)
        val btnOk = alertDialog.findViewById<Button>(R.id.btnPositive)!!
        btnOk.setText(R.string.go_to_setting)

        alertDialog.findViewById<View>(R.id.btnNegative)?.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.findViewById<View>(R.id.btnPositive)?.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            // Opens this app's details screen. The activity's onActivityResult gets request code
            // 1, the same code the location dialog uses.
            activity.startActivityForResult(
                intent,
                1
            )
        }
    }

    /**
     * Generic settings-shortcut dialog. Cancel dismisses it, and also finishes the activity when
     * finish is true. Go to settings opens the app details screen with reqCode for
     * onActivityResult. Unlike the camera dialog, the title and description views must exist, or
     * the !! throws.
     */
    fun showRationaleDialog(
        activity: AppCompatActivity,
        strTitle: String,
        strMsg: String,
        finish: Boolean,
        reqCode: Int
    ) {
        val alertDialog = MaterialAlertDialogBuilder(activity)
            .setView(R.layout.generic_alert_dialog_layout)
            .create()

        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(false)
        alertDialog.show()

        alertDialog.findViewById<TextView>(R.id.tvTitle)!!.text = strTitle
        alertDialog.findViewById<TextView>(R.id.tvDescription)!!.text = strMsg

        alertDialog.findViewById<View>(R.id.btnNegative)?.setOnClickListener {
            alertDialog.dismiss()
            if (finish)
                activity.finish()
        }

        alertDialog.findViewById<View>(R.id.btnPositive)?.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
