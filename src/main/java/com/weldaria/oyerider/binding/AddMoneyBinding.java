/*
 * Wraps an already inflated add-money layout so callers reach its views through typed fields
 * instead of repeated lookups. The static bind method finds each required child by ID and throws
 * as soon as one is absent. Otherwise it passes all of them to the private constructor, which
 * keeps the root and the views callers use. Only bind creates instances, so a binding never holds
 * a null field.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.weldaria.oyerider.R;

public final class AddMoneyBinding {
  /**
   * Root of the bound hierarchy, handed out by getRoot so callers can use the whole layout as one
   * view.
   */
  private final ConstraintLayout rootView;

  public final EditText etAmtAddMoney;

  public final ProgressBar pbAddMoney;

  public final TextView tvAdd100AddMoney;

  public final TextView tvAdd500AddMoney;

  public final TextView tvAdd50AddMoney;

  public final Button tvAddMoneyAddMoney;

  public final TextView tvPaytmBalance;

  private AddMoneyBinding(ConstraintLayout rootView, EditText etAmtAddMoney,
      Guideline guideline, Guideline guideline11, Guideline guideline2,
      ImageView ivPaytm, ProgressBar pbAddMoney,
      TextView tvAdd100AddMoney, TextView tvAdd500AddMoney,
      TextView tvAdd50AddMoney, Button tvAddMoneyAddMoney,
      TextView tvAddMoneyText, TextView tvPaytmBalance, View view2) {
    this.rootView = rootView;
    this.etAmtAddMoney = etAmtAddMoney;
    this.pbAddMoney = pbAddMoney;
    this.tvAdd100AddMoney = tvAdd100AddMoney;
    this.tvAdd500AddMoney = tvAdd500AddMoney;
    this.tvAdd50AddMoney = tvAdd50AddMoney;
    this.tvAddMoneyAddMoney = tvAddMoneyAddMoney;
    this.tvPaytmBalance = tvPaytmBalance;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * defaultRootView must be the ConstraintLayout at the top of the layout. The cast runs only
   * after every lookup succeeds, so a wrong root type shows up as a ClassCastException rather than
   * as a missing-view error.
   */
  public static AddMoneyBinding bind(View defaultRootView) {
    // id is set before each lookup so that, when a lookup fails, it still holds the ID that was
    // not found for the error message.
    int id;
    // Each break leaves this block and skips the return, landing on the throw below. Lookups run
    // in a fixed order, so if several views are missing, only the first in that order is reported.
    missingId: {
      id = R.id.etAmtAddMoney;
      EditText etAmtAddMoney = defaultRootView.findViewById(id);
      if (etAmtAddMoney == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = defaultRootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = defaultRootView.findViewById(id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = defaultRootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ivPaytm;
      ImageView ivPaytm = defaultRootView.findViewById(id);
      if (ivPaytm == null) {
        break missingId;
      }

      id = R.id.pbAddMoney;
      ProgressBar pbAddMoney = defaultRootView.findViewById(id);
      if (pbAddMoney == null) {
        break missingId;
      }

      id = R.id.tvAdd100AddMoney;
      TextView tvAdd100AddMoney = defaultRootView.findViewById(id);
      if (tvAdd100AddMoney == null) {
        break missingId;
      }

      id = R.id.tvAdd500AddMoney;
      TextView tvAdd500AddMoney = defaultRootView.findViewById(id);
      if (tvAdd500AddMoney == null) {
        break missingId;
      }

      id = R.id.tvAdd50AddMoney;
      TextView tvAdd50AddMoney = defaultRootView.findViewById(id);
      if (tvAdd50AddMoney == null) {
        break missingId;
      }

      id = R.id.tvAddMoneyAddMoney;
      Button tvAddMoneyAddMoney = defaultRootView.findViewById(id);
      if (tvAddMoneyAddMoney == null) {
        break missingId;
      }

      id = R.id.tvAddMoneyText;
      TextView tvAddMoneyText = defaultRootView.findViewById(id);
      if (tvAddMoneyText == null) {
        break missingId;
      }

      id = R.id.tvPaytmBalance;
      TextView tvPaytmBalance = defaultRootView.findViewById(id);
      if (tvPaytmBalance == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = defaultRootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      return new AddMoneyBinding((ConstraintLayout) defaultRootView, etAmtAddMoney, guideline,
          guideline11, guideline2, ivPaytm, pbAddMoney, tvAdd100AddMoney, tvAdd500AddMoney,
          tvAdd50AddMoney, tvAddMoneyAddMoney, tvAddMoneyText, tvPaytmBalance, view2);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view in the layout rather than a bare number.
    String missingId = defaultRootView.getResources().getResourceName(id);
    // Callers never receive a partly filled binding: either every view was found or this exception
    // is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
