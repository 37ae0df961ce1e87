/*
 * Binds a metro-card row whose root is a RelativeLayout, looking up seven child views in order and
 * throwing with the first missing id. It stores no root and has no getRoot, so the view passed to
 * bind remains the only handle on the root. It exposes the deactivate button, the action icon, the
 * card input and two labels.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaria.oyerider.R;

public final class MetroCardBinding {

    public final Button deactivateButton;

    public final ImageView metroCardActionIcon;

    public final EditText metroCardInput;

    /**
     * Taken from the view with id oyeSerialNoTv.
     */
    public final TextView serialNumberLabel;

    public final TextView saveMetroCardLabel;

    /**
     * The root, the card number view and the separator are accepted but not stored. The
     * RelativeLayout cast in bind still requires the root to be of that type.
     */
    private MetroCardBinding(
            RelativeLayout rootView, Button deactivateButton, ImageView metroCardActionIcon,
            EditText metroCardInput, TextView metroCardNumberView, TextView serialNumberLabel,
            TextView saveMetroCardLabel, View separatorView) {
        this.deactivateButton = deactivateButton;
        this.metroCardActionIcon = metroCardActionIcon;
        this.metroCardInput = metroCardInput;
        this.serialNumberLabel = serialNumberLabel;
        this.saveMetroCardLabel = saveMetroCardLabel;
    }

    /**
     * Lookups stop at the first null, leaving id set to that view's id. Example: a layout that
     * lacks tvSaveMetroCardNo but holds the earlier five views fails with that name, and R.id.view
     * is never searched.
     */
    public static MetroCardBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.deactivateBtn;
            Button deactivateButton = rootView.findViewById(id);
            if (deactivateButton == null) {
                break missingId;
            }

            id = R.id.ivMetroCardAction;
            ImageView metroCardActionIcon = rootView.findViewById(id);
            if (metroCardActionIcon == null) {
                break missingId;
            }

            id = R.id.metroCardEt;
            EditText metroCardInput = rootView.findViewById(id);
            if (metroCardInput == null) {
                break missingId;
            }

            id = R.id.metroCardNumberTv;
            TextView metroCardNumberView = rootView.findViewById(id);
            if (metroCardNumberView == null) {
                break missingId;
            }

            id = R.id.oyeSerialNoTv;
            TextView serialNumberView = rootView.findViewById(id);
            if (serialNumberView == null) {
                break missingId;
            }

            id = R.id.tvSaveMetroCardNo;
            TextView saveMetroCardView = rootView.findViewById(id);
            if (saveMetroCardView == null) {
                break missingId;
            }

            id = R.id.view;
            View separatorView = rootView.findViewById(id);
            if (separatorView == null) {
                break missingId;
            }

            return new MetroCardBinding(
                    (RelativeLayout) rootView,
                    deactivateButton,
                    metroCardActionIcon,
                    metroCardInput,
                    metroCardNumberView,
                    serialNumberView,
                    saveMetroCardView,
                    separatorView
            );
        }
        // Converts the recorded id into its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
