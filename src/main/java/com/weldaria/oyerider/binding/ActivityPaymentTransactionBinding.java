/*
 * Binds activity_payment_transaction to typed fields: inflate inflates the layout and passes its
 * root to bind, which finds the status image, the two text views and the continue button by id in
 * that order. The first missing view stops binding with a NullPointerException naming it, so every
 * field of a returned binding is set.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaria.oyerider.R;

/**
 * Holds the payment result screen: the status image and title, the optional message and the
 * continue button.
 */
public final class ActivityPaymentTransactionBinding {

    /**
     * Layout root, returned by getRoot; bind casts the view it receives to LinearLayout.
     */
    private final LinearLayout rootView;

    public final ImageView statusImage;

    public final TextView textView;

    public final TextView tvMsg;

    public final Button continueButton;

    /**
     * Only bind calls this, after each view has been found.
     */
    private ActivityPaymentTransactionBinding(LinearLayout rootView, ImageView statusImage, TextView textView, TextView tvMsg, Button continueButton) {
        this.rootView = rootView;
        this.statusImage = statusImage;
        this.textView = textView;
        this.tvMsg = tvMsg;
        this.continueButton = continueButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, leaving the root detached and without parent layout params.
     */
    public static ActivityPaymentTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPaymentTransactionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout params. The add below runs when
        // attachToParent is true and then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_payment_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static ActivityPaymentTransactionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.statusImage;
            ImageView statusImage = rootView.findViewById(id);
            if (statusImage == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.tvMsg;
            TextView tvMsg = rootView.findViewById(id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.continueButton;
            Button continueButton = rootView.findViewById(id);
            if (continueButton == null) {
                break missingId;
            }

            return new ActivityPaymentTransactionBinding((LinearLayout) rootView, statusImage, textView, tvMsg, continueButton);
        }
        // After a break, id still holds the id that failed, so the message names that view; for
        // example, a missing tvMsg gives its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
