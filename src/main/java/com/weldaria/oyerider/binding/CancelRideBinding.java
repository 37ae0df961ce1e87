/*
 * Gives typed access to the views of the activity_cancel_ride layout. inflate builds the view tree
 * from that layout and passes its root to bind, which looks up each required child by id. bind
 * either packs the found views into a new instance or throws, naming the first absent id. Callers
 * then reach the root through getRoot and three children through public final fields that are set
 * once at construction.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class CancelRideBinding {
  private final ConstraintLayout rootView;

  public final Button btnCancelRide;

  public final ImageView ivClose;

  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private CancelRideBinding(ConstraintLayout rootView, Button btnCancelRide,
      Button btnDismiss, ImageView ivClose, RecyclerView recyclerView,
      TextView tvCancelRideDesc, TextView tvCancelRideLabel,
      View viewSeperator) {
    this.rootView = rootView;
    this.btnCancelRide = btnCancelRide;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CancelRideBinding inflate(LayoutInflater inflater) {
    // Inflates with a null parent, so the root is attached nowhere and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  public static CancelRideBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the root is added by hand after inflation, and attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_cancel_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first null, so if both ivClose and viewSeperator
   * are absent, the error names ivClose. The root itself must be a ConstraintLayout, otherwise the
   * final cast throws ClassCastException.
   */
  public static CancelRideBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnCancelRide;
      Button btnCancelRide = (Button) rootView.findViewById(id);
      if (btnCancelRide == null) {
        break missingId;
      }

      id = R.id.btnDismiss;
      Button btnDismiss = (Button) rootView.findViewById(id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCancelRideDesc;
      TextView tvCancelRideDesc = (TextView) rootView.findViewById(id);
      if (tvCancelRideDesc == null) {
        break missingId;
      }

      id = R.id.tvCancelRideLabel;
      TextView tvCancelRideLabel = (TextView) rootView.findViewById(id);
      if (tvCancelRideLabel == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View viewSeperator = rootView.findViewById(id);
      if (viewSeperator == null) {
        break missingId;
      }

      return new CancelRideBinding((ConstraintLayout) rootView, btnCancelRide, btnDismiss, ivClose,
          recyclerView, tvCancelRideDesc, tvCancelRideLabel, viewSeperator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
