/*
 * Wraps a no-internet layout that is inflated elsewhere. bind checks six IDs in order and keeps
 * the try-again button and the label and message texts as fields. The root passed in must be a
 * ConstraintLayout, and getRoot returns that same view.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.weldaria.oyerider.R;

public final class NoInternetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button tryAgainButton;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView message;

  /**
   * Maps btnTryAgainNoInternet to tryAgainButton, tvLabel to label and tvMsg to message; the
   * public names differ from the layout IDs.
   */
  private NoInternetBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnTryAgainNoInternet,
      @NonNull Guideline guideline12, @NonNull Guideline guideline13, @NonNull ImageView imageView10,
      @NonNull TextView tvLabel, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.tryAgainButton = btnTryAgainNoInternet;
    this.label = tvLabel;
    this.message = tvMsg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoInternetBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the ID that failed. For
    // example, if both tvLabel and tvMsg are absent, the lookups stop at tvLabel, and that is the
    // name reported.
    missingId: {
      id = R.id.btnTryAgainNoInternet;
      Button btnTryAgainNoInternet = rootView.findViewById(id);
      if (btnTryAgainNoInternet == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = rootView.findViewById(id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = rootView.findViewById(id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView imageView10 = rootView.findViewById(id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      return new NoInternetBinding((ConstraintLayout) rootView, btnTryAgainNoInternet, guideline12,
          guideline13, imageView10, tvLabel, tvMsg);
    }
    // getResourceName turns the failing int ID into its full resource name, which is appended to
    // the fixed message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
