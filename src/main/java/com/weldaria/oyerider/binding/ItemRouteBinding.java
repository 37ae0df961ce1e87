/*
 * Gives a route list row typed access to its icon and its name text. bind looks up ivIcon and then
 * tvPrimaryName under the row root, and the first that is absent is named in the thrown
 * NullPointerException. Only when both exist is the root cast to ConstraintLayout and wrapped.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Binding for one stand row of a route (item_route): the route icon and the stand name.
 */
public final class ItemRouteBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvPrimaryName;

  private ItemRouteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvPrimaryName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvPrimaryName = tvPrimaryName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvPrimaryName;
      TextView tvPrimaryName = (TextView) rootView.findViewById(id);
      if (tvPrimaryName == null) {
        break missingId;
      }

      // The holder keeps the root so getRoot can hand back the row view itself.
      return new ItemRouteBinding((ConstraintLayout) rootView, ivIcon, tvPrimaryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
