/*
 * Binds one payment row layout by finding its logo image and three text views, and keeps those
 * four views as public fields for the code that fills the row. bind is the only entry point and
 * receives a view that was inflated elsewhere.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class PaymentItemBinding {
    public final ImageView logo;

    public final TextView category;

    public final TextView description;

    public final TextView mode;

    /**
     * The root view is accepted but not kept, so the binding gives no way back to the row's root.
     */
    private PaymentItemBinding(ConstraintLayout rootView, ImageView logo,
            TextView category, TextView description, TextView mode) {
        this.logo = logo;
        this.category = category;
        this.description = description;
        this.mode = mode;
    }

    public static PaymentItemBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ivLogo;
            ImageView logo = rootView.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.tvPaymentCategory;
            TextView category = rootView.findViewById(id);
            if (category == null) {
                break missingId;
            }

            id = R.id.tvPaymentDesc;
            TextView description = rootView.findViewById(id);
            if (description == null) {
                break missingId;
            }

            id = R.id.tvPaymentMode;
            TextView mode = rootView.findViewById(id);
            if (mode == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other type fails this cast with
            // ClassCastException after all four lookups succeed.
            return new PaymentItemBinding((ConstraintLayout) rootView, logo, category, description,
                    mode);
        }
        // This line is reached only through a break; without tvPaymentMode, the message ends in a
        // name of the form package:id/tvPaymentMode.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
