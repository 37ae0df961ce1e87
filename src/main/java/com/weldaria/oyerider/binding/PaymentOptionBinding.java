/*
 * Binds the payment-options layout: amount, discount and payable totals, a promo code row with a
 * cancel control, a scrolling list of payment modes, a progress bar, a WebView and an included
 * toolbar. Callers either inflate the layout through one of two inflate overloads or pass an
 * existing root to bind. bind checks every required child in a fixed order and wraps the toolbar
 * view in its own binding. It then returns a fully populated instance or throws, naming the first
 * absent view. All fields are final, so a binding never changes which views it points to.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class PaymentOptionBinding {
  private final LinearLayout rootView;

  public final ImageView ivArrow;

  public final ImageView ivCancelPromocode;

  public final NestedScrollView nsvPaymentModes;

  public final ProgressBar progresBar;

  public final RecyclerView rvPaymentModes;

  /**
   * Nested binding for the toolbar's children, which are reached through it rather than through
   * this class.
   */
  public final ToolbarBinding toolbarPaymentOption;

  public final TextView tvAmount;

  public final TextView tvDiscount;

  public final TextView tvPayableAmount;

  public final TextView tvPromocode;

  public final TextView tvPromocodeAndOffers;

  public final View viewBelowPayableAmount;

  public final View viewBelowPromcodeOffers;

  public final WebView wvRazorpay;

  private PaymentOptionBinding(LinearLayout rootView,
      ConstraintLayout clPromocodeAndOffers, ImageView ivArrow,
      ImageView ivCancelPromocode, NestedScrollView nsvPaymentModes,
      ProgressBar progresBar, RecyclerView rvPaymentModes,
      ToolbarBinding toolbarPaymentOption, TextView tvAmount,
      TextView tvAmountLabel, TextView tvDiscount,
      TextView tvDiscountLabel, TextView tvPayableAmount,
      TextView tvPayableAmountLabel, TextView tvPromocode,
      TextView tvPromocodeAndOffers, View viewBelowPayableAmount,
      View viewBelowPromcodeOffers, WebView wvRazorpay) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivCancelPromocode = ivCancelPromocode;
    this.nsvPaymentModes = nsvPaymentModes;
    this.progresBar = progresBar;
    this.rvPaymentModes = rvPaymentModes;
    this.toolbarPaymentOption = toolbarPaymentOption;
    this.tvAmount = tvAmount;
    this.tvDiscount = tvDiscount;
    this.tvPayableAmount = tvPayableAmount;
    this.tvPromocode = tvPromocode;
    this.tvPromocodeAndOffers = tvPromocodeAndOffers;
    this.viewBelowPayableAmount = viewBelowPayableAmount;
    this.viewBelowPromcodeOffers = viewBelowPromcodeOffers;
    this.wvRazorpay = wvRazorpay;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a container and is not attached
   * anywhere; the caller decides where to place it.
   */
  public static PaymentOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PaymentOptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the returned view instead of the parent.
    // parent may be null only when attachToParent is false, since addView would otherwise be
    // called on null.
    View root = inflater.inflate(R.layout.activity_payment_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentOptionBinding bind(View rootView) {
    int id;
    // Lookups run in this order, and each break jumps past the return to the throw with id still
    // holding the ID that was not found. For example, if both tvDiscount and tvPromocode are
    // missing, id holds tvDiscount's ID when the break happens, so only that one is reported.
    missingId: {
      id = R.id.clPromocodeAndOffers;
      ConstraintLayout clPromocodeAndOffers = rootView.findViewById(id);
      if (clPromocodeAndOffers == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCancelPromocode;
      ImageView ivCancelPromocode = rootView.findViewById(id);
      if (ivCancelPromocode == null) {
        break missingId;
      }

      id = R.id.nsvPaymentModes;
      NestedScrollView nsvPaymentModes = rootView.findViewById(id);
      if (nsvPaymentModes == null) {
        break missingId;
      }

      id = R.id.progresBar;
      ProgressBar progresBar = rootView.findViewById(id);
      if (progresBar == null) {
        break missingId;
      }

      id = R.id.rvPaymentModes;
      RecyclerView rvPaymentModes = rootView.findViewById(id);
      if (rvPaymentModes == null) {
        break missingId;
      }

      // The toolbar is found as a plain View because ToolbarBinding.bind takes it as its own root.
      // It is null-checked here first so the nested bind only ever receives a found view.
      id = R.id.toolbar_payment_option;
      View toolbarPaymentOption = rootView.findViewById(id);
      if (toolbarPaymentOption == null) {
        break missingId;
      }
      // If the nested bind throws, the exception propagates from here and the later lookups never
      // run.
      ToolbarBinding binding_toolbarPaymentOption = ToolbarBinding.bind(toolbarPaymentOption);

      id = R.id.tvAmount;
      TextView tvAmount = rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = rootView.findViewById(id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = rootView.findViewById(id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDiscountLabel;
      TextView tvDiscountLabel = rootView.findViewById(id);
      if (tvDiscountLabel == null) {
        break missingId;
      }

      id = R.id.tvPayableAmount;
      TextView tvPayableAmount = rootView.findViewById(id);
      if (tvPayableAmount == null) {
        break missingId;
      }

      id = R.id.tvPayableAmountLabel;
      TextView tvPayableAmountLabel = rootView.findViewById(id);
      if (tvPayableAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvPromocode;
      TextView tvPromocode = rootView.findViewById(id);
      if (tvPromocode == null) {
        break missingId;
      }

      id = R.id.tvPromocodeAndOffers;
      TextView tvPromocodeAndOffers = rootView.findViewById(id);
      if (tvPromocodeAndOffers == null) {
        break missingId;
      }

      id = R.id.viewBelowPayableAmount;
      View viewBelowPayableAmount = rootView.findViewById(id);
      if (viewBelowPayableAmount == null) {
        break missingId;
      }

      id = R.id.viewBelowPromcodeOffers;
      View viewBelowPromcodeOffers = rootView.findViewById(id);
      if (viewBelowPromcodeOffers == null) {
        break missingId;
      }

      id = R.id.wvRazorpay;
      WebView wvRazorpay = rootView.findViewById(id);
      if (wvRazorpay == null) {
        break missingId;
      }

      // The LinearLayout cast happens only once every view has been found, so a root of another
      // type fails with ClassCastException rather than with a missing-view message.
      return new PaymentOptionBinding((LinearLayout) rootView, clPromocodeAndOffers, ivArrow,
          ivCancelPromocode, nsvPaymentModes, progresBar, rvPaymentModes,
          binding_toolbarPaymentOption, tvAmount, tvAmountLabel, tvDiscount, tvDiscountLabel,
          tvPayableAmount, tvPayableAmountLabel, tvPromocode, tvPromocodeAndOffers,
          viewBelowPayableAmount, viewBelowPromcodeOffers, wvRazorpay);
    }
    // The ID is turned into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
