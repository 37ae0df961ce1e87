/*
 * Binds the views of a location-service prompt whose root is a LinearLayout. It offers only bind
 * and no inflate, so the caller supplies an already inflated view. bind looks up nine child views
 * in a fixed order and throws, naming the first id it cannot find. The root itself is reused as
 * one of the constructor's views. Besides the root, only the content and footer layouts, the
 * shimmer layout and two labels are kept.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.weldaria.oyerider.R;

public final class LocationServiceBinding {

    private final LinearLayout rootView;

    public final LinearLayout contentLayout;

    public final LinearLayout footerLayout;

    public final ShimmerFrameLayout shimmerLayout;

    public final TextView openLocationServiceLabel;

    /**
     * Comes from the view with id tvMessage, not from a view named after this field.
     */
    public final TextView secondaryLabel;

    /**
     * The rootView and llLocationService parameters receive the same object from bind; only the
     * first is stored.
     */
    private LocationServiceBinding(
            LinearLayout rootView, Button allowLocationButton, Button btnTurnLocationService,
            LinearLayout llLocationContent, ImageView ivClose, LinearLayout llFooter,
            LinearLayout llLocationService, ProgressBar locationProgressBar,
            ShimmerFrameLayout shimmerLayout, TextView tvlabelTurnLocation,
            TextView tvOpenLocationService) {
        this.rootView = rootView;
        this.contentLayout = llLocationContent;
        this.footerLayout = llFooter;
        this.shimmerLayout = shimmerLayout;
        this.openLocationServiceLabel = tvOpenLocationService;
        this.secondaryLabel = tvlabelTurnLocation;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LocationServiceBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.btnOkay;
            Button allowLocationButton = rootView.findViewById(id);
            if (allowLocationButton == null) {
                break missingId;
            }

            id = R.id.btnTurnLocationService;
            Button btnTurnLocationService = rootView.findViewById(id);
            if (btnTurnLocationService == null) {
                break missingId;
            }

            id = R.id.llLocationContent;
            LinearLayout llLocationContent = rootView.findViewById(id);
            if (llLocationContent == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.llFooter;
            LinearLayout llFooter = rootView.findViewById(id);
            if (llFooter == null) {
                break missingId;
            }

            // No lookup happens here. The root is cast to LinearLayout without a null check, so id
            // still holds R.id.llFooter. A root that is not a LinearLayout raises
            // ClassCastException instead of the missing-view exception.
            LinearLayout llLocationService = (LinearLayout) rootView;

            id = R.id.progressBar;
            ProgressBar locationProgressBar = rootView.findViewById(id);
            if (locationProgressBar == null) {
                break missingId;
            }

            id = R.id.shimmerLayout;
            ShimmerFrameLayout shimmerLayout = rootView.findViewById(id);
            if (shimmerLayout == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvlabelTurnLocation = rootView.findViewById(id);
            if (tvlabelTurnLocation == null) {
                break missingId;
            }

            id = R.id.tvOpenLocationService;
            TextView tvOpenLocationService = rootView.findViewById(id);
            if (tvOpenLocationService == null) {
                break missingId;
            }

            return new LocationServiceBinding(llLocationService, allowLocationButton,
                    btnTurnLocationService, llLocationContent, ivClose, llFooter, llLocationService,
                    locationProgressBar, shimmerLayout, tvlabelTurnLocation, tvOpenLocationService);
        }
        // Only the break path reaches here; id names the first lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
