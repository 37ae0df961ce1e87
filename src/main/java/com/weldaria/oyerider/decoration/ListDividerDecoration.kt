package com.weldaria.oyerider.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class ListDividerDecoration(
    context: Context,
    @DrawableRes resId: Int
) : RecyclerView.ItemDecoration() {

    /**
     * The !! throws a NullPointerException at construction if the drawable for resId cannot be
     * loaded.
     */
    private var divider: Drawable = ContextCompat.getDrawable(context, resId)!!

    private var skipViewType: Int = 1

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val d = parent.findViewHolderForAdapterPosition(i)
            // Rows of view type 1 get no divider. If no holder is found for that position, the row
            // still gets one.
            if (d != null && d.itemViewType == skipViewType) {
                continue
            }
            val child: View = parent.getChildAt(i)
            // The divider sits just below the child, inset by its horizontal padding, and is as
            // tall as the drawable's intrinsic height.
            divider.setBounds(
                child.left + child.paddingLeft,
                child.bottom,
                child.right - child.paddingRight,
                child.bottom + divider.intrinsicHeight
            )
            divider.draw(c)
        }
    }

}
