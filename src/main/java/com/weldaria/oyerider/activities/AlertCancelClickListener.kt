/*
 * Dismisses the held alert dialog on any click, whichever view was clicked.
 */
package com.weldaria.oyerider.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertCancelClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        alertDialog.dismiss()
    }
}
