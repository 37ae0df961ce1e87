/*
 * Wraps a CardView-rooted layout by looking up its one ImageView under ivBackground.
 * CardBackgroundBinding uses the same ID, so a layout of that shape satisfies either class.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class CardImageBinding {
  @NonNull
  public final ImageView background;

  private CardImageBinding(@NonNull CardView rootView, @NonNull ImageView background) {
    this.background = background;
  }

  @NonNull
  public static CardImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView background = rootView.findViewById(R.id.ivBackground);
      if (background == null) {
        break missingId;
      }

      // A root that is not a CardView passes the lookup but fails this cast with
      // ClassCastException.
      return new CardImageBinding((CardView) rootView, background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
