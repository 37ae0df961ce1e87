/*
 * Closes the wrapped alert dialog when clicked; the clicked view plays no part.
 */
package com.weldaria.oyerider.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

class AlertDismissClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        alertDialog.dismiss()
    }
}
