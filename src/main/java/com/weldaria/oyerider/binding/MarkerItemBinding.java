/*
 * Binds a marker item layout with a ConstraintLayout root. bind checks one ImageView and four
 * TextViews, and exposes the image plus the primary and secondary name texts as public final
 * fields. No inflate or getRoot is offered, so the caller inflates the layout and keeps the root
 * itself.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class MarkerItemBinding {
  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final TextView primaryNameText;

  @NonNull
  public final TextView secondaryNameText;

  private MarkerItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView markerImage,
      @NonNull ConstraintLayout parentLayout, @NonNull TextView distanceText,
      @NonNull TextView primaryNameText, @NonNull TextView secondaryNameText,
      @NonNull TextView visitsCountText) {
    this.markerImage = markerImage;
    this.primaryNameText = primaryNameText;
    this.secondaryNameText = secondaryNameText;
  }

  @NonNull
  public static MarkerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivMarker;
      ImageView markerImage = rootView.findViewById(R.id.ivMarker);
      if (markerImage == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root of the wrong type therefore
      // throws ClassCastException even when a later view is also missing.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      // tvDistance and tvVisitsCount must both be present for bind to succeed; either one missing
      // ends bind with the NullPointerException below.
      id = R.id.tvDistance;
      TextView distanceText = rootView.findViewById(R.id.tvDistance);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.tvPrimaryName;
      TextView primaryNameText = rootView.findViewById(R.id.tvPrimaryName);
      if (primaryNameText == null) {
        break missingId;
      }

      id = R.id.tvSecondaryName;
      TextView secondaryNameText = rootView.findViewById(R.id.tvSecondaryName);
      if (secondaryNameText == null) {
        break missingId;
      }

      id = R.id.tvVisitsCount;
      TextView visitsCountText = rootView.findViewById(R.id.tvVisitsCount);
      if (visitsCountText == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as the root and once as the parent layout
      // argument.
      return new MarkerItemBinding(parentLayout, markerImage, parentLayout,
          distanceText, primaryNameText, secondaryNameText, visitsCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
