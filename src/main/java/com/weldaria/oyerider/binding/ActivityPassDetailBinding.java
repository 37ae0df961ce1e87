/*
 * Binds the activity_pass_detail layout to typed fields so callers can reach its views without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, which
 * then call bind, or passes a root it inflated itself straight to bind. bind looks up each
 * required ID in a fixed order and wraps three included layouts and the toolbar view in their own
 * binding classes. It builds the object only when every lookup succeeds; the first ID found
 * missing ends the search and is reported by resource name in a NullPointerException.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class ActivityPassDetailBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to RelativeLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout orderDetails;

  @NonNull
  public final ImageView paymentVia;

  /**
   * This field and the next two hold child bindings built from included layouts, not plain views,
   * so the views inside each include are reached through the child binding.
   */
  @NonNull
  public final PassCardBinding activePassDetail;

  @NonNull
  public final ExpiredPassCardBinding expiredPassDetail;

  @NonNull
  public final PoolPassItemBinding poolPassDetail;

  @NonNull
  public final ConstraintLayout activePassParent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from the view with ID toolbar, wrapped by ToolbarBinding, so this field name does not
   * match its ID.
   */
  @NonNull
  public final ToolbarBinding priceDetail;

  @NonNull
  public final TextView actualPriceValue;

  @NonNull
  public final TextView buyNow;

  @NonNull
  public final TextView discountValue;

  @NonNull
  public final TextView moreDetails;

  @NonNull
  public final TextView mrpValue;

  @NonNull
  public final TextView reorder;

  // Some bound views are only checked for presence and are not kept as fields.
  private ActivityPassDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout orderDetails, @NonNull ConstraintLayout clPassDetails,
      @NonNull ImageView paymentVia, @NonNull PassCardBinding activePassDetail,
      @NonNull ExpiredPassCardBinding expiredPassDetail,
      @NonNull PoolPassItemBinding poolPassDetail, @NonNull ConstraintLayout activePassParent,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ToolbarBinding priceDetail, @NonNull TextView actualPrice,
      @NonNull TextView actualPriceValue, @NonNull TextView buyNow, @NonNull TextView discount,
      @NonNull TextView discountValue, @NonNull TextView mrp, @NonNull TextView moreDetails,
      @NonNull TextView mrpValue, @NonNull TextView orderHistory, @NonNull TextView tvPaymentVia,
      @NonNull TextView reorder, @NonNull View viewSeperator) {
    // Only bind calls this private constructor, and only after every argument has passed a null
    // check, so the assignments need no checks of their own.
    this.rootView = rootView;
    this.orderDetails = orderDetails;
    this.paymentVia = paymentVia;
    this.activePassDetail = activePassDetail;
    this.expiredPassDetail = expiredPassDetail;
    this.poolPassDetail = poolPassDetail;
    this.activePassParent = activePassParent;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.priceDetail = priceDetail;
    this.actualPriceValue = actualPriceValue;
    this.buyNow = buyNow;
    this.discountValue = discountValue;
    this.moreDetails = moreDetails;
    this.mrpValue = mrpValue;
    this.reorder = reorder;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityPassDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to generate layout params for the root, so the
    // root's layout_ attributes are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params; attaching, if
    // asked for, happens explicitly below.
    View root = inflater.inflate(R.layout.activity_pass_detail, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPassDetailBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, after a break, it still holds the ID that failed.
    int id;
    // Each break leaves this labeled block early and falls through to the throw below; reaching
    // the return means all lookups succeeded. Example: if tvBuyNow and tvReorder were both absent,
    // the break at tvBuyNow fires first and the message names tvBuyNow.
    missingId: {
      id = R.id.clOrderDetails;
      // The cast throws ClassCastException if the view with this ID is another type; the null
      // check only catches an ID that is absent.
      ConstraintLayout orderDetails = (ConstraintLayout) rootView.findViewById(id);
      if (orderDetails == null) {
        break missingId;
      }

      id = R.id.clPassDetails;
      ConstraintLayout clPassDetails = (ConstraintLayout) rootView.findViewById(id);
      if (clPassDetails == null) {
        break missingId;
      }

      id = R.id.ivPaymentVia;
      ImageView paymentVia = (ImageView) rootView.findViewById(id);
      if (paymentVia == null) {
        break missingId;
      }

      id = R.id.layoutActivePassDetail;
      View activePassDetail = rootView.findViewById(id);
      if (activePassDetail == null) {
        break missingId;
      }
      // The included root is found and null-checked before it is wrapped, so a missing include is
      // reported under this outer ID.
      PassCardBinding binding_activePassDetail = PassCardBinding.bind(activePassDetail);

      id = R.id.layoutExpiredPassDetail;
      View expiredPassDetail = rootView.findViewById(id);
      if (expiredPassDetail == null) {
        break missingId;
      }
      ExpiredPassCardBinding binding_expiredPassDetail = ExpiredPassCardBinding.bind(expiredPassDetail);

      id = R.id.layoutPoolPassDetail;
      View poolPassDetail = rootView.findViewById(id);
      if (poolPassDetail == null) {
        break missingId;
      }
      PoolPassItemBinding binding_poolPassDetail = PoolPassItemBinding.bind(poolPassDetail);

      id = R.id.parentLayoutActivePassDetail;
      ConstraintLayout activePassParent = (ConstraintLayout) rootView.findViewById(id);
      if (activePassParent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View priceDetail = rootView.findViewById(id);
      if (priceDetail == null) {
        break missingId;
      }
      ToolbarBinding binding_priceDetail = ToolbarBinding.bind(priceDetail);

      id = R.id.tvActualPrice;
      TextView actualPrice = (TextView) rootView.findViewById(id);
      if (actualPrice == null) {
        break missingId;
      }

      id = R.id.tvActualPriceValue;
      TextView actualPriceValue = (TextView) rootView.findViewById(id);
      if (actualPriceValue == null) {
        break missingId;
      }

      id = R.id.tvBuyNow;
      TextView buyNow = (TextView) rootView.findViewById(id);
      if (buyNow == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView discount = (TextView) rootView.findViewById(id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.tvDiscountValue;
      TextView discountValue = (TextView) rootView.findViewById(id);
      if (discountValue == null) {
        break missingId;
      }

      id = R.id.tvMRP;
      TextView mrp = (TextView) rootView.findViewById(id);
      if (mrp == null) {
        break missingId;
      }

      id = R.id.tvMoreDetails;
      TextView moreDetails = (TextView) rootView.findViewById(id);
      if (moreDetails == null) {
        break missingId;
      }

      id = R.id.tvMrpValue;
      TextView mrpValue = (TextView) rootView.findViewById(id);
      if (mrpValue == null) {
        break missingId;
      }

      id = R.id.tvOrderHistory;
      TextView orderHistory = (TextView) rootView.findViewById(id);
      if (orderHistory == null) {
        break missingId;
      }

      id = R.id.tvPaymentVia;
      TextView tvPaymentVia = (TextView) rootView.findViewById(id);
      if (tvPaymentVia == null) {
        break missingId;
      }

      id = R.id.tvReorder;
      TextView reorder = (TextView) rootView.findViewById(id);
      if (reorder == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View viewSeperator = rootView.findViewById(id);
      if (viewSeperator == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every lookup, so a root of the wrong
      // type surfaces as ClassCastException only once all IDs were found.
      return new ActivityPassDetailBinding((RelativeLayout) rootView, orderDetails, clPassDetails,
          paymentVia, binding_activePassDetail, binding_expiredPassDetail, binding_poolPassDetail,
          activePassParent, progressBar, recyclerView, binding_priceDetail, actualPrice,
          actualPriceValue, buyNow, discount, discountValue, mrp, moreDetails, mrpValue,
          orderHistory, tvPaymentVia, reorder, viewSeperator);
    }
    // getResourceName turns the saved integer ID into a readable name of the form
    // package:type/entry for the message; it throws Resources.NotFoundException if the ID has no
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
