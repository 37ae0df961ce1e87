/*
 * Exposes the views of the offers screen, whose root is a CoordinatorLayout: six cards, three
 * images, a nested scroll view, five recycler lists and a shimmer placeholder bound through
 * ShimmerBackBinding. The inflate overloads inflate activity_offers and pass the root to bind, and
 * bind can also be called on a root inflated elsewhere. bind looks up twenty-three IDs in a fixed
 * order, treating the shimmer one as a nested binding, and throws on the first absent one. An
 * instance exists only when all twenty-three lookups succeed.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class OffersBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cardHowToUse;

  @NonNull
  public final CardView cardViewBookRide;

  @NonNull
  public final CardView cardViewMaps;

  @NonNull
  public final CardView cardViewOffers;

  @NonNull
  public final CardView cardViewPasses;

  @NonNull
  public final CardView cardViewRegions;

  @NonNull
  public final ImageView icon;

  /**
   * backImage is the view with ID ivBack and bannerImage the one with ID ivBanner, while icon
   * keeps its ID name; search by ID when tracing these in the layout.
   */
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerViewBookRide;

  @NonNull
  public final RecyclerView recyclerViewMaps;

  @NonNull
  public final RecyclerView recyclerViewOffers;

  @NonNull
  public final RecyclerView recyclerViewOyePass;

  @NonNull
  public final RecyclerView recyclerViewRegions;

  /**
   * Wraps the included shimmer layout rather than a raw view, so its members are reached through
   * ShimmerBackBinding.
   */
  @NonNull
  public final ShimmerBackBinding shimmerActivityHome;

  /**
   * Called only from bind, after every lookup has succeeded. Parameters arrive in bind's lookup
   * order, so adding a view means changing the lookup, this parameter list and the constructor
   * call together.
   */
  private OffersBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView cardHowToUse,
      @NonNull CardView cardViewBookRide, @NonNull CardView cardViewMaps,
      @NonNull CardView cardViewOffers, @NonNull CardView cardViewPasses,
      @NonNull CardView cardViewRegions, @NonNull ImageView iconImage,
      @NonNull ImageView imageBack, @NonNull ImageView imageView22,
      @NonNull NestedScrollView nestedScrollView, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull RecyclerView recyclerViewBookRide, @NonNull RecyclerView recyclerViewMaps,
      @NonNull RecyclerView recyclerViewOffers, @NonNull RecyclerView recyclerViewOyePass,
      @NonNull RecyclerView recyclerViewRegions, @NonNull ShimmerBackBinding shimmerActivityHome,
      @NonNull TextView tvBookRideHeading, @NonNull TextView tvHowToUse, @NonNull TextView tvMaps,
      @NonNull TextView tvOffers, @NonNull TextView tvPassHeading,
      @NonNull TextView tvRegionHeading) {
    this.rootView = rootView;
    this.cardHowToUse = cardHowToUse;
    this.cardViewBookRide = cardViewBookRide;
    this.cardViewMaps = cardViewMaps;
    this.cardViewOffers = cardViewOffers;
    this.cardViewPasses = cardViewPasses;
    this.cardViewRegions = cardViewRegions;
    this.icon = iconImage;
    this.backImage = imageBack;
    this.bannerImage = imageView22;
    this.nestedScrollView = nestedScrollView;
    this.recyclerViewBookRide = recyclerViewBookRide;
    this.recyclerViewMaps = recyclerViewMaps;
    this.recyclerViewOffers = recyclerViewOffers;
    this.recyclerViewOyePass = recyclerViewOyePass;
    this.recyclerViewRegions = recyclerViewRegions;
    this.shimmerActivityHome = shimmerActivityHome;
  }

  /**
   * Returns the same view object that was passed to bind, already cast to CoordinatorLayout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind casts; with
    // true it would return parent instead. parent still supplies layout params, and attaching is
    // done by hand, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OffersBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // Leaving this block with break skips the constructor and falls through to the throw below.
    // Because id is set before each lookup, it then names the check that failed. Checks run top to
    // bottom, so if cardViewMaps and tvOffers are both missing, cardViewMaps is reported.
    missingId: {
      id = R.id.cardHowToUse;
      // findViewById is generic and is cast at assignment, so a view with a matching ID but an
      // incompatible type throws ClassCastException here rather than taking the missing-ID path.
      CardView cardHowToUse = rootView.findViewById(id);
      if (cardHowToUse == null) {
        break missingId;
      }

      id = R.id.cardViewBookRide;
      CardView cardViewBookRide = rootView.findViewById(id);
      if (cardViewBookRide == null) {
        break missingId;
      }

      id = R.id.cardViewMaps;
      CardView cardViewMaps = rootView.findViewById(id);
      if (cardViewMaps == null) {
        break missingId;
      }

      id = R.id.cardViewOffers;
      CardView cardViewOffers = rootView.findViewById(id);
      if (cardViewOffers == null) {
        break missingId;
      }

      id = R.id.cardViewPasses;
      CardView cardViewPasses = rootView.findViewById(id);
      if (cardViewPasses == null) {
        break missingId;
      }

      id = R.id.cardViewRegions;
      CardView cardViewRegions = rootView.findViewById(id);
      if (cardViewRegions == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ImageView ivBanner = rootView.findViewById(id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewBookRide;
      RecyclerView recyclerViewBookRide = rootView.findViewById(id);
      if (recyclerViewBookRide == null) {
        break missingId;
      }

      id = R.id.recyclerViewMaps;
      RecyclerView recyclerViewMaps = rootView.findViewById(id);
      if (recyclerViewMaps == null) {
        break missingId;
      }

      id = R.id.recyclerViewOffers;
      RecyclerView recyclerViewOffers = rootView.findViewById(id);
      if (recyclerViewOffers == null) {
        break missingId;
      }

      id = R.id.recyclerViewOyePass;
      RecyclerView recyclerViewOyePass = rootView.findViewById(id);
      if (recyclerViewOyePass == null) {
        break missingId;
      }

      id = R.id.recyclerViewRegions;
      RecyclerView recyclerViewRegions = rootView.findViewById(id);
      if (recyclerViewRegions == null) {
        break missingId;
      }

      id = R.id.shimmerActivityHome;
      View shimmerActivityHome = rootView.findViewById(id);
      if (shimmerActivityHome == null) {
        break missingId;
      }
      // The nested binding is created before the six heading lookups, so an exception from
      // ShimmerBackBinding.bind propagates before those headings are checked.
      ShimmerBackBinding binding_shimmerActivityHome = ShimmerBackBinding.bind(shimmerActivityHome);

      id = R.id.tvBookRideHeading;
      TextView tvBookRideHeading = rootView.findViewById(id);
      if (tvBookRideHeading == null) {
        break missingId;
      }

      id = R.id.tvHowToUse;
      TextView tvHowToUse = rootView.findViewById(id);
      if (tvHowToUse == null) {
        break missingId;
      }

      id = R.id.tvMaps;
      TextView tvMaps = rootView.findViewById(id);
      if (tvMaps == null) {
        break missingId;
      }

      id = R.id.tvOffers;
      TextView tvOffers = rootView.findViewById(id);
      if (tvOffers == null) {
        break missingId;
      }

      id = R.id.tvPassHeading;
      TextView tvPassHeading = rootView.findViewById(id);
      if (tvPassHeading == null) {
        break missingId;
      }

      id = R.id.tvRegionHeading;
      TextView tvRegionHeading = rootView.findViewById(id);
      if (tvRegionHeading == null) {
        break missingId;
      }

      // Casting to CoordinatorLayout throws ClassCastException when bind is given a root of
      // another type, even after all lookups have passed.
      return new OffersBinding((CoordinatorLayout) rootView, cardHowToUse, cardViewBookRide,
          cardViewMaps, cardViewOffers, cardViewPasses, cardViewRegions, icon, ivBack, ivBanner,
          nestedScrollView, progressBar, recyclerViewBookRide, recyclerViewMaps, recyclerViewOffers,
          recyclerViewOyePass, recyclerViewRegions, binding_shimmerActivityHome, tvBookRideHeading,
          tvHowToUse, tvMaps, tvOffers, tvPassHeading, tvRegionHeading);
    }
    // getResourceName turns the failing int ID into its full resource name, so the message names
    // the layout ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
