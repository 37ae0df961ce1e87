/*
 * Wraps an already inflated view tree and holds typed references to a destination list and its
 * heading text. The constructor is private, so bind is the only way to get an instance, and bind
 * throws a NullPointerException naming the first required ID it cannot find.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class DestinationListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView standsList;

  @NonNull
  public final TextView selectDestination;

  private DestinationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView standsList, @NonNull TextView selectDestination) {
    this.rootView = rootView;
    this.standsList = standsList;
    this.selectDestination = selectDestination;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestinationListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed. The
    // recycler view is checked first, so if both views are missing the message names
    // rvStandsListDestination.
    missingId: {
      id = R.id.rvStandsListDestination;
      RecyclerView rvStandsListDestination = rootView.findViewById(id);
      if (rvStandsListDestination == null) {
        break missingId;
      }

      id = R.id.tvSelectDestination;
      TextView tvSelectDestination = rootView.findViewById(id);
      if (tvSelectDestination == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DestinationListBinding((ConstraintLayout) rootView, rvStandsListDestination,
          tvSelectDestination);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
