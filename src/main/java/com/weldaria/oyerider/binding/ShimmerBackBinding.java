/*
 * Binds a back icon inside a shimmer container, where the root view itself is the
 * ShimmerFrameLayout and the icon is its only looked-up child.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.weldaria.oyerider.R;

public final class ShimmerBackBinding {
  @NonNull
  public final ImageView ivBackIcon;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  private ShimmerBackBinding(@NonNull ShimmerFrameLayout rootView, @NonNull ImageView ivBackIcon,
      @NonNull ShimmerFrameLayout shimmerLayout) {
    this.ivBackIcon = ivBackIcon;
    this.shimmerLayout = shimmerLayout;
  }

  @NonNull
  public static ShimmerBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ImageView ivBackIcon = rootView.findViewById(R.id.ivBackIcon);
      if (ivBackIcon == null) {
        // id is assigned only on this failure path, which satisfies definite assignment because
        // the error code is reached only through this break.
        id = R.id.ivBackIcon;
        break missingId;
      }

      // shimmerLayout is the root itself, so a root of another type throws ClassCastException
      // here, after the icon lookup.
      ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

      return new ShimmerBackBinding((ShimmerFrameLayout) rootView, ivBackIcon, shimmerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
