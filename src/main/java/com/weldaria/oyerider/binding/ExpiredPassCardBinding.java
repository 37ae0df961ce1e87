/*
 * Gives typed access to the views of an expired pass card whose root is a CardView. bind casts the
 * root, looks up each required child by id in a fixed order, and throws a NullPointerException
 * naming the first absent id. Otherwise it returns an instance whose fields hold the found views.
 * There is no inflate method here, so the caller inflates the card and passes its root to bind.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class ExpiredPassCardBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView: bind casts the root once and passes it to the constructor twice.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Bound to labelExpiry. The region and rides-left labels are looked up in bind but not kept in
   * fields.
   */
  @NonNull
  public final TextView expiryLabel;

  @NonNull
  public final TextView expiredExpiryText;

  @NonNull
  public final TextView expiredPassCodeText;

  @NonNull
  public final TextView expiredPassDetailText;

  @NonNull
  public final TextView expiredRegionText;

  @NonNull
  public final TextView expiredRidesLeftText;

  /**
   * Receives the region label, rides-left label and the plain view with id view along with the
   * rest, and stores only the root, the card and the expiry and expired-value texts.
   */
  private ExpiredPassCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView expiryLabel, @NonNull TextView regionLabel,
      @NonNull TextView ridesLeftLabel, @NonNull TextView expiredExpiryText,
      @NonNull TextView expiredPassCodeText, @NonNull TextView expiredPassDetailText,
      @NonNull TextView expiredRegionText, @NonNull TextView expiredRidesLeftText,
      @NonNull View viewId) {
    // rootView and cardView end up referring to one instance, so either can be used to reach the
    // card.
    this.rootView = rootView;
    this.cardView = cardView;
    this.expiryLabel = expiryLabel;
    this.expiredExpiryText = expiredExpiryText;
    this.expiredPassCodeText = expiredPassCodeText;
    this.expiredPassDetailText = expiredPassDetailText;
    this.expiredRegionText = expiredRegionText;
    this.expiredRidesLeftText = expiredRidesLeftText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpiredPassCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView fails with
      // ClassCastException rather than with the missing-id message.
      CardView cardView = (CardView) rootView;

      // Order matters for error reporting: if several views are absent, the message names the
      // first one checked, starting with labelExpiry.
      id = R.id.labelExpiry;
      TextView labelExpiry = rootView.findViewById(id);
      if (labelExpiry == null) {
        break missingId;
      }

      id = R.id.labelRegion;
      TextView labelRegion = rootView.findViewById(id);
      if (labelRegion == null) {
        break missingId;
      }

      id = R.id.labelRidesLeft;
      TextView labelRidesLeft = rootView.findViewById(id);
      if (labelRidesLeft == null) {
        break missingId;
      }

      id = R.id.tvExpiredExpiry;
      TextView tvExpiredExpiry = rootView.findViewById(id);
      if (tvExpiredExpiry == null) {
        break missingId;
      }

      id = R.id.tvExpiredPassCode;
      TextView tvExpiredPassCode = rootView.findViewById(id);
      if (tvExpiredPassCode == null) {
        break missingId;
      }

      id = R.id.tvExpiredPassDetail;
      TextView tvExpiredPassDetail = rootView.findViewById(id);
      if (tvExpiredPassDetail == null) {
        break missingId;
      }

      id = R.id.tvExpiredRegion;
      TextView tvExpiredRegion = rootView.findViewById(id);
      if (tvExpiredRegion == null) {
        break missingId;
      }

      id = R.id.tvExpiredRidesLeft;
      TextView tvExpiredRidesLeft = rootView.findViewById(id);
      if (tvExpiredRidesLeft == null) {
        break missingId;
      }

      // The view with id view must also exist. It is looked up as a plain View, so any view class
      // with that id satisfies the check.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root is cast again here; this cannot fail, because the earlier cast of the same object
      // already succeeded.
      return new ExpiredPassCardBinding((CardView) rootView, cardView, labelExpiry, labelRegion,
          labelRidesLeft, tvExpiredExpiry, tvExpiredPassCode, tvExpiredPassDetail, tvExpiredRegion,
          tvExpiredRidesLeft, view);
    }
    // Converts the failing numeric id into its resource name for the message; for example, a
    // missing tvExpiredRegion yields a name ending in id/tvExpiredRegion.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
