/*
 * Binds a location item layout whose root is a ConstraintLayout, exposing one ImageView and four
 * TextViews as fields. Only bind is offered, so the caller inflates the item and passes its root;
 * the first of the five IDs found missing is reported in a NullPointerException, and no reference
 * to the root is kept or returned.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class LocationItemBinding {
  @NonNull
  public final ImageView marker;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvPrimaryName;

  @NonNull
  public final TextView tvSecondaryName;

  @NonNull
  public final TextView tvVisitsCount;

  // The root layout is required for binding but not kept.
  private LocationItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView marker,
      @NonNull ConstraintLayout clParentView, @NonNull TextView tvDistance,
      @NonNull TextView tvPrimaryName, @NonNull TextView tvSecondaryName,
      @NonNull TextView tvVisitsCount) {
    // bind passes the same root object twice, as rootView and as clParentView.
    this.marker = marker;
    this.tvDistance = tvDistance;
    this.tvPrimaryName = tvPrimaryName;
    this.tvSecondaryName = tvSecondaryName;
    this.tvVisitsCount = tvVisitsCount;
  }

  @NonNull
  public static LocationItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivMarker is checked before the root cast, so a root lacking this ID is reported as missing
      // ivMarker even when the root is not a ConstraintLayout.
      id = R.id.ivMarker;
      ImageView marker = (ImageView) rootView.findViewById(id);
      if (marker == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up by ID, so it needs no null check; a root of
      // another type throws ClassCastException here.
      ConstraintLayout clParentView = (ConstraintLayout) rootView;

      id = R.id.tvDistance;
      TextView tvDistance = (TextView) rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvPrimaryName;
      TextView tvPrimaryName = (TextView) rootView.findViewById(id);
      if (tvPrimaryName == null) {
        break missingId;
      }

      id = R.id.tvSecondaryName;
      TextView tvSecondaryName = (TextView) rootView.findViewById(id);
      if (tvSecondaryName == null) {
        break missingId;
      }

      id = R.id.tvVisitsCount;
      TextView tvVisitsCount = (TextView) rootView.findViewById(id);
      if (tvVisitsCount == null) {
        break missingId;
      }

      return new LocationItemBinding(clParentView, marker, clParentView, tvDistance, tvPrimaryName,
          tvSecondaryName, tvVisitsCount);
    }
    // Names the first absent ID in lookup order: ivMarker, tvDistance, tvPrimaryName,
    // tvSecondaryName, tvVisitsCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
