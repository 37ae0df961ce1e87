/*
 * Checks that a row view contains the ivNextArrow, tvMoreUPI and viewSeperator children, throwing
 * with the first missing id. It keeps only the tvMoreUPI label and stores no root.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class MoreUpiBinding {

    public final TextView moreUpiLabel;

    /**
     * The root, arrow and separator serve only the type check and the existence checks in bind;
     * only the label survives construction.
     */
    private MoreUpiBinding(
            ConstraintLayout rootView, ImageView forwardArrowIcon, TextView moreUpiLabel,
            View separatorView) {
        this.moreUpiLabel = moreUpiLabel;
    }

    public static MoreUpiBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.ivNextArrow;
            ImageView forwardArrowIcon = rootView.findViewById(id);
            if (forwardArrowIcon == null) {
                break missingId;
            }

            id = R.id.tvMoreUPI;
            TextView moreUpiView = rootView.findViewById(id);
            if (moreUpiView == null) {
                break missingId;
            }

            id = R.id.viewSeperator;
            View separatorView = rootView.findViewById(id);
            if (separatorView == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs after all three lookups succeed, so a wrong root type
            // surfaces as ClassCastException, not as the missing-view message.
            return new MoreUpiBinding((ConstraintLayout) rootView, forwardArrowIcon, moreUpiView, separatorView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
