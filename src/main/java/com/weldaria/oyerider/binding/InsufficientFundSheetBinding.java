/*
 * Holds typed references to the views of the insufficient-fund bottom sheet layout, so callers
 * avoid repeated lookups. Either inflate overload creates the layout and passes its root to bind.
 * bind looks up eleven child views in a fixed order and either builds the binding or throws,
 * naming the first view it could not find. Only the add-money button, the amount input and the two
 * amount labels are kept as public fields. The other views are looked up only so that a layout
 * missing any of them is rejected.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class InsufficientFundSheetBinding {

    /**
     * Root of the inflated layout: the same object bind received, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Bound from the view with id btnAddMoney. The field name differs from the id, so search by
     * the id when editing the layout.
     */
    public final Button addMoneyButton;

    public final EditText etInsufficientAmount;

    public final TextView tvAvailableFundAmount;

    public final TextView tvInsufficientFundAmount;

    /**
     * Takes every looked-up view so the call in bind mirrors the lookup list, but stores only the
     * root and four of them; the rest are dropped after construction.
     */
    private InsufficientFundSheetBinding(
            ConstraintLayout rootView, Button btnTopup, EditText etInsufficientAmount,
            ImageView ivWarning, TextView tvAddAmount, TextView tvAvailableFundAmount,
            TextView tvlabelAvailableFund, TextView tvInsufficientFundAmount,
            TextView tvlabelInsufficientFundAmount, TextView tvlabelInsufInfo,
            TextView tvlabelInsufSubInfo, View view) {
        this.rootView = rootView;
        this.addMoneyButton = btnTopup;
        this.etInsufficientAmount = etInsufficientAmount;
        this.tvAvailableFundAmount = tvAvailableFundAmount;
        this.tvInsufficientFundAmount = tvInsufficientFundAmount;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static InsufficientFundSheetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then calls addView itself. Passing the parent still
     * lets the inflater build layout params for the root from the parent's type. When
     * attachToParent is true, parent must not be null, because addView is called on it.
     */
    public static InsufficientFundSheetBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_insufficient_fund, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its resource id in id, so when a lookup returns null the break
     * leaves id holding exactly that view's id. Example: if btnAddMoney and etInsufficientAmount
     * are found but ivWarning is not, the block exits with id equal to R.id.ivWarning, and later
     * views are never searched. The root must be a ConstraintLayout, or the cast at construction
     * throws ClassCastException after all lookups have succeeded.
     */
    public static InsufficientFundSheetBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.btnAddMoney;
            Button btnTopup = rootView.findViewById(id);
            if (btnTopup == null) {
                break missingId;
            }

            id = R.id.etInsufficientAmount;
            EditText etInsufficientAmount = rootView.findViewById(id);
            if (etInsufficientAmount == null) {
                break missingId;
            }

            id = R.id.ivWarning;
            ImageView ivWarning = rootView.findViewById(id);
            if (ivWarning == null) {
                break missingId;
            }

            id = R.id.tvAddAmountLabel;
            TextView tvAddAmount = rootView.findViewById(id);
            if (tvAddAmount == null) {
                break missingId;
            }

            id = R.id.tvAvailableFundAmount;
            TextView tvAvailableFundAmount = rootView.findViewById(id);
            if (tvAvailableFundAmount == null) {
                break missingId;
            }

            id = R.id.tvAvailableFundLabel;
            TextView tvlabelAvailableFund = rootView.findViewById(id);
            if (tvlabelAvailableFund == null) {
                break missingId;
            }

            id = R.id.tvInsufficientFundAmount;
            TextView tvInsufficientFundAmount = rootView.findViewById(id);
            if (tvInsufficientFundAmount == null) {
                break missingId;
            }

            id = R.id.tvInsufficientFundLabel;
            TextView tvlabelInsufficientFundAmount = rootView.findViewById(id);
            if (tvlabelInsufficientFundAmount == null) {
                break missingId;
            }

            id = R.id.tvInsufficientFunds;
            TextView tvlabelInsufInfo = rootView.findViewById(id);
            if (tvlabelInsufInfo == null) {
                break missingId;
            }

            id = R.id.tvInsufficientFundsMsg;
            TextView tvlabelInsufSubInfo = rootView.findViewById(id);
            if (tvlabelInsufSubInfo == null) {
                break missingId;
            }

            id = R.id.viewBelowInsufficientFundLabel;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            return new InsufficientFundSheetBinding((ConstraintLayout) rootView, btnTopup,
                    etInsufficientAmount, ivWarning, tvAddAmount, tvAvailableFundAmount,
                    tvlabelAvailableFund, tvInsufficientFundAmount, tvlabelInsufficientFundAmount,
                    tvlabelInsufInfo, tvlabelInsufSubInfo, view);
        }
        // Reached only through a break. Turns the failing id into its full resource name, of the
        // form package:id/entry, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
