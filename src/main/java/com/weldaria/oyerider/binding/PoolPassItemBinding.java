/*
 * Binds a pool-pass list item whose root is a CardView, exposing seven text views for code,
 * detail, expiry, price, region, rides left and total price. bind casts the root first, then looks
 * up twelve children in order and throws, naming the first absent one. The four label views and
 * the divider must exist but are not kept. The root is passed to the constructor twice.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class PoolPassItemBinding {

    private final CardView rootView;

    public final TextView poolPassCode;

    public final TextView poolPassDetail;

    public final TextView poolPassExpiry;

    public final TextView poolPassPrice;

    public final TextView poolPassRegion;

    public final TextView poolPassRidesLeft;

    public final TextView poolPassTotalPrice;

    /**
     * cvPoolPassItem is the same object as rootView. It, the label parameters and the divider are
     * accepted but not stored.
     */
    private PoolPassItemBinding(
            CardView rootView, CardView cvPoolPassItem, TextView labelPrice, TextView labelRidesLeft,
            TextView labelValidity, TextView tvPoolLabelRegion, TextView tvPoolPassCode,
            TextView tvPoolPassDetail, TextView tvPoolPassExpiry, TextView tvPoolPassPrice,
            TextView tvPoolPassRegion, TextView tvPoolPassRidesLeft, TextView tvPoolPassTotalPrice,
            View view) {
        this.rootView = rootView;
        this.poolPassCode = tvPoolPassCode;
        this.poolPassDetail = tvPoolPassDetail;
        this.poolPassExpiry = tvPoolPassExpiry;
        this.poolPassPrice = tvPoolPassPrice;
        this.poolPassRegion = tvPoolPassRegion;
        this.poolPassRidesLeft = tvPoolPassRidesLeft;
        this.poolPassTotalPrice = tvPoolPassTotalPrice;
    }

    public CardView getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order below, and the first null exits with id naming that view. Example:
     * a card that lacks tvPoolPassExpiry but has every earlier view fails on that id, and the four
     * later views are never searched.
     */
    public static PoolPassItemBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // The cast comes before any id is assigned and has no null check. A root that is not a
            // CardView therefore throws ClassCastException at once instead of reaching the
            // missing-view message.
            CardView cvPoolPassItem = (CardView) rootView;

            id = R.id.labelPrice;
            TextView labelPrice = rootView.findViewById(id);
            if (labelPrice == null) {
                break missingId;
            }

            id = R.id.labelRidesLeft;
            TextView labelRidesLeft = rootView.findViewById(id);
            if (labelRidesLeft == null) {
                break missingId;
            }

            id = R.id.labelValidity;
            TextView labelValidity = rootView.findViewById(id);
            if (labelValidity == null) {
                break missingId;
            }

            id = R.id.tvPoolLabelRegion;
            TextView tvPoolLabelRegion = rootView.findViewById(id);
            if (tvPoolLabelRegion == null) {
                break missingId;
            }

            id = R.id.tvPoolPassCode;
            TextView tvPoolPassCode = rootView.findViewById(id);
            if (tvPoolPassCode == null) {
                break missingId;
            }

            id = R.id.tvPoolPassDetail;
            TextView tvPoolPassDetail = rootView.findViewById(id);
            if (tvPoolPassDetail == null) {
                break missingId;
            }

            id = R.id.tvPoolPassExpiry;
            TextView tvPoolPassExpiry = rootView.findViewById(id);
            if (tvPoolPassExpiry == null) {
                break missingId;
            }

            id = R.id.tvPoolPassPrice;
            TextView tvPoolPassPrice = rootView.findViewById(id);
            if (tvPoolPassPrice == null) {
                break missingId;
            }

            id = R.id.tvPoolPassRegion;
            TextView tvPoolPassRegion = rootView.findViewById(id);
            if (tvPoolPassRegion == null) {
                break missingId;
            }

            id = R.id.tvPoolPassRidesLeft;
            TextView tvPoolPassRidesLeft = rootView.findViewById(id);
            if (tvPoolPassRidesLeft == null) {
                break missingId;
            }

            id = R.id.tvPoolPassTotalPrice;
            TextView tvPoolPassTotalPrice = rootView.findViewById(id);
            if (tvPoolPassTotalPrice == null) {
                break missingId;
            }

            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // The root is cast again here; both casts yield the same CardView.
            return new PoolPassItemBinding((CardView) rootView, cvPoolPassItem, labelPrice,
                    labelRidesLeft, labelValidity, tvPoolLabelRegion, tvPoolPassCode, tvPoolPassDetail,
                    tvPoolPassExpiry, tvPoolPassPrice, tvPoolPassRegion, tvPoolPassRidesLeft,
                    tvPoolPassTotalPrice, view);
        }
        // Only a break reaches here; the id is turned into its package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
