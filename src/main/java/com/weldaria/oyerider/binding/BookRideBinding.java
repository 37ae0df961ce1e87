/*
 * Gives typed, final references to the views of the activity_book_ride_v2 layout so callers avoid
 * repeated lookups. inflate builds the view tree and passes its root to bind. bind finds each
 * required id under that root and wraps the three included sub-layouts in their own binding
 * classes. The instance is built only when every lookup succeeds, so each binding stays tied to
 * the one tree it was created from.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class BookRideBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clFloater;

  @NonNull
  public final GreyCircleBinding headerBinding;

  @NonNull
  public final FrameLayout flGreyedLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFloaterLogo;

  @NonNull
  public final LocationServiceBinding floaterSeatBinding;

  /**
   * Built from the view whose id is layoutSelectSeat, not an id matching this field's name, so
   * renaming that id in the layout must be mirrored in bind.
   */
  @NonNull
  public final RideFareBinding selectSeatBinding;

  @NonNull
  public final TextView tvBookRideFloaterAction;

  @NonNull
  public final TextView tvFloaterTitle;

  private BookRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFloater, @NonNull ConstraintLayout clParentHome,
      @NonNull GreyCircleBinding headerBinding, @NonNull FrameLayout flGreyedLayout,
      @NonNull ImageView ivBack, @NonNull ImageView ivFloaterLogo,
      @NonNull LocationServiceBinding floaterSeatBinding,
      @NonNull RideFareBinding selectSeatBinding,
      @NonNull TextView tvBookRideFloaterAction, @NonNull TextView tvFloaterTitle) {
    this.rootView = rootView;
    this.clFloater = clFloater;
    this.headerBinding = headerBinding;
    this.flGreyedLayout = flGreyedLayout;
    this.ivBack = ivBack;
    this.ivFloaterLogo = ivFloaterLogo;
    this.floaterSeatBinding = floaterSeatBinding;
    this.selectSeatBinding = selectSeatBinding;
    this.tvBookRideFloaterAction = tvBookRideFloaterAction;
    this.tvFloaterTitle = tvFloaterTitle;
  }

  /**
   * Returns the root that was passed to bind, whose cast to ConstraintLayout had already succeeded
   * there.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no parent layout params and is not attached anywhere.
   */
  @NonNull
  public static BookRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent, while a
    // given parent still supplies layout params. attachToParent true needs a non-null parent,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_book_ride_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookRideBinding bind(@NonNull View rootView) {
    // Each block sets id before its lookup, so when a lookup fails the break leaves id naming
    // exactly the view that was missing.
    int id;
    // The labeled block sends every failed lookup to the single error path below; reaching the
    // return means all ten ids were found, clParentHome and layoutSelectSeat included.
    missingId: {
      id = R.id.clFloater;
      ConstraintLayout clFloater = rootView.findViewById(id);
      if (clFloater == null) {
        break missingId;
      }

      id = R.id.clParentHome;
      ConstraintLayout clParentHome = rootView.findViewById(id);
      if (clParentHome == null) {
        break missingId;
      }

      id = R.id.headerBinding;
      View headerBinding = rootView.findViewById(id);
      if (headerBinding == null) {
        break missingId;
      }
      // The child binding is created only after its include root is found, and any exception from
      // the child's bind passes straight out of this method.
      GreyCircleBinding binding_headerBinding = GreyCircleBinding.bind(headerBinding);

      id = R.id.flGreyedLayout;
      FrameLayout flGreyedLayout = rootView.findViewById(id);
      if (flGreyedLayout == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFloaterLogo;
      ImageView ivFloaterLogo = rootView.findViewById(id);
      if (ivFloaterLogo == null) {
        break missingId;
      }

      id = R.id.floaterSeatBinding;
      View floaterSeatBinding = rootView.findViewById(id);
      if (floaterSeatBinding == null) {
        break missingId;
      }
      LocationServiceBinding binding_floaterSeatBinding = LocationServiceBinding.bind(floaterSeatBinding);

      id = R.id.layoutSelectSeat;
      View layoutSelectSeat = rootView.findViewById(id);
      if (layoutSelectSeat == null) {
        break missingId;
      }
      RideFareBinding binding_selectSeatBinding = RideFareBinding.bind(layoutSelectSeat);

      id = R.id.tvBookRideFloaterAction;
      TextView tvBookRideFloaterAction = rootView.findViewById(id);
      if (tvBookRideFloaterAction == null) {
        break missingId;
      }

      id = R.id.tvFloaterTitle;
      TextView tvFloaterTitle = rootView.findViewById(id);
      if (tvFloaterTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all lookups have passed.
      return new BookRideBinding((ConstraintLayout) rootView, clFloater, clParentHome,
          binding_headerBinding, flGreyedLayout, ivBack, ivFloaterLogo, binding_floaterSeatBinding,
          binding_selectSeatBinding, tvBookRideFloaterAction, tvFloaterTitle);
    }
    // getResourceName turns the numeric id into package:type/entry text; for example, if ivBack is
    // absent, the message ends with id/ivBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
