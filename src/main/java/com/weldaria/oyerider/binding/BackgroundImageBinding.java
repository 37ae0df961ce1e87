/*
 * Resolves the single image child of a card view into a binding object; bind either returns that
 * binding or throws, naming the missing id.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class BackgroundImageBinding {
  @NonNull
  public final ImageView backgroundImage;

  private BackgroundImageBinding(@NonNull CardView rootView, @NonNull ImageView backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  @NonNull
  public static BackgroundImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      // rootView must itself be the CardView; any other root type fails this cast with
      // ClassCastException.
      return new BackgroundImageBinding((CardView) rootView, ivBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
