/*
 * Holds typed references to the timestamp, amount and type texts of one transaction row. bind is
 * the only entry point. It requires those three texts plus a view with ID viewSeperator under the
 * given root, and it requires that root to be a RelativeLayout. The first ID it cannot find is
 * reported through a NullPointerException. No inflate method is defined, so callers inflate the
 * row themselves and pass its root in.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

public final class TransactionItemBinding {
  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final TextView tvTransactionAmount;

  @NonNull
  public final TextView tvTransactionType;

  private TransactionItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView timeStamp,
      @NonNull TextView transactionAmount, @NonNull TextView transactionType,
      @NonNull View separator) {
    this.tvTimeStamp = timeStamp;
    this.tvTransactionAmount = transactionAmount;
    this.tvTransactionType = transactionType;
  }

  @NonNull
  public static TransactionItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order with id set first. If tvTransactionAmount and tvTransactionType
    // are both missing, the break happens at tvTransactionAmount and the message names it.
    missingId: {
      id = R.id.tvTimeStamp;
      TextView timeStamp = rootView.findViewById(id);
      if (timeStamp == null) {
        break missingId;
      }

      id = R.id.tvTransactionAmount;
      TextView transactionAmount = rootView.findViewById(id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.tvTransactionType;
      TextView transactionType = rootView.findViewById(id);
      if (transactionType == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a RelativeLayout.
      return new TransactionItemBinding((RelativeLayout) rootView, timeStamp, transactionAmount, transactionType, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
