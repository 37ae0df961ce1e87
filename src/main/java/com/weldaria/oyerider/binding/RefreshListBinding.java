/*
 * Binds a list layout with a swipe-refresh layout, a RecyclerView, a progress bar, an image, a
 * text view, an included no-internet layout and an included toolbar. bind looks up each child and
 * wraps the two included layouts in their own bindings. It throws, naming the first missing ID.
 * The class has no getRoot, so callers keep their own reference to the root view they passed in.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldaria.oyerider.R;

public final class RefreshListBinding {
  public final ImageView ivNoTrans;

  public final NoInternetBinding layoutNoInternet;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView tvTransaction;

  public final ToolbarBinding toolbarTransaction;

  private RefreshListBinding(LinearLayout rootView, ImageView ivNoTrans,
      NoInternetBinding layoutNoInternet, ProgressBar progressBar,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
      TextView tvTransaction, ToolbarBinding toolbarTransaction) {
    this.ivNoTrans = ivNoTrans;
    this.layoutNoInternet = layoutNoInternet;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvTransaction = tvTransaction;
    this.toolbarTransaction = toolbarTransaction;
  }

  public static RefreshListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivNoTrans;
      ImageView ivNoTrans = rootView.findViewById(id);
      if (ivNoTrans == null) {
        break missingId;
      }

      // Checked for null before NoInternetBinding.bind, so the nested binding is built only from a
      // found view; any exception it throws propagates from the next line.
      id = R.id.layoutNoInternet;
      View layoutNoInternet = rootView.findViewById(id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      NoInternetBinding binding_layoutNoInternet = NoInternetBinding.bind(layoutNoInternet);

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The text view is found by the ID textView and exposed as tvTransaction.
      id = R.id.textView;
      TextView tvTransaction = rootView.findViewById(id);
      if (tvTransaction == null) {
        break missingId;
      }

      // The toolbar is found by the toolbar_payment_option ID, the same ID PaymentOptionBinding
      // uses for its toolbar.
      id = R.id.toolbar_payment_option;
      View toolbarTransaction = rootView.findViewById(id);
      if (toolbarTransaction == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarTransaction = ToolbarBinding.bind(toolbarTransaction);

      // The root is cast to LinearLayout here, after all lookups, so a root of another type throws
      // ClassCastException.
      return new RefreshListBinding((LinearLayout) rootView, ivNoTrans, binding_layoutNoInternet,
          progressBar, recyclerView, swipeRefreshLayout, tvTransaction, binding_toolbarTransaction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
