/*
 * Binds a ConstraintLayout root to two buttons, four icons, a ShimmerFrameLayout, six TextViews
 * and a divider view, and requires three more views that it does not keep. bind is the only entry
 * point, so the caller inflates the layout itself. bind looks up seventeen IDs in a fixed order
 * and throws a NullPointerException naming the first one absent, so an instance exists only when
 * all seventeen views are found.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.weldaria.oyerider.R;

public final class RideFareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from ID btnConfirmRide; the cast in bind needs a Button or subclass under that ID.
   */
  @NonNull
  public final Button confirmRide;

  @NonNull
  public final Button findNearby;

  @NonNull
  public final ImageView applyCouponIcon;

  /**
   * Filled from ID ivCoupon, while applyCouponIcon comes from ivApplyCoupon; the two are separate
   * views.
   */
  @NonNull
  public final ImageView extraIcon;

  @NonNull
  public final ImageView fareInfoIcon;

  @NonNull
  public final ImageView paymentModeIcon;

  /**
   * Comes from the Facebook shimmer library; the view under ID shimmerFare must be that class for
   * the cast in bind to pass.
   */
  @NonNull
  public final ShimmerFrameLayout fareShimmer;

  @NonNull
  public final TextView actualFare;

  @NonNull
  public final TextView applyCouponText;

  @NonNull
  public final TextView paymentMode;

  @NonNull
  public final TextView promoCodeValue;

  @NonNull
  public final TextView seat;

  @NonNull
  public final TextView totalFare;

  /**
   * Holds the view with ID viewBetweenBtn; the two other plain views found in bind are
   * null-checked but not stored.
   */
  @NonNull
  public final View dividerView;

  // Some bound views are only checked for presence and are not kept as fields.
  private RideFareBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmRideButton,
      @NonNull Button findNearbyButton, @NonNull ImageView applyCouponIcon,
      @NonNull ImageView extraIcon, @NonNull ImageView fareInfoIcon,
      @NonNull ImageView paymentModeIcon, @NonNull ImageView ivVehicleType,
      @NonNull ShimmerFrameLayout fareShimmer, @NonNull TextView actualFare,
      @NonNull TextView applyCouponText, @NonNull TextView paymentMode,
      @NonNull TextView promoCodeValue, @NonNull TextView seat, @NonNull TextView totalFare,
      @NonNull View viewBelowPayment, @NonNull View viewBelowVehicleType,
      @NonNull View betweenButtonsDivider) {
    // Three parameters are renamed as stored: confirmRideButton, findNearbyButton and
    // betweenButtonsDivider become confirmRide, findNearby and dividerView.
    this.rootView = rootView;
    this.confirmRide = confirmRideButton;
    this.findNearby = findNearbyButton;
    this.applyCouponIcon = applyCouponIcon;
    this.extraIcon = extraIcon;
    this.fareInfoIcon = fareInfoIcon;
    this.paymentModeIcon = paymentModeIcon;
    this.fareShimmer = fareShimmer;
    this.actualFare = actualFare;
    this.applyCouponText = applyCouponText;
    this.paymentMode = paymentMode;
    this.promoCodeValue = promoCodeValue;
    this.seat = seat;
    this.totalFare = totalFare;
    this.dividerView = betweenButtonsDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // The same object passed to bind, where it was cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static RideFareBinding bind(@NonNull View rootView) {
    int id;
    // Example: with btnFindNearby absent, the first lookup succeeds, id is then set to
    // R.id.btnFindNearby, its null check breaks out, and the exception names that resource.
    missingId: {
      id = R.id.btnConfirmRide;
      Button confirmRideButton = (Button) rootView.findViewById(id);
      if (confirmRideButton == null) {
        break missingId;
      }

      id = R.id.btnFindNearby;
      Button findNearbyButton = (Button) rootView.findViewById(id);
      if (findNearbyButton == null) {
        break missingId;
      }

      id = R.id.ivApplyCoupon;
      ImageView applyCouponIcon = (ImageView) rootView.findViewById(id);
      if (applyCouponIcon == null) {
        break missingId;
      }

      // A miss is reported by resource name below.
      id = R.id.ivCoupon;
      ImageView extraIcon = (ImageView) rootView.findViewById(id);
      if (extraIcon == null) {
        break missingId;
      }

      id = R.id.ivFareInfo;
      ImageView fareInfoIcon = (ImageView) rootView.findViewById(id);
      if (fareInfoIcon == null) {
        break missingId;
      }

      // The view under this ID must be an ImageView or the cast throws ClassCastException.
      id = R.id.ivPaymentMode;
      ImageView paymentModeIcon = (ImageView) rootView.findViewById(id);
      if (paymentModeIcon == null) {
        break missingId;
      }

      id = R.id.ivVehicleType;
      // A missing ivVehicleType still stops binding even though no field keeps it.
      ImageView ivVehicleType = (ImageView) rootView.findViewById(id);
      if (ivVehicleType == null) {
        break missingId;
      }

      id = R.id.shimmerFare;
      ShimmerFrameLayout fareShimmer = (ShimmerFrameLayout) rootView.findViewById(id);
      if (fareShimmer == null) {
        break missingId;
      }

      id = R.id.tvActualFare;
      TextView actualFare = (TextView) rootView.findViewById(id);
      if (actualFare == null) {
        break missingId;
      }

      id = R.id.tvApplyCoupon;
      TextView applyCouponText = (TextView) rootView.findViewById(id);
      if (applyCouponText == null) {
        break missingId;
      }

      id = R.id.tvPaymentMode;
      TextView paymentMode = (TextView) rootView.findViewById(id);
      if (paymentMode == null) {
        break missingId;
      }

      id = R.id.tvPromoCodeValue;
      TextView promoCodeValue = (TextView) rootView.findViewById(id);
      if (promoCodeValue == null) {
        break missingId;
      }

      id = R.id.tvSeat;
      TextView seat = (TextView) rootView.findViewById(id);
      if (seat == null) {
        break missingId;
      }

      id = R.id.tvTotalFare;
      TextView totalFare = (TextView) rootView.findViewById(id);
      if (totalFare == null) {
        break missingId;
      }

      id = R.id.viewBelowPayment;
      // Plain View lookups need no cast, so a view of any type with this ID is accepted.
      View viewBelowPayment = rootView.findViewById(id);
      if (viewBelowPayment == null) {
        break missingId;
      }

      id = R.id.viewBelowVehicleType;
      View viewBelowVehicleType = rootView.findViewById(id);
      if (viewBelowVehicleType == null) {
        break missingId;
      }

      id = R.id.viewBetweenBtn;
      View betweenButtonsDivider = rootView.findViewById(id);
      if (betweenButtonsDivider == null) {
        break missingId;
      }

      // The root is cast here, after all lookups; the ID order above decides which missing view is
      // reported first.
      return new RideFareBinding((ConstraintLayout) rootView, confirmRideButton,
          findNearbyButton, applyCouponIcon, extraIcon, fareInfoIcon, paymentModeIcon,
          ivVehicleType, fareShimmer, actualFare, applyCouponText, paymentMode, promoCodeValue,
          seat, totalFare, viewBelowPayment, viewBelowVehicleType, betweenButtonsDivider);
    }
    // Turns the saved integer ID into its resource name for the message; an ID with no name makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
