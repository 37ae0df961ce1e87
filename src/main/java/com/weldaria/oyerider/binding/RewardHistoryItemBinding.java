/*
 * Binds the text views of one reward history entry under a root the caller supplies. There is no
 * inflate or getRoot, so the caller inflates the item and keeps the root itself. bind requires
 * eight ids, stops at the first absent one and reports it by resource name. The binding is
 * constructed only when all of them are found.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class RewardHistoryItemBinding {
  @NonNull
  public final TextView tvEarnedRate;

  @NonNull
  public final TextView tvExpiredExpiry;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final TextView tvUsedRate;

  private RewardHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvEarnedRate, @NonNull TextView tvEarnedText,
      @NonNull TextView tvExpiredExpiry, @NonNull TextView tvRate, @NonNull TextView tvState,
      @NonNull TextView tvTimeStamp, @NonNull TextView tvUsedRate, @NonNull TextView tvUsedText) {
    this.tvEarnedRate = tvEarnedRate;
    this.tvExpiredExpiry = tvExpiredExpiry;
    this.tvRate = tvRate;
    this.tvState = tvState;
    this.tvTimeStamp = tvTimeStamp;
    this.tvUsedRate = tvUsedRate;
  }

  @NonNull
  public static RewardHistoryItemBinding bind(@NonNull View rootView) {
    // id holds the id last tried, so the error path below knows which view was absent.
    int id;
    missingId: {
      id = R.id.tvEarnedRate;
      TextView tvEarnedRate = rootView.findViewById(id);
      if (tvEarnedRate == null) {
        break missingId;
      }

      // The resource id used here is tvEarnedtext, with a lower-case t, while the local is
      // tvEarnedText; the layout must define that exact id.
      id = R.id.tvEarnedtext;
      TextView tvEarnedText = rootView.findViewById(id);
      if (tvEarnedText == null) {
        break missingId;
      }

      id = R.id.tvExpiredExpiry;
      TextView tvExpiredExpiry = rootView.findViewById(id);
      if (tvExpiredExpiry == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = rootView.findViewById(id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = rootView.findViewById(id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      id = R.id.tvUsedRate;
      TextView tvUsedRate = rootView.findViewById(id);
      if (tvUsedRate == null) {
        break missingId;
      }

      id = R.id.tvUsedText;
      TextView tvUsedText = rootView.findViewById(id);
      if (tvUsedText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all eight views are found,
      // and otherwise throws ClassCastException.
      return new RewardHistoryItemBinding((ConstraintLayout) rootView, tvEarnedRate,
          tvEarnedText, tvExpiredExpiry, tvRate, tvState, tvTimeStamp, tvUsedRate, tvUsedText);
    }
    // For example, if tvUsedText is absent, the seven earlier lookups pass and the message ends
    // with id/tvUsedText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
