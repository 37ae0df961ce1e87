/*
 * Holds direct references to the add-money screen's views so callers skip repeated lookups.
 * inflate builds the layout and passes its root to bind, which finds each view by id, casts the
 * root to LinearLayout and returns a binding. bind can also be called on its own with a view
 * inflated elsewhere. One missing id aborts the whole binding with a NullPointerException, so
 * every field is non-null once an instance exists.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.weldaria.oyerider.R;

/**
 * Holds the add-money screen of Oye Money Plus: the balance, the amount field with its quick-add
 * amounts, the add button and the progress bar.
 */
public final class ActivityAddOyeMoneyPlusBinding {

    /**
     * Returned by getRoot; this is the view to show or to add to a parent.
     */
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final TextView tvBalanceAmount;

    public final EditText etEnterWalletAmount;

    public final TextView tvAdd50Rupees;

    public final TextView tvAdd100Rupees;

    public final TextView tvAdd500Rupees;

    public final Button btnAddMoney;

    public final ProgressBar progressBar;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ActivityAddOyeMoneyPlusBinding(LinearLayout rootView, Toolbar toolbar, TextView tvBalanceAmount, EditText etEnterWalletAmount, TextView tvAdd50Rupees, TextView tvAdd100Rupees, TextView tvAdd500Rupees, Button btnAddMoney, ProgressBar progressBar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tvBalanceAmount = tvBalanceAmount;
        this.etEnterWalletAmount = etEnterWalletAmount;
        this.tvAdd50Rupees = tvAdd50Rupees;
        this.tvAdd100Rupees = tvAdd100Rupees;
        this.tvAdd500Rupees = tvAdd500Rupees;
        this.btnAddMoney = btnAddMoney;
        this.progressBar = progressBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is left
     * detached.
     */
    public static ActivityAddOyeMoneyPlusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAddOyeMoneyPlusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater apply the parent's layout params without
        // adding the view. The add, when asked for, happens on the next line, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_add_oye_money_plus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static ActivityAddOyeMoneyPlusBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here so that, after a break, the code below the block
        // knows which id was missing. For example, if only btnAddMoney is absent, id ends as
        // R.id.btnAddMoney and the message names that resource.
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvBalanceAmount;
            TextView tvBalanceAmount = rootView.findViewById(id);
            if (tvBalanceAmount == null) {
                break missingId;
            }

            id = R.id.etEnterWalletAmount;
            EditText etEnterWalletAmount = rootView.findViewById(id);
            if (etEnterWalletAmount == null) {
                break missingId;
            }

            id = R.id.tvAdd50Rupees;
            TextView tvAdd50Rupees = rootView.findViewById(id);
            if (tvAdd50Rupees == null) {
                break missingId;
            }

            id = R.id.tvAdd100Rupees;
            TextView tvAdd100Rupees = rootView.findViewById(id);
            if (tvAdd100Rupees == null) {
                break missingId;
            }

            id = R.id.tvAdd500Rupees;
            TextView tvAdd500Rupees = rootView.findViewById(id);
            if (tvAdd500Rupees == null) {
                break missingId;
            }

            id = R.id.btnAddMoney;
            Button btnAddMoney = rootView.findViewById(id);
            if (btnAddMoney == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new ActivityAddOyeMoneyPlusBinding((LinearLayout) rootView, toolbar, tvBalanceAmount, etEnterWalletAmount, tvAdd50Rupees, tvAdd100Rupees, tvAdd500Rupees, btnAddMoney, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
