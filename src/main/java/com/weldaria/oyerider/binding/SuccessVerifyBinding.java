/*
 * Binds a LinearLayout whose only required child is the TextView tvDoneBttmSuccessVerify. bind
 * checks that one id and throws with its resource name if it is absent; otherwise it wraps the
 * root and that TextView, and getRoot returns the root.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

/**
 * A view binding that provides direct access to views.
 */
public final class SuccessVerifyBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDoneBttmSuccessVerify;

    private SuccessVerifyBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvDoneBttmSuccessVerify) {
        this.rootView = rootView;
        this.tvDoneBttmSuccessVerify = tvDoneBttmSuccessVerify;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With only one id, there is a single path to the throw. If the TextView is found, the cast to
     * LinearLayout happens at construction, so a root of another type then throws
     * ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static SuccessVerifyBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.tvDoneBttmSuccessVerify;
            TextView tvDoneBttmSuccessVerify = rootView.findViewById(id);
            if (tvDoneBttmSuccessVerify == null) {
                break missingId;
            }

            return new SuccessVerifyBinding((LinearLayout) rootView, tvDoneBttmSuccessVerify);
        }
        // getResourceName gives a readable package:type/entry name for the id, so the exception
        // message names tvDoneBttmSuccessVerify rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
