/*
 * When the dialog is shown, finds the sheet container by the Material library id and sets its
 * behavior to expanded, so the sheet opens at full height; the !! throws if that container is
 * absent.
 */
package com.weldaria.oyerider.activities

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weldaria.oyerider.R

class BottomSheetExpandListener(private val bottomSheetDialog: BottomSheetDialog) :
        DialogInterface.OnShowListener {

    override fun onShow(p0: DialogInterface?) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
