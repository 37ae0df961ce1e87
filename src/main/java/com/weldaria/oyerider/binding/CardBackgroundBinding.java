/*
 * Binds a layout whose root is a CardView and exposes its single ImageView, found under
 * ivBackground. bind either returns a binding or throws NullPointerException naming the missing
 * ID.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class CardBackgroundBinding {
  @NonNull
  public final ImageView background;

  private CardBackgroundBinding(@NonNull CardView rootView, @NonNull ImageView background) {
    this.background = background;
  }

  @NonNull
  public static CardBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView background = rootView.findViewById(R.id.ivBackground);
      if (background == null) {
        break missingId;
      }

      return new CardBackgroundBinding((CardView) rootView, background);
    }
    // getResourceName turns the numeric ID into its full resource name, package:type/entry, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
