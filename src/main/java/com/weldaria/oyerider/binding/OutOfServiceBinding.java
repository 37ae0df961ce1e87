/*
 * Binds an out-of-service layout that is inflated elsewhere and has a ConstraintLayout root. bind
 * checks six IDs in order, one of them a nested ConstraintLayout, then keeps the two pin images
 * and the description and label texts as fields. An absent ID ends bind with a
 * NullPointerException that names it.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class OutOfServiceBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView destinationPin;

  @NonNull
  public final ImageView pickupPin;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView label;

  /**
   * Maps ivDestinationPinOutOfService to destinationPin, ivPickupPinOutOfService to pickupPin,
   * tvOutOfServiceDesc to description and tvOutOfServiceLabel to label.
   */
  private OutOfServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPinParent, @NonNull ImageView ivDestinationPinOutOfService,
      @NonNull ImageView ivOutOfServiceBg, @NonNull ImageView ivPickupPinOutOfService,
      @NonNull TextView tvOutOfServiceDesc, @NonNull TextView tvOutOfServiceLabel) {
    this.rootView = rootView;
    this.destinationPin = ivDestinationPinOutOfService;
    this.pickupPin = ivPickupPinOutOfService;
    this.description = tvOutOfServiceDesc;
    this.label = tvOutOfServiceLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutOfServiceBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clPinParent;
      // findViewById searches all descendants of rootView, not only its direct children, so views
      // nested inside clPinParent or deeper containers are found by these same calls on rootView.
      ConstraintLayout clPinParent = rootView.findViewById(id);
      if (clPinParent == null) {
        break missingId;
      }

      id = R.id.ivDestinationPinOutOfService;
      ImageView ivDestinationPinOutOfService = rootView.findViewById(id);
      if (ivDestinationPinOutOfService == null) {
        break missingId;
      }

      id = R.id.ivOutOfServiceBg;
      ImageView ivOutOfServiceBg = rootView.findViewById(id);
      if (ivOutOfServiceBg == null) {
        break missingId;
      }

      id = R.id.ivPickupPinOutOfService;
      ImageView ivPickupPinOutOfService = rootView.findViewById(id);
      if (ivPickupPinOutOfService == null) {
        break missingId;
      }

      id = R.id.tvOutOfServiceDesc;
      TextView tvOutOfServiceDesc = rootView.findViewById(id);
      if (tvOutOfServiceDesc == null) {
        break missingId;
      }

      id = R.id.tvOutOfServiceLabel;
      TextView tvOutOfServiceLabel = rootView.findViewById(id);
      if (tvOutOfServiceLabel == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if rootView is of another type. For
      // a valid root, the binding keeps it for getRoot.
      return new OutOfServiceBinding((ConstraintLayout) rootView, clPinParent,
          ivDestinationPinOutOfService, ivOutOfServiceBg, ivPickupPinOutOfService,
          tvOutOfServiceDesc, tvOutOfServiceLabel);
    }
    // Reached only through a break, with id left on the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
