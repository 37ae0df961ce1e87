/*
 * Wraps an already inflated card view and exposes its text fields for expiry, pass code, detail,
 * region and rides left. bind is the only way to build an instance. It treats the root as the card
 * itself, checks that each required child id exists beneath it, and then fills the public final
 * fields. getRoot and those fields then give callers direct access to the views.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class PassCardBinding {
  private final CardView rootView;

  /**
   * Same object as the root, since bind passes the cast root for both arguments.
   */
  public final CardView cardView;

  public final TextView tvExpiry;

  public final TextView tvPassCode;

  public final TextView tvPassDetail;

  public final TextView tvRegion;

  public final TextView tvRidesLeft;

  private PassCardBinding(CardView rootView, CardView cardView,
      TextView labelExpiry, TextView labelRegion, TextView labelRidesLeft,
      TextView tvExpiry, TextView tvPassCode, TextView tvPassDetail,
      TextView tvRegion, TextView tvRidesLeft, View view) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvExpiry = tvExpiry;
    this.tvPassCode = tvPassCode;
    this.tvPassDetail = tvPassDetail;
    this.tvRegion = tvRegion;
    this.tvRidesLeft = tvRidesLeft;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static PassCardBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a CardView fails with
      // ClassCastException even when every child is present.
      CardView cardView = (CardView) rootView;

      id = R.id.labelExpiry;
      TextView labelExpiry = (TextView) rootView.findViewById(id);
      if (labelExpiry == null) {
        break missingId;
      }

      id = R.id.labelRegion;
      TextView labelRegion = (TextView) rootView.findViewById(id);
      if (labelRegion == null) {
        break missingId;
      }

      id = R.id.labelRidesLeft;
      TextView labelRidesLeft = (TextView) rootView.findViewById(id);
      if (labelRidesLeft == null) {
        break missingId;
      }

      id = R.id.tvExpiry;
      TextView tvExpiry = (TextView) rootView.findViewById(id);
      if (tvExpiry == null) {
        break missingId;
      }

      id = R.id.tvPassCode;
      TextView tvPassCode = (TextView) rootView.findViewById(id);
      if (tvPassCode == null) {
        break missingId;
      }

      id = R.id.tvPassDetail;
      TextView tvPassDetail = (TextView) rootView.findViewById(id);
      if (tvPassDetail == null) {
        break missingId;
      }

      id = R.id.tvRegion;
      TextView tvRegion = (TextView) rootView.findViewById(id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tvRidesLeft;
      TextView tvRidesLeft = (TextView) rootView.findViewById(id);
      if (tvRidesLeft == null) {
        break missingId;
      }

      // Checked last, so when several ids are absent an earlier one, such as labelExpiry, is the
      // one reported.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      return new PassCardBinding((CardView) rootView, cardView, labelExpiry, labelRegion,
          labelRidesLeft, tvExpiry, tvPassCode, tvPassDetail, tvRegion, tvRidesLeft, view);
    }
    // Reached only by a break, and id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
