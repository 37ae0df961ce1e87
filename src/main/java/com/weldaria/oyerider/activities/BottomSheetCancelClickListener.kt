/*
 * Dismisses the held bottom sheet dialog whenever the view it listens on is clicked.
 */
package com.weldaria.oyerider.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetCancelClickListener(private val bottomSheetDialog: BottomSheetDialog) :
        View.OnClickListener {

    override fun onClick(p0: View?) {
        bottomSheetDialog.dismiss()
    }
}
