/*
 * Binds a RelativeLayout-rooted layout holding a TextView under tvExpiredRegion and keeps that
 * view in a public final field. There is no getRoot or inflate, so the caller owns the inflated
 * root.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

public final class ExpiredRegionBinding {
  @NonNull
  public final TextView expiredRegionText;

  private ExpiredRegionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView expiredRegionText) {
    this.expiredRegionText = expiredRegionText;
  }

  @NonNull
  public static ExpiredRegionBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set, so control falls to the throw
    // below and never reaches the constructor.
    missingId: {
      id = R.id.tvExpiredRegion;
      TextView expiredRegionText = rootView.findViewById(R.id.tvExpiredRegion);
      if (expiredRegionText == null) {
        break missingId;
      }

      return new ExpiredRegionBinding((RelativeLayout) rootView, expiredRegionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
