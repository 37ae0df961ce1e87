/*
 * Binds the activity_payment_mode_v2 layout, whose root is a ConstraintLayout, to typed fields for
 * twenty-seven views: eight paired checked and unchecked icons, six LinearLayouts, ten TextViews,
 * a ContentLoadingProgressBar, a ScrollView and an androidx Toolbar. inflate builds the view tree
 * and hands its root to bind, and bind can also be called on a root inflated elsewhere. bind looks
 * up the IDs in a fixed order and, unlike a binding that only checks some views, stores every view
 * it finds in a public field. The first ID that is absent stops the search and is reported by
 * resource name in a NullPointerException, so no partly filled instance is ever returned.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.weldaria.oyerider.R;

public final class ActivityPaymentModeV2Binding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout only at the point where it builds
   * the instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with ID clpb; the constructor parameter of that name is stored under this
   * field name.
   */
  @NonNull
  public final ContentLoadingProgressBar loadingBar;

  /**
   * Checked and unchecked icons come in pairs for each option, each bound from its own ID; this
   * class only holds the references and sets no visibility, so callers decide which of a pair is
   * shown.
   */
  @NonNull
  public final ImageView ivCashChecked;

  @NonNull
  public final ImageView ivCashUnchecked;

  @NonNull
  public final ImageView ivOyeMoneyPlusChecked;

  /**
   * Spelled UnChecked with a capital C, matching its ID, while the other unchecked fields use a
   * lowercase c.
   */
  @NonNull
  public final ImageView ivOyeMoneyPlusUnChecked;

  @NonNull
  public final ImageView ivOyePassChecked;

  @NonNull
  public final ImageView ivOyePassUnchecked;

  @NonNull
  public final ImageView ivPaytmChecked;

  @NonNull
  public final ImageView ivPaytmUnchecked;

  @NonNull
  public final LinearLayout llCash;

  @NonNull
  public final LinearLayout llOyeMoneyPlus;

  @NonNull
  public final LinearLayout llOyeMoneyPlusBalance;

  @NonNull
  public final LinearLayout llOyePass;

  @NonNull
  public final LinearLayout llPaytm;

  @NonNull
  public final LinearLayout llPaytmBalance;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBuyOyePass;

  /**
   * Filled from ID tvConnectOyeMoneyPlus; the constructor parameter drops the tv prefix but the
   * field keeps it.
   */
  @NonNull
  public final TextView tvConnectOyeMoneyPlus;

  @NonNull
  public final TextView tvConnectPaytm;

  @NonNull
  public final TextView tvLowBalanceOyeMoneyPlus;

  @NonNull
  public final TextView tvLowBalancePaytm;

  /**
   * Filled from ID tvOyeMoneyPlusAmount, so this field name does not match its ID.
   */
  @NonNull
  public final TextView oyeMoneyPlusAmount;

  @NonNull
  public final TextView tvOyePassBalance;

  @NonNull
  public final TextView tvPaytmBalance;

  @NonNull
  public final TextView tvRecommendation;

  /**
   * Filled from the view with ID tvTnC.
   */
  @NonNull
  public final TextView termsAndConditions;

  /**
   * Private, so instances come only from bind; the argument order must match the call in bind
   * exactly, because many neighbouring parameters share a type and a swap would still compile
   * while wiring views to the wrong fields.
   */
  private ActivityPaymentModeV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar clpb, @NonNull ImageView ivCashChecked,
      @NonNull ImageView ivCashUnchecked, @NonNull ImageView ivOyeMoneyPlusChecked,
      @NonNull ImageView ivOyeMoneyPlusUnChecked, @NonNull ImageView ivOyePassChecked,
      @NonNull ImageView ivOyePassUnchecked, @NonNull ImageView ivPaytmChecked,
      @NonNull ImageView ivPaytmUnchecked, @NonNull LinearLayout llCash,
      @NonNull LinearLayout llOyeMoneyPlus, @NonNull LinearLayout llOyeMoneyPlusBalance,
      @NonNull LinearLayout llOyePass, @NonNull LinearLayout llPaytm,
      @NonNull LinearLayout llPaytmBalance, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull TextView tvBuyOyePass,
      @NonNull TextView connectOyeMoneyPlus, @NonNull TextView connectPaytm,
      @NonNull TextView tvLowBalanceOyeMoneyPlus, @NonNull TextView tvLowBalancePaytm,
      @NonNull TextView oyeMoneyPlusAmount, @NonNull TextView tvOyePassBalance,
      @NonNull TextView tvPaytmBalance, @NonNull TextView tvRecommendation,
      @NonNull TextView termsAndConditions) {
    this.rootView = rootView;
    // Parameter and field names differ here and for the two connect texts further down; the values
    // are stored unchanged.
    this.loadingBar = clpb;
    this.ivCashChecked = ivCashChecked;
    this.ivCashUnchecked = ivCashUnchecked;
    this.ivOyeMoneyPlusChecked = ivOyeMoneyPlusChecked;
    this.ivOyeMoneyPlusUnChecked = ivOyeMoneyPlusUnChecked;
    this.ivOyePassChecked = ivOyePassChecked;
    this.ivOyePassUnchecked = ivOyePassUnchecked;
    this.ivPaytmChecked = ivPaytmChecked;
    this.ivPaytmUnchecked = ivPaytmUnchecked;
    this.llCash = llCash;
    this.llOyeMoneyPlus = llOyeMoneyPlus;
    this.llOyeMoneyPlusBalance = llOyeMoneyPlusBalance;
    this.llOyePass = llOyePass;
    this.llPaytm = llPaytm;
    this.llPaytmBalance = llPaytmBalance;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvBuyOyePass = tvBuyOyePass;
    this.tvConnectOyeMoneyPlus = connectOyeMoneyPlus;
    this.tvConnectPaytm = connectPaytm;
    this.tvLowBalanceOyeMoneyPlus = tvLowBalanceOyeMoneyPlus;
    this.tvLowBalancePaytm = tvLowBalancePaytm;
    this.oyeMoneyPlusAmount = oyeMoneyPlusAmount;
    this.tvOyePassBalance = tvOyePassBalance;
    this.tvPaytmBalance = tvPaytmBalance;
    this.tvRecommendation = tvRecommendation;
    this.termsAndConditions = termsAndConditions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityPaymentModeV2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent builds layout params for the root, so its layout_ attributes
    // take effect only once it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentModeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_payment_mode_v2, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly, and
    // the root is attached before bind can throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentModeV2Binding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw below. Example: if clpb is missing, id still
    // holds R.id.clpb when the break fires, so the message names that resource and no later ID is
    // looked up.
    missingId: {
      id = R.id.clpb;
      // Cast straight to ContentLoadingProgressBar, so a plain ProgressBar under this ID would be
      // found but fail the cast with ClassCastException.
      ContentLoadingProgressBar clpb = (ContentLoadingProgressBar) rootView.findViewById(id);
      if (clpb == null) {
        break missingId;
      }

      id = R.id.ivCashChecked;
      ImageView ivCashChecked = (ImageView) rootView.findViewById(id);
      if (ivCashChecked == null) {
        break missingId;
      }

      id = R.id.ivCashUnchecked;
      ImageView ivCashUnchecked = (ImageView) rootView.findViewById(id);
      if (ivCashUnchecked == null) {
        break missingId;
      }

      id = R.id.ivOyeMoneyPlusChecked;
      ImageView ivOyeMoneyPlusChecked = (ImageView) rootView.findViewById(id);
      if (ivOyeMoneyPlusChecked == null) {
        break missingId;
      }

      id = R.id.ivOyeMoneyPlusUnChecked;
      ImageView ivOyeMoneyPlusUnChecked = (ImageView) rootView.findViewById(id);
      if (ivOyeMoneyPlusUnChecked == null) {
        break missingId;
      }

      id = R.id.ivOyePassChecked;
      ImageView ivOyePassChecked = (ImageView) rootView.findViewById(id);
      if (ivOyePassChecked == null) {
        break missingId;
      }

      id = R.id.ivOyePassUnchecked;
      ImageView ivOyePassUnchecked = (ImageView) rootView.findViewById(id);
      if (ivOyePassUnchecked == null) {
        break missingId;
      }

      id = R.id.ivPaytmChecked;
      ImageView ivPaytmChecked = (ImageView) rootView.findViewById(id);
      if (ivPaytmChecked == null) {
        break missingId;
      }

      id = R.id.ivPaytmUnchecked;
      ImageView ivPaytmUnchecked = (ImageView) rootView.findViewById(id);
      if (ivPaytmUnchecked == null) {
        break missingId;
      }

      id = R.id.llCash;
      LinearLayout llCash = (LinearLayout) rootView.findViewById(id);
      if (llCash == null) {
        break missingId;
      }

      id = R.id.llOyeMoneyPlus;
      LinearLayout llOyeMoneyPlus = (LinearLayout) rootView.findViewById(id);
      if (llOyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.llOyeMoneyPlusBalance;
      LinearLayout llOyeMoneyPlusBalance = (LinearLayout) rootView.findViewById(id);
      if (llOyeMoneyPlusBalance == null) {
        break missingId;
      }

      id = R.id.llOyePass;
      LinearLayout llOyePass = (LinearLayout) rootView.findViewById(id);
      if (llOyePass == null) {
        break missingId;
      }

      id = R.id.llPaytm;
      LinearLayout llPaytm = (LinearLayout) rootView.findViewById(id);
      if (llPaytm == null) {
        break missingId;
      }

      id = R.id.llPaytmBalance;
      LinearLayout llPaytmBalance = (LinearLayout) rootView.findViewById(id);
      if (llPaytmBalance == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Cast to the androidx Toolbar class, so the layout must use that widget and not
      // android.widget.Toolbar.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBuyOyePass;
      TextView tvBuyOyePass = (TextView) rootView.findViewById(id);
      if (tvBuyOyePass == null) {
        break missingId;
      }

      id = R.id.tvConnectOyeMoneyPlus;
      TextView connectOyeMoneyPlus = (TextView) rootView.findViewById(id);
      if (connectOyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.tvConnectPaytm;
      TextView connectPaytm = (TextView) rootView.findViewById(id);
      if (connectPaytm == null) {
        break missingId;
      }

      id = R.id.tvLowBalanceOyeMoneyPlus;
      TextView tvLowBalanceOyeMoneyPlus = (TextView) rootView.findViewById(id);
      if (tvLowBalanceOyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.tvLowBalancePaytm;
      TextView tvLowBalancePaytm = (TextView) rootView.findViewById(id);
      if (tvLowBalancePaytm == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlusAmount;
      TextView tvOyeMoneyPlusAmount = (TextView) rootView.findViewById(id);
      if (tvOyeMoneyPlusAmount == null) {
        break missingId;
      }

      id = R.id.tvOyePassBalance;
      TextView tvOyePassBalance = (TextView) rootView.findViewById(id);
      if (tvOyePassBalance == null) {
        break missingId;
      }

      id = R.id.tvPaytmBalance;
      TextView tvPaytmBalance = (TextView) rootView.findViewById(id);
      if (tvPaytmBalance == null) {
        break missingId;
      }

      id = R.id.tvRecommendation;
      TextView tvRecommendation = (TextView) rootView.findViewById(id);
      if (tvRecommendation == null) {
        break missingId;
      }

      id = R.id.tvTnC;
      // Last lookup; the view under ID tvTnC fills termsAndConditions.
      TextView termsAndConditions = (TextView) rootView.findViewById(id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // tvOyeMoneyPlusAmount goes into the oyeMoneyPlusAmount slot; with many TextView arguments
      // in a row, position alone ties each view to its field.
      return new ActivityPaymentModeV2Binding((ConstraintLayout) rootView, clpb, ivCashChecked,
          ivCashUnchecked, ivOyeMoneyPlusChecked, ivOyeMoneyPlusUnChecked, ivOyePassChecked,
          ivOyePassUnchecked, ivPaytmChecked, ivPaytmUnchecked, llCash, llOyeMoneyPlus,
          llOyeMoneyPlusBalance, llOyePass, llPaytm, llPaytmBalance, scrollView, toolbar,
          tvBuyOyePass, connectOyeMoneyPlus, connectPaytm, tvLowBalanceOyeMoneyPlus,
          tvLowBalancePaytm, tvOyeMoneyPlusAmount, tvOyePassBalance, tvPaytmBalance,
          tvRecommendation, termsAndConditions);
    }
    // getResourceName turns the saved ID into a name of the form package:type/entry, and throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
