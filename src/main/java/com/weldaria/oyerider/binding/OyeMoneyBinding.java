/*
 * Wraps the view tree of the activity_oye_money layout, finding each needed child by id once and
 * exposing the results as final fields. Callers either call inflate, which builds the tree from
 * the layout resource and hands it to bind, or call bind directly on a tree inflated elsewhere.
 * Either way, bind checks every required view in a fixed order and returns a filled binding or
 * throws before any object exists.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.weldaria.oyerider.R;

public final class OyeMoneyBinding {
  /**
   * Private, so only getRoot exposes it; bind casts the root it is given to CoordinatorLayout
   * before storing it here.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCurrentBalance;

  @NonNull
  public final TextView tvCurrentBalanceText;

  @NonNull
  public final TextView tvOffers;

  @NonNull
  public final TextView tvOyeMoneyValue;

  @NonNull
  public final ViewPager viewPager;

  private OyeMoneyBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull TextView tvCurrentBalance, @NonNull TextView tvCurrentBalanceText,
      @NonNull TextView tvOffers, @NonNull TextView tvOyeMoneyValue, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.tvCurrentBalance = tvCurrentBalance;
    this.tvCurrentBalanceText = tvCurrentBalanceText;
    this.tvOffers = tvOffers;
    this.tvOyeMoneyValue = tvOyeMoneyValue;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OyeMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OyeMoneyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own top view rather than
    // the parent; the parent is passed only so the root's layout params are built for that
    // container.
    View root = inflater.inflate(R.layout.activity_oye_money, parent, false);
    // Precondition: when attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OyeMoneyBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id so that the error can name it.
    int id;
    missingId: {
      // Lookup order decides which id the error names: if both appBarLayout and tabs are missing,
      // only appBarLayout is reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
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

      id = R.id.tvCurrentBalance;
      TextView tvCurrentBalance = rootView.findViewById(id);
      if (tvCurrentBalance == null) {
        break missingId;
      }

      id = R.id.tvCurrentBalanceText;
      TextView tvCurrentBalanceText = rootView.findViewById(id);
      if (tvCurrentBalanceText == null) {
        break missingId;
      }

      id = R.id.tvOffers;
      TextView tvOffers = rootView.findViewById(id);
      if (tvOffers == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyValueText;
      TextView tvOyeMoneyValue = rootView.findViewById(id);
      if (tvOyeMoneyValue == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root that is not a CoordinatorLayout fails
      // here with ClassCastException instead.
      return new OyeMoneyBinding((CoordinatorLayout) rootView, appBarLayout, progressBar, tabs,
          toolbar, tvCurrentBalance, tvCurrentBalanceText, tvOffers, tvOyeMoneyValue, viewPager);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // gives the full package:type/entry name, so a missing tabs view yields a message ending in
    // id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
