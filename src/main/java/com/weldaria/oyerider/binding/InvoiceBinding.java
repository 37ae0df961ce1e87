/*
 * Gives typed access to the views of the invoice screen layout. inflate builds the view tree from
 * activity_invoice and hands its root to bind. bind looks up each child id in a fixed order and,
 * once all are found, passes them to the private constructor, which stores the root and the views
 * exposed as fields. getRoot returns that root. One missing id stops the chain and raises a
 * NullPointerException naming that id.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.weldaria.oyerider.R;

public final class InvoiceBinding {
  /**
   * Top-level view of the bound tree, typed RelativeLayout because bind casts the root to that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView invoiceImage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Filled from id tvEmailId. The separate tvEmailIdText view goes to the constructor's
   * emailIdText parameter, not to this field; mobileNumberLabel and nameLabel pair with their Text
   * ids the same way.
   */
  @NonNull
  public final TextView emailIdLabel;

  @NonNull
  public final TextView mobileNumberLabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView needHelpText;

  @NonNull
  public final TextView orderIdText;

  /**
   * Filled from id tvTimeStamp; likewise transactionAmountText and transactionTypeText come from
   * tvTransactionAmount and tvTransactionType.
   */
  @NonNull
  public final TextView timeStampText;

  @NonNull
  public final TextView transactionAmountText;

  @NonNull
  public final TextView transactionTypeText;

  /**
   * Declared as a plain View and filled from id viewGreenBackground, so bind accepts any view type
   * under that id.
   */
  @NonNull
  public final View greenBackground;

  /**
   * Arguments are positional and many share a type (TextView twelve times, CardView three times),
   * so a swap in bind would still compile but bind the wrong view.
   */
  private InvoiceBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardOrderInfo,
      @NonNull CardView cvBilling, @NonNull CardView cvTotalAmount, @NonNull ImageView invoiceImage,
      @NonNull LinearLayout llMoneyAdded, @NonNull Toolbar toolbar,
      @NonNull TextView tvBilledText, @NonNull TextView emailIdLabel,
      @NonNull TextView emailIdText, @NonNull TextView mobileNumberLabel,
      @NonNull TextView mobileNumberText, @NonNull TextView nameLabel, @NonNull TextView nameText,
      @NonNull TextView needHelpText, @NonNull TextView orderIdText,
      @NonNull TextView timeStampText, @NonNull TextView transactionAmountText,
      @NonNull TextView transactionTypeText,
      @NonNull View aboveNeedHelpSeparator, @NonNull View greenBackground) {
    this.rootView = rootView;
    this.invoiceImage = invoiceImage;
    this.toolbar = toolbar;
    this.emailIdLabel = emailIdLabel;
    this.mobileNumberLabel = mobileNumberLabel;
    this.nameLabel = nameLabel;
    this.needHelpText = needHelpText;
    this.orderIdText = orderIdText;
    this.timeStampText = timeStampText;
    this.transactionAmountText = transactionAmountText;
    this.transactionTypeText = transactionTypeText;
    this.greenBackground = greenBackground;
  }

  /**
   * Returns the same object bind received, so it is the view that inflate attached or handed back.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater make layout params suited to parent
    // while leaving the attach to the step below.
    View root = inflater.inflate(R.layout.activity_invoice, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if an id is missing the exception is thrown while the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static InvoiceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the message names the earliest
      // one, starting with cardOrderInfo.
      id = R.id.cardOrderInfo;
      CardView cardOrderInfo = rootView.findViewById(id);
      if (cardOrderInfo == null) {
        break missingId;
      }

      id = R.id.cvBilling;
      CardView cvBilling = rootView.findViewById(id);
      if (cvBilling == null) {
        break missingId;
      }

      id = R.id.cvTotalAmount;
      CardView cvTotalAmount = rootView.findViewById(id);
      if (cvTotalAmount == null) {
        break missingId;
      }

      id = R.id.ivInvoice;
      ImageView invoiceImage = rootView.findViewById(id);
      if (invoiceImage == null) {
        break missingId;
      }

      id = R.id.llMoneyAdded;
      LinearLayout llMoneyAdded = rootView.findViewById(id);
      if (llMoneyAdded == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBilledText;
      TextView tvBilledText = rootView.findViewById(id);
      if (tvBilledText == null) {
        break missingId;
      }

      id = R.id.tvEmailId;
      TextView emailIdLabel = rootView.findViewById(id);
      if (emailIdLabel == null) {
        break missingId;
      }

      id = R.id.tvEmailIdText;
      TextView emailIdText = rootView.findViewById(id);
      if (emailIdText == null) {
        break missingId;
      }

      id = R.id.tvMobileNumber;
      TextView mobileNumberLabel = rootView.findViewById(id);
      if (mobileNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvMobileNumberText;
      TextView mobileNumberText = rootView.findViewById(id);
      if (mobileNumberText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.tvNameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvNeedHelp;
      TextView needHelpText = rootView.findViewById(id);
      if (needHelpText == null) {
        break missingId;
      }

      id = R.id.tvOrderId;
      TextView orderIdText = rootView.findViewById(id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = rootView.findViewById(id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      id = R.id.tvTransactionAmount;
      TextView tvTransactionAmount = rootView.findViewById(id);
      if (tvTransactionAmount == null) {
        break missingId;
      }

      id = R.id.tvTransactionType;
      TextView tvTransactionType = rootView.findViewById(id);
      if (tvTransactionType == null) {
        break missingId;
      }

      id = R.id.viewAboveNeedHelp;
      View viewAboveNeedHelp = rootView.findViewById(id);
      if (viewAboveNeedHelp == null) {
        break missingId;
      }

      id = R.id.viewGreenBackground;
      View viewGreenBackground = rootView.findViewById(id);
      if (viewGreenBackground == null) {
        break missingId;
      }

      // Arguments mirror the constructor's parameter order. The cast requires the root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new InvoiceBinding((RelativeLayout) rootView, cardOrderInfo, cvBilling, cvTotalAmount,
          invoiceImage, llMoneyAdded, toolbar, tvBilledText, emailIdLabel, emailIdText,
          mobileNumberLabel, mobileNumberText, nameLabel, nameText, needHelpText, orderIdText,
          tvTimeStamp, tvTransactionAmount, tvTransactionType,
          viewAboveNeedHelp, viewGreenBackground);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if
    // tvOrderId is absent, getResourceName gives a name of the form package:id/tvOrderId, which
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
