/*
 * Maps the address card layout to typed view fields so screens need no findViewById of their own.
 * The caller inflates the layout and hands its root to bind. bind resolves each required id under
 * that root and either builds the holder or throws naming the absent view. After that the holder
 * only hands out the views and the root.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Holds the address card of the locate-on-map screen: the address, its description and the confirm and directions buttons.
 */
public final class AddressLayoutBinding {

    private final ConstraintLayout rootView;

    public final Button btnConfirmAddress;

    public final Button btnGetDirectionsAddress;

    public final ImageView ivMarkerAddress;

    public final TextView tvAddress;

    public final TextView tvAddressDesc;

    public final TextView tvThisIsYourMsgAddress;

    /**
     * Private, so bind is the only way to get an instance, and bind calls it only after every
     * lookup found its view, so no field is ever null.
     */
    private AddressLayoutBinding(ConstraintLayout rootView, Button btnConfirmAddress, Button btnGetDirectionsAddress, ImageView ivMarkerAddress, TextView tvAddress, TextView tvAddressDesc, TextView tvThisIsYourMsgAddress) {
        this.rootView = rootView;
        this.btnConfirmAddress = btnConfirmAddress;
        this.btnGetDirectionsAddress = btnGetDirectionsAddress;
        this.ivMarkerAddress = ivMarkerAddress;
        this.tvAddress = tvAddress;
        this.tvAddressDesc = tvAddressDesc;
        this.tvThisIsYourMsgAddress = tvThisIsYourMsgAddress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static AddressLayoutBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; when a lookup fails, the break leaves it set to that id
        // for the error message.
        int id;
        // Labeled block: a break jumps past the return to the error path below, so one throw
        // serves all six lookups.
        missingId: {
            id = R.id.btnConfirmAddress;
            Button btnConfirmAddress = rootView.findViewById(id);
            if (btnConfirmAddress == null) {
                break missingId;
            }

            id = R.id.btnGetDirectionsAddress;
            Button btnGetDirectionsAddress = rootView.findViewById(id);
            if (btnGetDirectionsAddress == null) {
                break missingId;
            }

            id = R.id.ivMarkerAddress;
            ImageView ivMarkerAddress = rootView.findViewById(id);
            if (ivMarkerAddress == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            TextView tvAddress = rootView.findViewById(id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvAddressDesc;
            TextView tvAddressDesc = rootView.findViewById(id);
            if (tvAddressDesc == null) {
                break missingId;
            }

            id = R.id.tvThisIsYourMsgAddress;
            TextView tvThisIsYourMsgAddress = rootView.findViewById(id);
            if (tvThisIsYourMsgAddress == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout; any other view type fails this cast with
            // ClassCastException even when all six children were found.
            return new AddressLayoutBinding((ConstraintLayout) rootView, btnConfirmAddress, btnGetDirectionsAddress, ivMarkerAddress, tvAddress, tvAddressDesc, tvThisIsYourMsgAddress);
        }
        // Turns the numeric id into its full resource name, such as
        // com.weldaria.oyerider:id/tvAddressDesc, so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
