package com.weldaria.oyerider.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Same as the alert variant but for an AlertDialog: any click dismisses the held dialog.
 */
internal class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
