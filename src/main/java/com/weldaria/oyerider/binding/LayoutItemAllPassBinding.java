/*
 * Checks that a pass card layout contains each required view, and exposes the price, name, title
 * and validity text views as final fields. bind searches the given root one id at a time and stops
 * at the first id that is absent. It then throws a NullPointerException carrying that id's
 * resource name, so a caller never gets a holder with some views missing. The holder keeps only
 * view references and no other state.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class LayoutItemAllPassBinding {
  @NonNull
  public final TextView discountedPrice;

  @NonNull
  public final TextView passName;

  @NonNull
  public final TextView passTitle;

  @NonNull
  public final TextView passValidity;

  @NonNull
  public final TextView totalPrice;

  /**
   * Accepts every view bind found, but only five become fields. The discount text, terms text,
   * separator and the root itself must be present for bind to succeed, yet they cannot be reached
   * through the holder afterwards.
   */
  private LayoutItemAllPassBinding(@NonNull CardView rootView,
      @NonNull TextView tvDiscountedPrice, @NonNull TextView tvPassDiscount,
      @NonNull TextView tvPassName, @NonNull TextView tvPassTitle,
      @NonNull TextView tvPassValidity, @NonNull TextView tvTnC,
      @NonNull TextView tvTotalPrice, @NonNull View viewSeperator) {
    this.discountedPrice = tvDiscountedPrice;
    this.passName = tvPassName;
    this.passTitle = tvPassTitle;
    this.passValidity = tvPassValidity;
    this.totalPrice = tvTotalPrice;
  }

  @NonNull
  public static LayoutItemAllPassBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The checks run in this fixed order. For example, if both tvPassName and tvTnC are absent,
      // the exception names tvPassName because it is checked first.
      id = R.id.tvDiscountedPrice;
      TextView tvDiscountedPrice = rootView.findViewById(id);
      if (tvDiscountedPrice == null) {
        break missingId;
      }

      id = R.id.tvPassDiscount;
      TextView tvPassDiscount = rootView.findViewById(id);
      if (tvPassDiscount == null) {
        break missingId;
      }

      id = R.id.tvPassName;
      TextView tvPassName = rootView.findViewById(id);
      if (tvPassName == null) {
        break missingId;
      }

      id = R.id.tvPassTitle;
      TextView tvPassTitle = rootView.findViewById(id);
      if (tvPassTitle == null) {
        break missingId;
      }

      id = R.id.tvPassValidity;
      TextView tvPassValidity = rootView.findViewById(id);
      if (tvPassValidity == null) {
        break missingId;
      }

      id = R.id.tvTnC;
      TextView tvTnC = rootView.findViewById(id);
      if (tvTnC == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = rootView.findViewById(id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View viewSeperator = rootView.findViewById(id);
      if (viewSeperator == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView, otherwise ClassCastException is thrown. The
      // arguments are positional and all but two are TextViews, so they must line up exactly with
      // the constructor's parameters.
      return new LayoutItemAllPassBinding((CardView) rootView, tvDiscountedPrice, tvPassDiscount,
          tvPassName, tvPassTitle, tvPassValidity, tvTnC, tvTotalPrice, viewSeperator);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message says
    // which view is absent instead of printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
