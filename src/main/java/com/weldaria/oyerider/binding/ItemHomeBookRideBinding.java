/*
 * Looks up the ImageView with id ivBackground inside an inflated card view and keeps it in a final
 * field. bind either returns the holder or throws a NullPointerException naming the absent id.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class ItemHomeBookRideBinding {
  @NonNull
  public final ImageView backgroundImage;

  private ItemHomeBookRideBinding(@NonNull CardView rootView, @NonNull ImageView backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  @NonNull
  public static ItemHomeBookRideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView backgroundImage = rootView.findViewById(id);
      if (backgroundImage == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a CardView; any other root type throws
      // ClassCastException before the holder is built.
      return new ItemHomeBookRideBinding((CardView) rootView, backgroundImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
