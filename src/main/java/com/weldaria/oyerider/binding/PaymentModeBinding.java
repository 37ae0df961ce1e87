/*
 * Binds a payment mode layout whose root is a ConstraintLayout. bind finds six IDs in a fixed
 * order and keeps the logo and the title, subtitle and description texts as public fields named
 * after their IDs. There is no inflate method, so the caller must supply a root that is already
 * inflated.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class PaymentModeBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private PaymentModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPaymentMode, @NonNull ImageView ivArrow,
      @NonNull ImageView ivLogo, @NonNull TextView tvDesc, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.ivLogo = ivLogo;
    this.tvDesc = tvDesc;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  public static PaymentModeBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // Lookups run in the order clPaymentMode, ivArrow, ivLogo, tvDesc, tvSubtitle, tvTitle. If
    // ivArrow and tvTitle are both missing, the break at ivArrow makes it the reported ID.
    missingId: {
      id = R.id.clPaymentMode;
      ConstraintLayout clPaymentMode = rootView.findViewById(id);
      if (clPaymentMode == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a ConstraintLayout, even after
      // all six lookups succeed.
      return new PaymentModeBinding((ConstraintLayout) rootView, clPaymentMode, ivArrow, ivLogo,
          tvDesc, tvSubtitle, tvTitle);
    }
    // Reports id, which still holds the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
