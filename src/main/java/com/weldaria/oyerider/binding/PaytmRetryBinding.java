/*
 * Binds a RelativeLayout root holding one TextView, found by ID tvRetryBttmPaytmUnsuccessfull, and
 * keeps both; callers inflate the layout themselves and pass its root to bind.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

public final class PaytmRetryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView retryText;

  private PaytmRetryBinding(@NonNull RelativeLayout rootView, @NonNull TextView retryText) {
    this.rootView = rootView;
    this.retryText = retryText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaytmRetryBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of the wrong type fails with
    // ClassCastException before the ID is checked.
    RelativeLayout rootLayout = (RelativeLayout) rootView;
    int id;
    missingId: {
      id = R.id.tvRetryBttmPaytmUnsuccessfull;

      TextView retryText = (TextView) rootView.findViewById(id);
      if (retryText == null) {
        break missingId;
      }

      return new PaytmRetryBinding(rootLayout, retryText);
    }
    // Reached only when the single lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
