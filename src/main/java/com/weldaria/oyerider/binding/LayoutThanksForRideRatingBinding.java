/*
 * Binds the thank-you card's two buttons, tick image and two texts to typed fields. bind checks
 * each required id under the given root in order and wraps the root only when all five exist;
 * otherwise it throws naming the first absent id. The button fields are named for the rating use
 * while their ids follow the ticket screens, so for those two the field names and ids differ.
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
 * Holds the thank-you card shown once a ride is rated or a ticket is raised. The response button
 * has the id btnViewGrievance and the done button btnBackRaiseTicket, the ids the click handlers
 * of RaiseTicketActivity and RideDetailActivity test.
 */
public final class LayoutThanksForRideRatingBinding {

    private final ConstraintLayout rootView;

    public final Button btnDoneRating;

    public final Button btnOyeResponse;

    public final ImageView ivGreenTick;

    public final TextView tvThanksForRating;

    public final TextView tvThanksForRatingMsg;

    private LayoutThanksForRideRatingBinding(ConstraintLayout rootView, Button btnDoneRating, Button btnOyeResponse, ImageView ivGreenTick, TextView tvThanksForRating, TextView tvThanksForRatingMsg) {
        this.rootView = rootView;
        this.btnDoneRating = btnDoneRating;
        this.btnOyeResponse = btnOyeResponse;
        this.ivGreenTick = ivGreenTick;
        this.tvThanksForRating = tvThanksForRating;
        this.tvThanksForRatingMsg = tvThanksForRatingMsg;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static LayoutThanksForRideRatingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ids tried here are the ticket ids, so a card lacking its done button reports
            // btnBackRaiseTicket in the error, not btnDoneRating.
            id = R.id.btnBackRaiseTicket;
            Button btnDoneRating = rootView.findViewById(id);
            if (btnDoneRating == null) {
                break missingId;
            }

            id = R.id.btnViewGrievance;
            // Stored in btnOyeResponse, so a handler that compares a clicked view's id to
            // R.id.btnViewGrievance matches this field's view.
            Button btnOyeResponse = rootView.findViewById(id);
            if (btnOyeResponse == null) {
                break missingId;
            }

            id = R.id.ivGreenTick;
            ImageView ivGreenTick = rootView.findViewById(id);
            if (ivGreenTick == null) {
                break missingId;
            }

            id = R.id.tvThanksForRating;
            TextView tvThanksForRating = rootView.findViewById(id);
            if (tvThanksForRating == null) {
                break missingId;
            }

            id = R.id.tvThanksForRatingMsg;
            TextView tvThanksForRatingMsg = rootView.findViewById(id);
            if (tvThanksForRatingMsg == null) {
                break missingId;
            }

            // Only reached when all five lookups succeeded; a root that is not a ConstraintLayout
            // fails this cast.
            return new LayoutThanksForRideRatingBinding((ConstraintLayout) rootView, btnDoneRating, btnOyeResponse, ivGreenTick, tvThanksForRating, tvThanksForRatingMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
