/*
 * Binds the history layout, which holds a list, a constraint group and a text view, and gives
 * typed access to them. inflate builds the layout, optionally adds it to a parent, then hands the
 * root to bind. bind looks up each required child and throws, naming the first one that is
 * missing.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class HistoryOyeMoneyBinding {
  private final LinearLayout rootView;

  public final ConstraintLayout clNoHistory;

  public final RecyclerView rvHistory;

  public final TextView tvEmpty;

  private HistoryOyeMoneyBinding(LinearLayout rootView,
      ConstraintLayout clNoHistory, ImageView ivOyeAuto,
      RecyclerView rvHistory, TextView tvEmpty) {
    this.rootView = rootView;
    this.clNoHistory = clNoHistory;
    this.rvHistory = rvHistory;
    this.tvEmpty = tvEmpty;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HistoryOyeMoneyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the returned view, while passing parent
    // still lets the inflater build layout params for it; addView then attaches it. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_history_oyemoney, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HistoryOyeMoneyBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.clNoHistory;
      ConstraintLayout clNoHistory = rootView.findViewById(id);
      if (clNoHistory == null) {
        break missingId;
      }

      id = R.id.ivOyeAuto;
      ImageView ivOyeAuto = rootView.findViewById(id);
      if (ivOyeAuto == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = rootView.findViewById(id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all lookups have passed.
      return new HistoryOyeMoneyBinding((LinearLayout) rootView, clNoHistory, ivOyeAuto, rvHistory,
          tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
