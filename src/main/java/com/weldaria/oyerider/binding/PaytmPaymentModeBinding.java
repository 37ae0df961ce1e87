/*
 * Binds the Paytm payment-mode screen, rooted at a ConstraintLayout, to typed references. The
 * inflate overloads load R.layout.activity_paytm_payment_mode and hand the root to bind. bind
 * checks six ids in order and wraps the four included layouts (add money, success, retry and OTP
 * verify) in their own binding classes as each is found. AppUpdateBinding and PaymentsBinding wrap
 * R.id.toolbar in ToolbarBinding; here it is kept as a plain Toolbar. All six checked views are
 * stored as fields.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.weldaria.oyerider.R;

public final class PaytmPaymentModeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.clProgressBar, not R.id.progressBar. Renaming that id in the layout means
   * changing the lookup in bind as well.
   */
  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AddMoneyBinding layoutAddMoney;

  /**
   * Named after R.id.layoutPaytmSuccessfullLink, while the constructor calls it
   * paytmSuccessLayout. The retry binding below pairs with R.id.layoutPaytmUnsuccessfullLink and
   * paytmFailureLayout in the same way.
   */
  @NonNull
  public final SuccessVerifyBinding layoutPaytmSuccessfullLink;

  @NonNull
  public final PaytmRetryBinding layoutPaytmUnsuccessfullLink;

  @NonNull
  public final VerifyOtpBinding layoutVerifyPaytmOtp;

  @NonNull
  public final Toolbar toolbar;

  private PaytmPaymentModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull AddMoneyBinding addMoneyLayout,
      @NonNull SuccessVerifyBinding paytmSuccessLayout, @NonNull PaytmRetryBinding paytmFailureLayout,
      @NonNull VerifyOtpBinding verifyOtpLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.layoutAddMoney = addMoneyLayout;
    this.layoutPaytmSuccessfullLink = paytmSuccessLayout;
    this.layoutPaytmUnsuccessfullLink = paytmFailureLayout;
    this.layoutVerifyPaytmOtp = verifyOtpLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaytmPaymentModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaytmPaymentModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. A true attachToParent with a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_paytm_payment_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaytmPaymentModeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.clProgressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.layoutAddMoney;
      View layoutAddMoney = rootView.findViewById(id);
      if (layoutAddMoney == null) {
        break missingId;
      }
      // Each included binding's bind runs as soon as its view is found, before the next id is
      // checked. Whatever it raises therefore comes ahead of any later lookup.
      AddMoneyBinding addMoneyLayout = AddMoneyBinding.bind(layoutAddMoney);

      // Each found view is handed to its own binding class.
      id = R.id.layoutPaytmSuccessfullLink;
      View layoutPaytmSuccessfullLink = rootView.findViewById(id);
      if (layoutPaytmSuccessfullLink == null) {
        break missingId;
      }
      SuccessVerifyBinding paytmSuccessLayout = SuccessVerifyBinding.bind(layoutPaytmSuccessfullLink);

      id = R.id.layoutPaytmUnsuccessfullLink;
      View layoutPaytmUnsuccessfullLink = rootView.findViewById(id);
      if (layoutPaytmUnsuccessfullLink == null) {
        break missingId;
      }
      PaytmRetryBinding paytmFailureLayout = PaytmRetryBinding.bind(layoutPaytmUnsuccessfullLink);

      id = R.id.layoutVerifyPaytmOtp;
      View layoutVerifyPaytmOtp = rootView.findViewById(id);
      if (layoutVerifyPaytmOtp == null) {
        break missingId;
      }
      VerifyOtpBinding verifyOtpLayout = VerifyOtpBinding.bind(layoutVerifyPaytmOtp);

      id = R.id.toolbar;
      // The view under R.id.toolbar must be an androidx Toolbar here. A view of another type
      // throws ClassCastException on this assignment.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed.
      return new PaytmPaymentModeBinding((ConstraintLayout) rootView, progressBar, addMoneyLayout,
          paytmSuccessLayout, paytmFailureLayout, verifyOtpLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
