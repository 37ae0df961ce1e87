/*
 * Binds the address-search layout, rooted at a NestedScrollView. The single inflate overload loads
 * R.layout.fragment_search_address and hands the root to bind. bind requires six ids in order,
 * wraps the no-data view in ImageTextBinding and keeps three references. The locate-on-map layout,
 * its TextView and the recommended label must be present but are not stored.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class SearchAddressBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageTextBinding layoutNoData;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvNearbyStands;

  private SearchAddressBinding(@NonNull NestedScrollView rootView, @NonNull ImageTextBinding noData,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlLocateOnMap,
      @NonNull RecyclerView nearbyStands, @NonNull TextView tvLocateOnMap,
      @NonNull TextView tvRecommended) {
    this.rootView = rootView;
    this.layoutNoData = noData;
    this.progressBar = progressBar;
    this.rvNearbyStands = nearbyStands;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * This class has no one-argument overload. Passing a null parent with attachToParent false gives
   * the same result one would have.
   */
  @NonNull
  public static SearchAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attachToRoot is false. A true attachToParent
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_search_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAddressBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.layoutNoData;
      View layoutNoData = rootView.findViewById(id);
      if (layoutNoData == null) {
        break missingId;
      }
      // ImageTextBinding.bind runs immediately, before progressBar and the later ids are checked.
      ImageTextBinding noData = ImageTextBinding.bind(layoutNoData);

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlLocateOnMap;
      RelativeLayout rlLocateOnMap = rootView.findViewById(id);
      if (rlLocateOnMap == null) {
        break missingId;
      }

      id = R.id.rvNearbyStands;
      // The RecyclerView is passed as nearbyStands and stored in the field rvNearbyStands.
      RecyclerView nearbyStands = rootView.findViewById(id);
      if (nearbyStands == null) {
        break missingId;
      }

      id = R.id.tvLocateOnMap;
      TextView tvLocateOnMap = rootView.findViewById(id);
      if (tvLocateOnMap == null) {
        break missingId;
      }

      id = R.id.tvRecommended;
      TextView tvRecommended = rootView.findViewById(id);
      if (tvRecommended == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after all six lookups succeed.
      return new SearchAddressBinding((NestedScrollView) rootView, noData, progressBar,
          rlLocateOnMap, nearbyStands, tvLocateOnMap, tvRecommended);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
