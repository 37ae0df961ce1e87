package com.weldaria.oyerider.activities

import android.view.View
import androidx.appcompat.app.AppCompatDialog

/**
 * Click listener that dismisses the dialog it was built with, whatever view was clicked.
 */
internal class DismissAlertClickListener(private val dialog: AppCompatDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
