/*
 * A click listener that closes the AlertDialog it was given, whichever view is clicked.
 */
package com.weldaria.oyerider.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

class InstantBookingDismissListener(private val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
