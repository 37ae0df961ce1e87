/*
 * Finds the fixed set of views in one leaderboard row under a given root and keeps them as final
 * fields. bind checks the ids in declaration order and builds the instance only when all are
 * found. The first absent id ends the search and is reported by its resource name.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Holds the views of one leaderboard row. There is no inflate method or getRoot: the caller
 * inflates the row, passes its root to bind, and rootView is that same root.
 */
public final class LeaderboardRowBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPositionCrown;

  @NonNull
  public final LinearLayout llPrize;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOyeMoneyAmount;

  @NonNull
  public final TextView tvPointsLabel;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvRewardTypeLabel;

  @NonNull
  public final TextView tvScore;

  /**
   * bind passes the same cast object as both rootView and rcRowLeaderParent, and the field is
   * taken from rcRowLeaderParent.
   */
  private LeaderboardRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rcRowLeaderParent, @NonNull ImageView ivPositionCrown,
      @NonNull LinearLayout llPrize, @NonNull TextView tvMobileNumber, @NonNull TextView tvName,
      @NonNull TextView tvOyeMoneyAmount, @NonNull TextView tvPointsLabel,
      @NonNull TextView tvPosition, @NonNull TextView tvRewardTypeLabel,
      @NonNull TextView tvScore) {
    this.rootView = rcRowLeaderParent;
    this.ivPositionCrown = ivPositionCrown;
    this.llPrize = llPrize;
    this.tvMobileNumber = tvMobileNumber;
    this.tvName = tvName;
    this.tvOyeMoneyAmount = tvOyeMoneyAmount;
    this.tvPointsLabel = tvPointsLabel;
    this.tvPosition = tvPosition;
    this.tvRewardTypeLabel = tvRewardTypeLabel;
    this.tvScore = tvScore;
  }

  @NonNull
  public static LeaderboardRowBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it names the view that was missing.
    int id;
    missingId: {
      // Unlike the other bindings here, the root is cast before any lookup, so a root that is not
      // a ConstraintLayout throws ClassCastException before any findViewById runs.
      ConstraintLayout rcRowLeaderParent = (ConstraintLayout) rootView;

      id = R.id.ivPositionCrown;
      ImageView ivPositionCrown = rootView.findViewById(id);
      if (ivPositionCrown == null) {
        break missingId;
      }

      id = R.id.llPrize;
      LinearLayout llPrize = rootView.findViewById(id);
      if (llPrize == null) {
        break missingId;
      }

      id = R.id.tvMobileNumber;
      TextView tvMobileNumber = rootView.findViewById(id);
      if (tvMobileNumber == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyAmount;
      TextView tvOyeMoneyAmount = rootView.findViewById(id);
      if (tvOyeMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tvPointsLabel;
      TextView tvPointsLabel = rootView.findViewById(id);
      if (tvPointsLabel == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tvRewardTypeLabel;
      TextView tvRewardTypeLabel = rootView.findViewById(id);
      if (tvRewardTypeLabel == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = rootView.findViewById(id);
      if (tvScore == null) {
        break missingId;
      }

      // This cast repeats the one at the top of the block and cannot fail here.
      return new LeaderboardRowBinding((ConstraintLayout) rootView, rcRowLeaderParent,
          ivPositionCrown, llPrize, tvMobileNumber, tvName, tvOyeMoneyAmount, tvPointsLabel,
          tvPosition, tvRewardTypeLabel, tvScore);
    }
    // For example, a row layout lacking tvScore passes the other eight lookups and fails with a
    // message ending in id/tvScore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
