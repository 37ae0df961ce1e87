/*
 * Base screen that, in onCreate, sets a light status bar and builds one progress overlay and one
 * full-screen dialog, then lets subclasses show or hide them. showSomethingWentWrong reuses that
 * same dialog by swapping its content to the error view. onCreate must run before any show or hide
 * helper because they use lateinit fields, and onDestroy dismisses the dialog only if it was
 * built.
 */
package com.weldaria.oyerider.activities

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.weldaria.oyerider.R
import com.weldaria.oyerider.utils.ProgressOverlay

open class BaseActivity : AppCompatActivity() {

    private lateinit var progressBarHandler: ProgressOverlay
    private lateinit var dialog: AppCompatDialog
    private lateinit var somethingWentWrong: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        // The light-status-bar flag only exists from API 23, so older devices keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }


        progressBarHandler = ProgressOverlay(this)
        dialog = AppCompatDialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        LayoutInflater.from(this).inflate(R.layout.layout_no_internet, null)
        somethingWentWrong = LayoutInflater.from(this).inflate(R.layout.layout_something_went_wrong, null)
    }

    fun showProgress() {
        progressBarHandler.show()
    }

    fun hideDialog() {
        dialog.hide()
    }

    fun hideProgress() {
        progressBarHandler.hide()
    }

    override fun onDestroy() {
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }
        super.onDestroy()
    }


    fun showSomethingWentWrong() {
        // Hiding first keeps the content swap below off a visible dialog; the try-again button
        // only hides the dialog, so the same dialog can be shown again later.
        if (dialog.isShowing) {
            dialog.hide()
        }
        dialog.setContentView(somethingWentWrong)
        val btnTryAgain = dialog.findViewById<Button>(R.id.btn_try_again_something_went_wrong)
        btnTryAgain?.setOnClickListener { hideDialog() }
        dialog.show()
    }


}
