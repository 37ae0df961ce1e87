/*
 * Binds a ConstraintLayout row holding an arrow image, a logo image and a title text, checked in
 * that order. bind requires all three ids, but only ivLogo and tvTitle are kept as fields. Neither
 * the root nor ivArrow can be reached from the binding afterwards.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * A view binding that provides direct access to views.
 */
public final class TitleRowBinding {
    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TextView tvTitle;

    /**
     * rootView and ivArrow are received from bind but not assigned, which is why the binding
     * exposes neither of them.
     */
    private TitleRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
            @NonNull ImageView ivLogo, @NonNull TextView tvTitle) {
        this.ivLogo = ivLogo;
        this.tvTitle = tvTitle;
    }

    /**
     * A missing ivArrow makes bind fail even though the result gives no access to it: a row that
     * has ivLogo and tvTitle but no ivArrow throws, naming ivArrow.
     */
    @NonNull
    public static TitleRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivArrow;
            ImageView ivArrow = rootView.findViewById(id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView ivLogo = rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast to ConstraintLayout comes after all three lookups, so a missing id is
            // reported before a root of the wrong type would throw ClassCastException.
            return new TitleRowBinding((ConstraintLayout) rootView, ivArrow, ivLogo, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
