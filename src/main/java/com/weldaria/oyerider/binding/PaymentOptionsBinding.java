/*
 * Binds the payment options layout from a root that is already inflated. It finds a RecyclerView,
 * two text views and a separator, and keeps the list and both texts as fields. Any absent view
 * stops bind with an exception naming that view's id.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class PaymentOptionsBinding {
    public final RecyclerView paymentOptions;

    public final TextView descriptionText;

    public final TextView titleText;

    /**
     * viewSeperator is required by bind but discarded here, so a layout without it fails to bind
     * even though the binding keeps no reference to it.
     */
    private PaymentOptionsBinding(ConstraintLayout rootView,
            RecyclerView paymentOptions, TextView descriptionText, TextView titleText,
            View viewSeperator) {
        this.paymentOptions = paymentOptions;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }

    public static PaymentOptionsBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rvPaymentOptions;
            RecyclerView paymentOptions = rootView.findViewById(id);
            if (paymentOptions == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView descriptionText = rootView.findViewById(id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.viewSeperator;
            View viewSeperator = rootView.findViewById(id);
            if (viewSeperator == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException once
            // every lookup has passed.
            return new PaymentOptionsBinding((ConstraintLayout) rootView, paymentOptions,
                    descriptionText, titleText, viewSeperator);
        }
        // This line is reached only through a break, so id names the failed lookup; without
        // tvTitle, the message ends in a name of the form package:id/tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
