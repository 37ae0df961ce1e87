/*
 * Binds the transaction log screen: a ConstraintLayout root holding an empty-state layout, a
 * loading bar, the transaction list, a toolbar and a title text. Both inflate overloads inflate
 * activity_transaction_log and hand its root to bind. bind checks six IDs in order and throws a
 * NullPointerException naming the first one absent. The toolbar is kept as a plain Toolbar widget,
 * not as a nested binding.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class TransactionLogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout noTransactionsLayout;

  /**
   * Looked up by the ID clProgressBar, not progressBar.
   */
  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final RecyclerView transactionLog;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Found under the ID titleText, though the constructor parameter is named tvTitle.
   */
  @NonNull
  public final TextView titleText;

  private TransactionLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNoTransactions, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull ImageView ivOyeAuto, @NonNull RecyclerView rvTransactionLog,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.noTransactionsLayout = clNoTransactions;
    this.progressBar = progressBar;
    this.transactionLog = rvTransactionLog;
    this.toolbar = toolbar;
    this.titleText = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind casts; with
    // true it would return parent instead. parent still supplies layout params, and attaching
    // happens by hand, so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_transaction_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionLogBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.clNoTransactions;
      ConstraintLayout clNoTransactions = rootView.findViewById(id);
      if (clNoTransactions == null) {
        break missingId;
      }

      id = R.id.clProgressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ivOyeAuto;
      ImageView ivOyeAuto = rootView.findViewById(id);
      if (ivOyeAuto == null) {
        break missingId;
      }

      id = R.id.rvTransactionLog;
      RecyclerView rvTransactionLog = rootView.findViewById(id);
      if (rvTransactionLog == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic findViewById casts at assignment, so a view with ID toolbar of an incompatible
      // type throws ClassCastException here rather than taking the missing-ID path.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new TransactionLogBinding((ConstraintLayout) rootView, clNoTransactions, progressBar,
          ivOyeAuto, rvTransactionLog, toolbar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
