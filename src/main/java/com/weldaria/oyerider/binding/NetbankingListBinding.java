/*
 * Holds typed references to the net banking list layout: a search field, a bank list and an
 * included toolbar wrapped in its own binding. Either inflate overload creates the layout and
 * hands its root to bind. bind looks up each view in a fixed order and either builds the instance
 * or throws for the first absent ID.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class NetbankingListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchBank;

  @NonNull
  public final RecyclerView bankList;

  @NonNull
  public final ToolbarBinding toolbar;

  private NetbankingListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearchBank, @NonNull RecyclerView rvBankList,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.searchBank = etSearchBank;
    this.bankList = rvBankList;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetbankingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetbankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root rather than parent, so
    // bind gets the view it casts; parent still supplies layout params. Attaching is done by hand
    // afterwards, so passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_netbanking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetbankingListBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.etSearchBank;
      EditText etSearchBank = rootView.findViewById(id);
      if (etSearchBank == null) {
        break missingId;
      }

      id = R.id.rvBankList;
      RecyclerView rvBankList = rootView.findViewById(id);
      if (rvBankList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is bound separately, and anything thrown by ToolbarBinding.bind
      // propagates out of this method before the constructor runs.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new NetbankingListBinding((ConstraintLayout) rootView, etSearchBank, rvBankList,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
