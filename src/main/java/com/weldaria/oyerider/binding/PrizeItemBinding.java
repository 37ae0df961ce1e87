/*
 * Binds one prize row: a container layout plus rank, position, amount and reward-type text views.
 * bind checks each child in order and builds the binding, or throws naming the first missing ID.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class PrizeItemBinding {
  /**
   * Refers to the root view itself, cast in bind, rather than to a separate child.
   */
  public final ConstraintLayout rootLayout;

  public final LinearLayout prizeLayout;

  public final TextView tvOyeMoneyAmount;

  public final TextView tvPosition;

  public final TextView tvRank;

  public final TextView tvRewardTypeLabel;

  private PrizeItemBinding(ConstraintLayout rootView,
      ConstraintLayout rootLayout, LinearLayout llPrize,
      TextView tvOyeMoneyAmount, TextView tvPosition, TextView tvRank,
      TextView tvRewardTypeLabel) {
    this.rootLayout = rootLayout;
    // Stored under the name prizeLayout, though it is looked up by the llPrize ID.
    this.prizeLayout = llPrize;
    this.tvOyeMoneyAmount = tvOyeMoneyAmount;
    this.tvPosition = tvPosition;
    this.tvRank = tvRank;
    this.tvRewardTypeLabel = tvRewardTypeLabel;
  }

  public static PrizeItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails at once
      // with ClassCastException instead of reaching the missing-ID message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.llPrize;
      LinearLayout llPrize = rootView.findViewById(id);
      if (llPrize == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyAmount;
      TextView tvOyeMoneyAmount = rootView.findViewById(id);
      if (tvOyeMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = rootView.findViewById(id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvRewardTypeLabel;
      TextView tvRewardTypeLabel = rootView.findViewById(id);
      if (tvRewardTypeLabel == null) {
        break missingId;
      }

      return new PrizeItemBinding((ConstraintLayout) rootView, rootLayout, llPrize,
          tvOyeMoneyAmount, tvPosition, tvRank, tvRewardTypeLabel);
    }
    // Reached only through a break, so id always holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
