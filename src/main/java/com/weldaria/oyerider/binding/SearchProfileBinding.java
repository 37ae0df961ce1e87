/*
 * Binds the profile search screen under a CoordinatorLayout root. inflate builds
 * activity_search_profile, and bind requires an AppBarLayout, a ProgressBar, a RecyclerView, an
 * androidx SearchView and a Toolbar, in that order. The progress bar, list, search view and
 * toolbar become public final fields, and getRoot returns the root. progressBar and recyclerView
 * reuse IDs that other bindings also look up, which causes no conflict because each lookup
 * searches only the root given to bind.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.weldaria.oyerider.R;

public final class SearchProfileBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private SearchProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The app bar is looked up first, so a layout missing it reports appbar even if other views
      // are also absent.
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchViewProfile;
      // The assignment casts to the androidx.appcompat SearchView. A platform
      // android.widget.SearchView under this ID throws ClassCastException instead of giving the
      // missing-view message.
      SearchView searchView = rootView.findViewById(R.id.searchViewProfile);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.toolbarSearchProfile;
      // The toolbar uses the screen-specific toolbarSearchProfile ID, not the shared toolbar ID,
      // so this layout needs no view under R.id.toolbar.
      Toolbar toolbar = rootView.findViewById(R.id.toolbarSearchProfile);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all five lookups succeed.
      return new SearchProfileBinding((CoordinatorLayout) rootView, appbar, progressBar,
          recyclerView, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SearchProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies LayoutParams only, since inflate is told not to attach. addView then
   * attaches the root when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static SearchProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
