/*
 * Expands the bottom sheet fully as soon as its dialog is shown, by finding the sheet container by
 * the Material library id, casting it to FrameLayout and setting its behavior state to expanded.
 */
package com.weldaria.oyerider.activities

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weldaria.oyerider.R

class BottomSheetExpandOnShowListener(private val bottomSheetDialog: BottomSheetDialog) :
        DialogInterface.OnShowListener {

    override fun onShow(p0: DialogInterface?) {
        (bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout).apply {
            BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
