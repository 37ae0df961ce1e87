/*
 * Binds a small layout rooted at a ConstraintLayout that must contain two images, with ids
 * ivGreyCircle1 and ivGreyCircle. bind checks them in that order and throws a NullPointerException
 * naming the first one missing. Otherwise it stores the root and one of the images.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class GreyCircleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with id ivGreyCircle1, which is the constructor's first image argument; the
   * view with id ivGreyCircle is only required to exist.
   */
  @NonNull
  public final ImageView greyCircle;

  /**
   * The second image arrives as greyCircleId and is not assigned to any field.
   */
  private GreyCircleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView greyCircle,
      @NonNull ImageView greyCircleId) {
    this.rootView = rootView;
    this.greyCircle = greyCircle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GreyCircleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivGreyCircle1 is checked first, so if both images are absent the message names
      // ivGreyCircle1.
      id = R.id.ivGreyCircle1;
      ImageView ivGreyCircle1 = rootView.findViewById(id);
      if (ivGreyCircle1 == null) {
        break missingId;
      }

      id = R.id.ivGreyCircle;
      ImageView ivGreyCircle = rootView.findViewById(id);
      if (ivGreyCircle == null) {
        break missingId;
      }

      // The argument order decides which image becomes greyCircle, so swapping the two would
      // change which view callers get.
      return new GreyCircleBinding((ConstraintLayout) rootView, ivGreyCircle1, ivGreyCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
