/*
 * Binds the ride history layout: a LinearLayout root whose only tracked child is an included
 * refresh list, wrapped as a nested RefreshListBinding. inflate builds the layout and hands its
 * root to bind. bind throws a NullPointerException naming layoutWithRV if that view is absent.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaria.oyerider.R;

public final class RideHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view with ID layoutWithRV, not from a single widget.
   */
  @NonNull
  public final RefreshListBinding historyList;

  private RideHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RefreshListBinding historyList) {
    this.rootView = rootView;
    this.historyList = historyList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned for bind. Attaching to a parent
    // happens afterwards by hand.
    View root = inflater.inflate(R.layout.activity_ride_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutWithRV;
      View layoutWithRV = rootView.findViewById(id);
      if (layoutWithRV == null) {
        break missingId;
      }
      // Only the presence of layoutWithRV is checked here; the views inside it are left to
      // RefreshListBinding.bind.
      RefreshListBinding historyList = RefreshListBinding.bind(layoutWithRV);

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RideHistoryBinding((LinearLayout) rootView, historyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
