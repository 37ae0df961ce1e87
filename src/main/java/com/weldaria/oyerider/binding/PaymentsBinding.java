/*
 * Binds the payments screen's layout, rooted at a RelativeLayout, to typed view references. The
 * inflate overloads load R.layout.activity_payments and hand the root to bind. bind checks
 * twenty-nine ids in a fixed order, and the first one not found ends the search. Its resource name
 * then goes into the thrown NullPointerException. The no-internet view and the toolbar view are
 * each wrapped in their own binding class as soon as they are found. The constructor keeps
 * eighteen of the checked views as public fields. The rest must be present in the layout but
 * cannot be reached through the binding.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldaria.oyerider.R;

public final class PaymentsBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout. getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the view found under R.id.layoutNoInternet. The field is named after that id, while the
   * constructor parameter is called noInternet.
   */
  @NonNull
  public final NoInternetBinding layoutNoInternet;

  /**
   * The three cards are the views found under R.id.oyeMoneyCard, R.id.oyeMoneyPlusCard and
   * R.id.paytmCard, each kept under the same name.
   */
  @NonNull
  public final CardView oyeMoneyCard;

  @NonNull
  public final CardView oyeMoneyPlusCard;

  @NonNull
  public final CardView paytmCard;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Wraps the view found under R.id.toolbar. bind passes it in as header_binding.
   */
  @NonNull
  public final ToolbarBinding header;

  /**
   * Each card has a matching amount, connect and label TextView. Each field is found under the id
   * of the same name.
   */
  @NonNull
  public final TextView tvOyeMoneyAmount;

  @NonNull
  public final TextView tvOyeMoneyConnect;

  @NonNull
  public final TextView tvOyeMoneyLabel;

  @NonNull
  public final TextView tvOyeMoneyPlusAmount;

  @NonNull
  public final TextView tvOyeMoneyPlusConnect;

  @NonNull
  public final TextView tvOyeMoneyPlusLabel;

  @NonNull
  public final TextView tvPaytmAmount;

  @NonNull
  public final TextView tvPaytmConnect;

  @NonNull
  public final TextView tvPaytmLabel;

  @NonNull
  public final TextView tvRedeemHere;

  /**
   * This is a constraint Group found under R.id.viewGroup. It is a different view from those under
   * R.id.viewOyeMoney, R.id.viewOyeMoneyPlus and R.id.viewPaytm, which bind checks but the
   * constructor does not keep.
   */
  @NonNull
  public final Group viewGroup;

  /**
   * Receives every view bind found, in lookup order. The parameters without a matching field are
   * not stored: clBelowPaytm, the three ImageViews, nestedScrollView, the three description
   * TextViews and the three plain Views.
   */
  private PaymentsBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clBelowPaytm, @NonNull ImageView ivOyeMoney,
      @NonNull ImageView ivOyeMoneyPlus, @NonNull ImageView ivPaytm,
      @NonNull NoInternetBinding noInternet, @NonNull NestedScrollView nestedScrollView,
      @NonNull CardView oyeMoneyCard, @NonNull CardView oyeMoneyPlusCard,
      @NonNull CardView paytmCard, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ToolbarBinding header,
      @NonNull TextView tvDescription, @NonNull TextView tvDescriptionOyeMoney,
      @NonNull TextView tvDescriptionPaytm, @NonNull TextView tvOyeMoneyAmount,
      @NonNull TextView tvOyeMoneyConnect, @NonNull TextView tvOyeMoneyLabel,
      @NonNull TextView tvOyeMoneyPlusAmount, @NonNull TextView tvOyeMoneyPlusConnect,
      @NonNull TextView tvOyeMoneyPlusLabel, @NonNull TextView tvPaytmAmount,
      @NonNull TextView tvPaytmConnect, @NonNull TextView tvPaytmLabel,
      @NonNull TextView tvRedeemHere,
      @NonNull Group viewGroup, @NonNull View viewOyeMoney, @NonNull View viewOyeMoneyPlus,
      @NonNull View viewPaytm) {
    this.rootView = rootView;
    this.layoutNoInternet = noInternet;
    this.oyeMoneyCard = oyeMoneyCard;
    this.oyeMoneyPlusCard = oyeMoneyPlusCard;
    this.paytmCard = paytmCard;
    this.progressBar = progressBar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.header = header;
    this.tvOyeMoneyAmount = tvOyeMoneyAmount;
    this.tvOyeMoneyConnect = tvOyeMoneyConnect;
    this.tvOyeMoneyLabel = tvOyeMoneyLabel;
    this.tvOyeMoneyPlusAmount = tvOyeMoneyPlusAmount;
    this.tvOyeMoneyPlusConnect = tvOyeMoneyPlusConnect;
    this.tvOyeMoneyPlusLabel = tvOyeMoneyPlusLabel;
    this.tvPaytmAmount = tvPaytmAmount;
    this.tvPaytmConnect = tvPaytmConnect;
    this.tvPaytmLabel = tvPaytmLabel;
    this.tvRedeemHere = tvRedeemHere;
    this.viewGroup = viewGroup;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, because attachToRoot is false. The addView call
    // below does the attaching, and it throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.activity_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Ids are checked top to bottom in this order. Moving a lookup changes which id is reported
      // when several are absent at once.
      id = R.id.clBelowPaytm;
      ConstraintLayout clBelowPaytm = rootView.findViewById(id);
      if (clBelowPaytm == null) {
        break missingId;
      }

      id = R.id.ivOyeMoney;
      ImageView ivOyeMoney = rootView.findViewById(id);
      if (ivOyeMoney == null) {
        break missingId;
      }

      id = R.id.ivOyeMoneyPlus;
      ImageView ivOyeMoneyPlus = rootView.findViewById(id);
      if (ivOyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.ivPaytm;
      ImageView ivPaytm = rootView.findViewById(id);
      if (ivPaytm == null) {
        break missingId;
      }

      id = R.id.layoutNoInternet;
      View layoutNoInternet = rootView.findViewById(id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // The wrap happens right away, before the remaining lookups. NoInternetBinding.bind
      // therefore runs even if a later id in this method turns out to be absent.
      NoInternetBinding noInternet = NoInternetBinding.bind(layoutNoInternet);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.oyeMoneyCard;
      CardView oyeMoneyCard = rootView.findViewById(id);
      if (oyeMoneyCard == null) {
        break missingId;
      }

      id = R.id.oyeMoneyPlusCard;
      CardView oyeMoneyPlusCard = rootView.findViewById(id);
      if (oyeMoneyPlusCard == null) {
        break missingId;
      }

      id = R.id.paytmCard;
      CardView paytmCard = rootView.findViewById(id);
      if (paytmCard == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The view under R.id.progressBar must be a ContentLoadingProgressBar. Assigning
      // findViewById's result to this type throws ClassCastException for any other class.
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // AppUpdateBinding uses the same id for its header, and PaytmPaymentModeBinding uses it for
      // its Toolbar. Here the view is found as a plain View and wrapped in ToolbarBinding.
      id = R.id.toolbar;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      ToolbarBinding header_binding = ToolbarBinding.bind(header);

      // The three description TextViews are required here, but the constructor drops them.
      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDescriptionOyeMoney;
      TextView tvDescriptionOyeMoney = rootView.findViewById(id);
      if (tvDescriptionOyeMoney == null) {
        break missingId;
      }

      id = R.id.tvDescriptionPaytm;
      TextView tvDescriptionPaytm = rootView.findViewById(id);
      if (tvDescriptionPaytm == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyAmount;
      TextView tvOyeMoneyAmount = rootView.findViewById(id);
      if (tvOyeMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyConnect;
      TextView tvOyeMoneyConnect = rootView.findViewById(id);
      if (tvOyeMoneyConnect == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyLabel;
      TextView tvOyeMoneyLabel = rootView.findViewById(id);
      if (tvOyeMoneyLabel == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlusAmount;
      TextView tvOyeMoneyPlusAmount = rootView.findViewById(id);
      if (tvOyeMoneyPlusAmount == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlusConnect;
      TextView tvOyeMoneyPlusConnect = rootView.findViewById(id);
      if (tvOyeMoneyPlusConnect == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlusLabel;
      TextView tvOyeMoneyPlusLabel = rootView.findViewById(id);
      if (tvOyeMoneyPlusLabel == null) {
        break missingId;
      }

      id = R.id.tvPaytmAmount;
      TextView tvPaytmAmount = rootView.findViewById(id);
      if (tvPaytmAmount == null) {
        break missingId;
      }

      id = R.id.tvPaytmConnect;
      TextView tvPaytmConnect = rootView.findViewById(id);
      if (tvPaytmConnect == null) {
        break missingId;
      }

      id = R.id.tvPaytmLabel;
      TextView tvPaytmLabel = rootView.findViewById(id);
      if (tvPaytmLabel == null) {
        break missingId;
      }

      id = R.id.tvRedeemHere;
      TextView tvRedeemHere = rootView.findViewById(id);
      if (tvRedeemHere == null) {
        break missingId;
      }

      id = R.id.viewGroup;
      // A view under this id that is not a constraint Group fails the same way, with
      // ClassCastException instead of the missing-view message.
      Group viewGroup = rootView.findViewById(id);
      if (viewGroup == null) {
        break missingId;
      }

      id = R.id.viewOyeMoney;
      View viewOyeMoney = rootView.findViewById(id);
      if (viewOyeMoney == null) {
        break missingId;
      }

      id = R.id.viewOyeMoneyPlus;
      View viewOyeMoneyPlus = rootView.findViewById(id);
      if (viewOyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.viewPaytm;
      View viewPaytm = rootView.findViewById(id);
      if (viewPaytm == null) {
        break missingId;
      }

      // Arguments follow the lookup order one to one with the constructor's parameters. The
      // RelativeLayout cast only happens here, after all twenty-nine lookups succeed.
      return new PaymentsBinding((RelativeLayout) rootView, clBelowPaytm, ivOyeMoney, ivOyeMoneyPlus,
          ivPaytm, noInternet, nestedScrollView, oyeMoneyCard, oyeMoneyPlusCard, paytmCard,
          progressBar, swipeRefreshLayout, header_binding, tvDescription, tvDescriptionOyeMoney,
          tvDescriptionPaytm, tvOyeMoneyAmount, tvOyeMoneyConnect, tvOyeMoneyLabel,
          tvOyeMoneyPlusAmount, tvOyeMoneyPlusConnect, tvOyeMoneyPlusLabel, tvPaytmAmount,
          tvPaytmConnect, tvPaytmLabel, tvRedeemHere,
          viewGroup, viewOyeMoney, viewOyeMoneyPlus, viewPaytm);
    }
    // Example: if only tvRedeemHere is absent, id still holds R.id.tvRedeemHere when the block is
    // left. The message then ends with that resource's full name, in package:id/tvRedeemHere form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
