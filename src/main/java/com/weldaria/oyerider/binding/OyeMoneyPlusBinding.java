/*
 * Binds the Oye Money Plus screen layout: it inflates or accepts a root view, finds fifteen views
 * by id in a fixed order, and exposes eight of them plus the ConstraintLayout root. Both inflate
 * overloads end in bind, which returns a complete binding or throws naming the first absent id.
 * Every stored field therefore comes from a non-null lookup. After construction the object holds
 * only these view references.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class OyeMoneyPlusBinding {
    private final ConstraintLayout rootView;

    /**
     * This field holds the view with id ivNextArrowAddMoney; several field names here differ from
     * their layout ids, so match them through bind rather than by name.
     */
    public final ImageView addMoneyArrow;

    public final ImageView transactionHistoryArrow;

    public final ProgressBar progressBar;

    public final Toolbar toolbar;

    public final TextView addOyeMoneyText;

    public final TextView balanceText;

    public final TextView balanceAmountText;

    /**
     * This field holds the view with id tvTransactionHistory, assigned from the constructor
     * parameter of that name.
     */
    public final TextView transactionHistoryText;

    /**
     * Seven parameters are taken only so bind can insist their views exist, and none of them is
     * stored: the two ivOyeMoneyPlus images, moneyPlusText, tvOyeText and the three separators.
     */
    private OyeMoneyPlusBinding(ConstraintLayout rootView, ImageView addMoneyArrow,
            ImageView transactionHistoryArrow, ImageView ivOyeMoneyPlus, ImageView ivOyeMoneyPlusLogo,
            ProgressBar progressBar, Toolbar toolbar, TextView addOyeMoneyText, TextView balanceText,
            TextView balanceAmountText, TextView moneyPlusText, TextView tvOyeText,
            TextView tvTransactionHistory, View viewSeperator, View viewSeperatorBelowTransaction,
            View viewSeperatorTransaction) {
        this.rootView = rootView;
        this.addMoneyArrow = addMoneyArrow;
        this.transactionHistoryArrow = transactionHistoryArrow;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.addOyeMoneyText = addOyeMoneyText;
        this.balanceText = balanceText;
        this.balanceAmountText = balanceAmountText;
        this.transactionHistoryText = tvTransactionHistory;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OyeMoneyPlusBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            // Lookups run in this order, so when several views are absent only the earliest is
            // named; for example, if both tvBalance and tvMoneyPlus are missing, the error reports
            // tvBalance.
            id = R.id.ivNextArrowAddMoney;
            ImageView addMoneyArrow = rootView.findViewById(id);
            if (addMoneyArrow == null) {
                break missingId;
            }

            id = R.id.ivNextArrowTransactionHistory;
            ImageView transactionHistoryArrow = rootView.findViewById(id);
            if (transactionHistoryArrow == null) {
                break missingId;
            }

            id = R.id.ivOyeMoneyPlus;
            ImageView ivOyeMoneyPlus = rootView.findViewById(id);
            if (ivOyeMoneyPlus == null) {
                break missingId;
            }

            id = R.id.ivOyeMoneyPlusLogo;
            ImageView ivOyeMoneyPlusLogo = rootView.findViewById(id);
            if (ivOyeMoneyPlusLogo == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvAddOyeMoney;
            TextView addOyeMoneyText = rootView.findViewById(id);
            if (addOyeMoneyText == null) {
                break missingId;
            }

            id = R.id.tvBalance;
            TextView balanceText = rootView.findViewById(id);
            if (balanceText == null) {
                break missingId;
            }

            id = R.id.tvBalanceAmount;
            TextView balanceAmountText = rootView.findViewById(id);
            if (balanceAmountText == null) {
                break missingId;
            }

            id = R.id.tvMoneyPlus;
            TextView moneyPlusText = rootView.findViewById(id);
            if (moneyPlusText == null) {
                break missingId;
            }

            id = R.id.tvOyeText;
            TextView tvOyeText = rootView.findViewById(id);
            if (tvOyeText == null) {
                break missingId;
            }

            id = R.id.tvTransactionHistory;
            TextView tvTransactionHistory = rootView.findViewById(id);
            if (tvTransactionHistory == null) {
                break missingId;
            }

            id = R.id.viewSeperator;
            View viewSeperator = rootView.findViewById(id);
            if (viewSeperator == null) {
                break missingId;
            }

            id = R.id.viewSeperatorBelowTransaction;
            View viewSeperatorBelowTransaction = rootView.findViewById(id);
            if (viewSeperatorBelowTransaction == null) {
                break missingId;
            }

            id = R.id.viewSeperatorTransaction;
            View viewSeperatorTransaction = rootView.findViewById(id);
            if (viewSeperatorTransaction == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all fifteen lookups have succeeded.
            return new OyeMoneyPlusBinding((ConstraintLayout) rootView, addMoneyArrow,
                    transactionHistoryArrow, ivOyeMoneyPlus, ivOyeMoneyPlusLogo, progressBar,
                    toolbar, addOyeMoneyText, balanceText, balanceAmountText, moneyPlusText,
                    tvOyeText, tvTransactionHistory, viewSeperator, viewSeperatorBelowTransaction,
                    viewSeperatorTransaction);
        }
        // This line is reached only through a break; with tvBalanceAmount absent, the message ends
        // in a name of the form package:id/tvBalanceAmount.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static OyeMoneyPlusBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout parameters from a parent,
        // and the caller must add it to a view hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static OyeMoneyPlusBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root itself, which bind requires;
        // parent, when given, only supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_oye_money_plus, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
