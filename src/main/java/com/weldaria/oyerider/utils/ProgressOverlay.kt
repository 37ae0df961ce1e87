/*
 * Adds a full-window layer holding a centered, indeterminate spinner to the activity's root view,
 * then shows or hides that spinner. The context must be an AppCompatActivity, or the cast throws
 * ClassCastException. Each instance adds its own layer, which starts hidden.
 */
package com.weldaria.oyerider.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity

class ProgressOverlay(context: Context) {
    private lateinit var mProgressBar: ProgressBar
    init {
        val view = (context as AppCompatActivity).findViewById<View>(android.R.id.content).rootView
        val viewgroup = view as ViewGroup
        mProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)
        mProgressBar.isIndeterminate = true
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout
                .LayoutParams.MATCH_PARENT
        )
        val rl = RelativeLayout(context)
        rl.gravity = Gravity.CENTER
        rl.addView(mProgressBar)
        viewgroup.addView(rl, params)
        hide()
    }
    fun hide() {
        // INVISIBLE leaves the layer in place; only the spinner is hidden.
        mProgressBar.visibility = View.INVISIBLE
    }
    fun show() {
        mProgressBar.visibility = View.VISIBLE
    }
}
