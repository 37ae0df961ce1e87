/*
 * Wraps one cancel-reason row whose root must be a ConstraintLayout holding the check box with id
 * cbCancelRide. bind looks that single id up and either returns the holder or throws a
 * NullPointerException carrying the id's resource name.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Binding for one cancel reason row (item_cancel_ride_reason): its check box.
 */
public final class ItemCancelRideReasonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbCancelRide;

  private ItemCancelRideReasonBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbCancelRide) {
    this.rootView = rootView;
    this.cbCancelRide = cbCancelRide;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCancelRideReasonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbCancelRide;
      CheckBox cbCancelRide = (CheckBox) rootView.findViewById(id);
      if (cbCancelRide == null) {
        break missingId;
      }

      // The root is cast only after the check box was found, so a wrong root type surfaces as
      // ClassCastException, not as a missing id.
      return new ItemCancelRideReasonBinding((ConstraintLayout) rootView, cbCancelRide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
