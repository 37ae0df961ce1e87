/*
 * Binds an already inflated layout whose root is a ConstraintLayout. bind looks up its one image
 * view and exposes it through the public image field, and bind is the only way to get an instance.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class ImageOnlyBinding {
  @NonNull
  public final ImageView image;

  private ImageOnlyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image) {
    this.image = image;
  }

  @NonNull
  public static ImageOnlyBinding bind(@NonNull View rootView) {
    // The single view is required; if it is missing it is reported by its resource name.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after the
      // image was found.
      return new ImageOnlyBinding((ConstraintLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
