/*
 * Binds the summary layout, rooted at a LinearLayout. inflate loads
 * R.layout.fragment_summary_oyemoney and passes the root to bind, which requires four ids in order
 * and keeps three of them under renamed fields. The image under R.id.ivOyeAuto must be present for
 * bind to succeed but is not stored.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class SummaryOyeMoneyBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field-to-id mapping: noSummaryLayout is R.id.clNoSummary, summaryList is R.id.rvSummary, and
   * summaryTitle is R.id.tvHeader.
   */
  @NonNull
  public final ConstraintLayout noSummaryLayout;

  @NonNull
  public final RecyclerView summaryList;

  @NonNull
  public final TextView summaryTitle;

  private SummaryOyeMoneyBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout noSummaryLayout, @NonNull ImageView ivOyeAuto,
      @NonNull RecyclerView summaryList, @NonNull TextView summaryTitle) {
    this.rootView = rootView;
    this.noSummaryLayout = noSummaryLayout;
    this.summaryList = summaryList;
    this.summaryTitle = summaryTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryOyeMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, because attachToRoot is false. With attachToParent
    // true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_summary_oyemoney, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryOyeMoneyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The first id not found, in this order, is the one named in the exception.
      id = R.id.clNoSummary;
      ConstraintLayout clNoSummary = rootView.findViewById(id);
      if (clNoSummary == null) {
        break missingId;
      }

      id = R.id.ivOyeAuto;
      ImageView ivOyeAuto = rootView.findViewById(id);
      if (ivOyeAuto == null) {
        break missingId;
      }

      id = R.id.rvSummary;
      RecyclerView rvSummary = rootView.findViewById(id);
      if (rvSummary == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView summaryTitle = rootView.findViewById(id);
      if (summaryTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a root of another type fails with
      // ClassCastException only when all four ids are found.
      return new SummaryOyeMoneyBinding((LinearLayout) rootView, clNoSummary, ivOyeAuto, rvSummary,
          summaryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
