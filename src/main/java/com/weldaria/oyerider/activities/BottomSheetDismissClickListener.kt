/*
 * Closes the wrapped bottom sheet dialog on a click, taking no account of which view was tapped.
 */
package com.weldaria.oyerider.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDismissClickListener(private val bottomSheetDialog: BottomSheetDialog) :
        View.OnClickListener {

    override fun onClick(p0: View?) {
        bottomSheetDialog.dismiss()
    }
}
