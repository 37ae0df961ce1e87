/*
 * Draws a fixed prefix before the typed text of a material text field. onMeasure measures the
 * prefix into prefixBounds, getCompoundPaddingLeft widens the left padding by that width so the
 * text starts after it, and onDraw paints the prefix into the gap.
 */
package com.weldaria.oyerider.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class PrefixEditText extends TextInputEditText {

    private String prefix = "+91 ";

    private Rect prefixBounds = new Rect();

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCompoundPaddingLeft() {
        return super.getCompoundPaddingLeft() + prefixBounds.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int baseLine = getBaseline();
        // The base class's padding is used here instead of the overridden one, so the prefix sits
        // at the start of the gap rather than after it.
        canvas.drawText(prefix, super.getCompoundPaddingLeft(), baseLine, getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint paint = getPaint();
        paint.getTextBounds(prefix, 0, prefix.length(), prefixBounds);
        prefixBounds.right += getPaint().measureText(" ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
