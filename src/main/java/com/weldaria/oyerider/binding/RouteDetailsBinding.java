/*
 * Binds the route-details screen: a toolbar, a recycler view, a progress bar, two linear layouts
 * and two text views. inflate builds the tree from activity_route_details and hands the root to
 * bind. bind finds each id in order and passes the views to the private constructor, which stores
 * the root and the exposed fields. A missing id raises a NullPointerException naming the first one
 * not found.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class RouteDetailsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from id llDirections, while getDirectionsLayout comes from llGetDirections; both are
   * LinearLayouts, so only the id tells them apart.
   */
  @NonNull
  public final LinearLayout directionsLayout;

  @NonNull
  public final LinearLayout getDirectionsLayout;

  /**
   * Found under id progressBar and typed ContentLoadingProgressBar; the layout must use that
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * LinearLayout and TextView each appear twice in this parameter list, so swapping either pair in
   * bind still compiles but stores the wrong view.
   */
  private RouteDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llDirections, @NonNull LinearLayout llGetDirections,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull TextView tvCallToBookRide,
      @NonNull TextView tvGetDirections) {
    this.rootView = rootView;
    this.directionsLayout = llDirections;
    this.getDirectionsLayout = llGetDirections;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the view bind received, cast to RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent shape the layout params while leaving the attach to the next
    // step.
    View root = inflater.inflate(R.layout.activity_route_details, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws while the root may already sit inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static RouteDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup breaks out on null; only when all ids resolve does control reach the constructor
    // call.
    missingId: {
      id = R.id.llDirections;
      LinearLayout llDirections = rootView.findViewById(id);
      if (llDirections == null) {
        break missingId;
      }

      id = R.id.llGetDirections;
      LinearLayout llGetDirections = rootView.findViewById(id);
      if (llGetDirections == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCallToBookRide;
      TextView tvCallToBookRide = rootView.findViewById(id);
      if (tvCallToBookRide == null) {
        break missingId;
      }

      id = R.id.tvGetDirections;
      TextView tvGetDirections = rootView.findViewById(id);
      if (tvGetDirections == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. The arguments follow the lookup order, which
      // matches the constructor's.
      return new RouteDetailsBinding((RelativeLayout) rootView, llDirections, llGetDirections,
          progressBar, recyclerView, toolbar, tvCallToBookRide, tvGetDirections);
    }
    // For example, if only tvGetDirections is absent, every earlier lookup succeeds, and the
    // message ends in a name of the form package:id/tvGetDirections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
