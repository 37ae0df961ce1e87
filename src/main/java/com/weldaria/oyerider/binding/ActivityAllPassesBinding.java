/*
 * Binds activity_all_passes: inflate inflates the layout and hands the root to bind, which finds
 * the filter button and the included list by id and wraps the include in its own
 * RefreshListBinding. If either is missing, bind throws a NullPointerException naming that id's
 * resource, so an instance never holds a null view.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldaria.oyerider.R;

/**
 * Binding for activity_all_passes: the region filter button and the pass list, an included layout
 * exposed as a nested RefreshListBinding (the shape of MyPassBinding).
 */
public final class ActivityAllPassesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabPassFilter;

  @NonNull
  public final RefreshListBinding layoutSwipeRefresh;

  private ActivityAllPassesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabPassFilter, @NonNull RefreshListBinding layoutSwipeRefresh) {
    this.rootView = rootView;
    this.fabPassFilter = fabPassFilter;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllPassesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fabPassFilter;
      FloatingActionButton fabPassFilter = rootView.findViewById(id);
      if (fabPassFilter == null) {
        break missingId;
      }

      id = R.id.layoutSwipeRefresh;
      // The include is looked up as a plain View, since only its id is known here;
      // RefreshListBinding.bind builds the nested binding from it.
      View layoutSwipeRefresh = rootView.findViewById(id);
      if (layoutSwipeRefresh == null) {
        break missingId;
      }
      RefreshListBinding binding_layoutSwipeRefresh = RefreshListBinding.bind(layoutSwipeRefresh);

      // The cast assumes the layout root is a ConstraintLayout.
      return new ActivityAllPassesBinding((ConstraintLayout) rootView, fabPassFilter, binding_layoutSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityAllPassesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllPassesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only. The root is added to it below just when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_all_passes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
