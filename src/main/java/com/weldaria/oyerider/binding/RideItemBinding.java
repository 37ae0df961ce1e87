/*
 * Binds a ride list item whose root is a CardView. bind casts the root first, then requires eleven
 * ids in a fixed order and keeps eight views as fields. There is no inflate method or getRoot, so
 * the caller inflates the item and keeps hold of the root itself.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class RideItemBinding {
  @NonNull
  public final ImageView rideState;

  @NonNull
  public final ConstraintLayout rideItemLayout;

  /**
   * Field-to-id mapping: rideState is R.id.ivRideState, rideItemLayout is
   * R.id.layout_rv_ride_item, and each TextView field drops the tv prefix from its id, for example
   * crn from R.id.tvCrn.
   */
  @NonNull
  public final TextView crn;

  @NonNull
  public final TextView endAddress;

  @NonNull
  public final TextView farePaid;

  @NonNull
  public final TextView startAddress;

  @NonNull
  public final TextView startDate;

  /**
   * Holds the view found under R.id.viewStart. The view under R.id.view is checked but not stored,
   * so the two must not be swapped when editing the layout.
   */
  @NonNull
  public final View divider;

  /**
   * The root arrives twice, as rootView and cardView, both the same CardView from bind. Neither is
   * stored, along with the two dot ImageViews and the view under R.id.view.
   */
  private RideItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView destinationDot, @NonNull ImageView rideState,
      @NonNull ImageView sourceDot, @NonNull ConstraintLayout rideItemLayout, @NonNull TextView crn,
      @NonNull TextView endAddress, @NonNull TextView farePaid, @NonNull TextView startAddress,
      @NonNull TextView startDate, @NonNull View view, @NonNull View divider) {
    this.rideState = rideState;
    this.rideItemLayout = rideItemLayout;
    this.crn = crn;
    this.endAddress = endAddress;
    this.farePaid = farePaid;
    this.startAddress = startAddress;
    this.startDate = startDate;
    this.divider = divider;
  }

  @NonNull
  public static RideItemBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup. A root that is not a CardView therefore throws
    // ClassCastException even when some ids are also absent.
    CardView cardView = (CardView) rootView;
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ivDestinationDot;
      ImageView destinationDot = rootView.findViewById(id);
      if (destinationDot == null) {
        break missingId;
      }

      id = R.id.ivRideState;
      ImageView ivRideState = rootView.findViewById(id);
      if (ivRideState == null) {
        break missingId;
      }

      id = R.id.ivSourceDot;
      ImageView ivSourceDot = rootView.findViewById(id);
      if (ivSourceDot == null) {
        break missingId;
      }

      // This id uses snake_case, unlike the others here, and must match the layout exactly.
      id = R.id.layout_rv_ride_item;
      ConstraintLayout rideItemLayout = rootView.findViewById(id);
      if (rideItemLayout == null) {
        break missingId;
      }

      id = R.id.tvCrn;
      TextView crn = rootView.findViewById(id);
      if (crn == null) {
        break missingId;
      }

      id = R.id.tvEndAddress;
      TextView endAddress = rootView.findViewById(id);
      if (endAddress == null) {
        break missingId;
      }

      id = R.id.tvFarePaid;
      TextView farePaid = rootView.findViewById(id);
      if (farePaid == null) {
        break missingId;
      }

      id = R.id.tvStartAddress;
      TextView startAddress = rootView.findViewById(id);
      if (startAddress == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.viewStart;
      View viewStart = rootView.findViewById(id);
      if (viewStart == null) {
        break missingId;
      }

      // The last two arguments are view and then viewStart. That positional order is what makes
      // divider the R.id.viewStart view.
      return new RideItemBinding(cardView, cardView, destinationDot, ivRideState, ivSourceDot,
          rideItemLayout, crn, endAddress, farePaid, startAddress, startDate, view, viewStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
