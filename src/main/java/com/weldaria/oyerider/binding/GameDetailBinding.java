/*
 * Builds typed references to the views of the game detail layout: an app bar with a collapsing
 * toolbar, a logo, tabs, a view pager, a play button and a progress bar. inflate creates the
 * layout and passes its root to bind, and bind can also run on an existing tree. bind looks each
 * view up by ID in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException with that ID's resource name. The root must be a CoordinatorLayout.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.weldaria.oyerider.R;

public final class GameDetailBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnPlayGame;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Looked up under the resource ID ivGameLogo.
   */
  @NonNull
  public final ImageView gameLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabs;

  /**
   * Here R.id.toolbar is bound directly as an appcompat Toolbar widget, unlike the emergency
   * contacts binding, where the same ID roots a nested ToolbarBinding.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private GameDetailBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Button playButton, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageView gameLogo, @NonNull ProgressBar progressBar, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnPlayGame = playButton;
    this.collapsingToolbar = collapsingToolbar;
    this.gameLogo = gameLogo;
    this.progressBar = progressBar;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving the caller to add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. With attachToRoot false, inflate returns
    // the new root, which bind needs, and a true attachToParent then adds it by hand, so it
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_game_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so on a break it names the view that was missing. If
    // both tabs and viewPager are absent, the tabs check runs first and the message names tabs.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnPlayGame;
      Button playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.ivGameLogo;
      ImageView gameLogo = rootView.findViewById(id);
      if (gameLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root to CoordinatorLayout throws ClassCastException if the layout's top view
      // is of another type.
      return new GameDetailBinding((CoordinatorLayout) rootView, appBarLayout, playButton,
          collapsingToolbar, gameLogo, progressBar, tabs, toolbar, viewPager);
    }
    // The numeric ID is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
