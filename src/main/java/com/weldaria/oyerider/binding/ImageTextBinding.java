/*
 * Binds a ConstraintLayout-rooted layout holding an ImageView and a TextView. It keeps the root
 * for getRoot and exposes the text view. bind is the only entry point, with no inflate helper.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class ImageTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView;

  private ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.textView = labelText;
  }

  /**
   * Returns the same view that was passed to bind, after the cast.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is looked up first, so if both views are missing the message names imageView.
      id = R.id.imageView;
      ImageView image = rootView.findViewById(R.id.imageView);
      if (image == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView labelText = rootView.findViewById(R.id.textView);
      if (labelText == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, and a wrong root type throws
      // ClassCastException here.
      return new ImageTextBinding((ConstraintLayout) rootView, image, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
