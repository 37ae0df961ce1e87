/*
 * Binds the views of one vehicle route row, whose root must be a FrameLayout. bind looks up 18 ids
 * in a fixed order under the root and throws with the resource name of the first one missing. When
 * all are found, they go to the private constructor, which keeps 12 of them as public final
 * fields. cardVehicle, ivLocation, ivOyeAuto, tvAvailableSeatsLabel, tvEtaLabel and view must be
 * present for bind to succeed, but the finished binding holds none of them, and it gives no access
 * to the root either.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Unlike the other bindings here, this class carries no class comment, and it has no getRoot;
 * callers reach only the 12 views stored in its fields.
 */
public final class VehicleRouteBinding {
    /**
     * Its id is literally button, so it matches whatever view in the row carries that id, as long
     * as that view is a Button.
     */
    @NonNull
    public final Button button;

    @NonNull
    public final ConstraintLayout clRoute;

    @NonNull
    public final ImageView ivInfoIcon;

    @NonNull
    public final ImageView ivSafeBadge;

    /**
     * tvAvailableSeats and tvEta are kept, but their companion label TextViews are only checked
     * for presence in bind.
     */
    @NonNull
    public final TextView tvAvailableSeats;

    @NonNull
    public final TextView tvEta;

    /**
     * tvFare, tvFareLabel and tvFareTotal are three separate fare TextViews, and all three are
     * kept; unlike the seats and ETA pairs, the fare label has a field.
     */
    @NonNull
    public final TextView tvFare;

    @NonNull
    public final TextView tvFareLabel;

    @NonNull
    public final TextView tvFareTotal;

    @NonNull
    public final TextView tvOyeNumber;

    @NonNull
    public final TextView tvRoute;

    @NonNull
    public final TextView tvSafeRide;

    /**
     * Parameter order must match the single call in bind. Ten consecutive TextView parameters,
     * from tvAvailableSeats through tvSafeRide, share one type, so swapping two of them would
     * compile but store the wrong view. Only 12 of the 18 views are assigned below, and rootView
     * is not assigned.
     */
    private VehicleRouteBinding(@NonNull FrameLayout rootView, @NonNull Button button,
            @NonNull CardView cardVehicle, @NonNull ConstraintLayout clRoute,
            @NonNull ImageView ivInfoIcon, @NonNull ImageView ivLocation,
            @NonNull ImageView ivOyeAuto, @NonNull ImageView ivSafeBadge,
            @NonNull TextView tvAvailableSeats, @NonNull TextView tvAvailableSeatsLabel,
            @NonNull TextView tvEta, @NonNull TextView tvEtaLabel, @NonNull TextView tvFare,
            @NonNull TextView tvFareLabel, @NonNull TextView tvFareTotal,
            @NonNull TextView tvOyeNumber, @NonNull TextView tvRoute, @NonNull TextView tvSafeRide,
            @NonNull View view) {
        this.button = button;
        this.clRoute = clRoute;
        this.ivInfoIcon = ivInfoIcon;
        this.ivSafeBadge = ivSafeBadge;
        this.tvAvailableSeats = tvAvailableSeats;
        this.tvEta = tvEta;
        this.tvFare = tvFare;
        this.tvFareLabel = tvFareLabel;
        this.tvFareTotal = tvFareTotal;
        this.tvOyeNumber = tvOyeNumber;
        this.tvRoute = tvRoute;
        this.tvSafeRide = tvSafeRide;
    }

    /**
     * Each id is checked in the order written, and the first absent one ends the method. For
     * example, a row missing both cardVehicle and tvRoute throws naming cardVehicle, because
     * cardVehicle is looked up second and tvRoute sixteenth.
     */
    @NonNull
    public static VehicleRouteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The success path returns inside this labelled block, so the lines after it run only
        // after a break, with id holding the id that failed.
        missingId: {
            id = R.id.button;
            Button button = rootView.findViewById(id);
            if (button == null) {
                break missingId;
            }

            // cardVehicle, ivLocation and ivOyeAuto are required here, although no field holds
            // them afterwards.
            id = R.id.cardVehicle;
            CardView cardVehicle = rootView.findViewById(id);
            if (cardVehicle == null) {
                break missingId;
            }

            id = R.id.clRoute;
            ConstraintLayout clRoute = rootView.findViewById(id);
            if (clRoute == null) {
                break missingId;
            }

            id = R.id.ivInfoIcon;
            ImageView ivInfoIcon = rootView.findViewById(id);
            if (ivInfoIcon == null) {
                break missingId;
            }

            id = R.id.ivLocation;
            ImageView ivLocation = rootView.findViewById(id);
            if (ivLocation == null) {
                break missingId;
            }

            id = R.id.ivOyeAuto;
            ImageView ivOyeAuto = rootView.findViewById(id);
            if (ivOyeAuto == null) {
                break missingId;
            }

            id = R.id.ivSafeBadge;
            ImageView ivSafeBadge = rootView.findViewById(id);
            if (ivSafeBadge == null) {
                break missingId;
            }

            id = R.id.tvAvailableSeats;
            TextView tvAvailableSeats = rootView.findViewById(id);
            if (tvAvailableSeats == null) {
                break missingId;
            }

            // The label TextViews for seats and ETA are required like the others; if either is
            // absent, bind throws even though the binding never exposes them.
            id = R.id.tvAvailableSeatsLabel;
            TextView tvAvailableSeatsLabel = rootView.findViewById(id);
            if (tvAvailableSeatsLabel == null) {
                break missingId;
            }

            id = R.id.tvEta;
            TextView tvEta = rootView.findViewById(id);
            if (tvEta == null) {
                break missingId;
            }

            id = R.id.tvEtaLabel;
            TextView tvEtaLabel = rootView.findViewById(id);
            if (tvEtaLabel == null) {
                break missingId;
            }

            id = R.id.tvFare;
            TextView tvFare = rootView.findViewById(id);
            if (tvFare == null) {
                break missingId;
            }

            id = R.id.tvFareLabel;
            TextView tvFareLabel = rootView.findViewById(id);
            if (tvFareLabel == null) {
                break missingId;
            }

            id = R.id.tvFareTotal;
            TextView tvFareTotal = rootView.findViewById(id);
            if (tvFareTotal == null) {
                break missingId;
            }

            id = R.id.tvOyeNumber;
            TextView tvOyeNumber = rootView.findViewById(id);
            if (tvOyeNumber == null) {
                break missingId;
            }

            id = R.id.tvRoute;
            TextView tvRoute = rootView.findViewById(id);
            if (tvRoute == null) {
                break missingId;
            }

            id = R.id.tvSafeRide;
            TextView tvSafeRide = rootView.findViewById(id);
            if (tvSafeRide == null) {
                break missingId;
            }

            // This id is view and the lookup type is plain View, so any widget that carries this
            // id satisfies the check.
            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // The cast to FrameLayout runs only after all 18 lookups succeed, so a missing id is
            // always reported before a root of the wrong type would throw ClassCastException.
            return new VehicleRouteBinding((FrameLayout) rootView, button, cardVehicle, clRoute,
                    ivInfoIcon, ivLocation, ivOyeAuto, ivSafeBadge, tvAvailableSeats,
                    tvAvailableSeatsLabel, tvEta, tvEtaLabel, tvFare, tvFareLabel, tvFareTotal,
                    tvOyeNumber, tvRoute, tvSafeRide, view);
        }
        // getResourceName converts the failing numeric id into its package:type/entry name, so the
        // NullPointerException below names the view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
