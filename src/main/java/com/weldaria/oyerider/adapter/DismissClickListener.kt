/*
 * Closes the given AppCompatDialog whenever the view it is attached to is clicked.
 */
package com.weldaria.oyerider.adapter

import android.view.View
import androidx.appcompat.app.AppCompatDialog

internal class DismissClickListener(private val dialog: AppCompatDialog): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
