/*
 * Binds the wallet promo-code screen under a ConstraintLayout root: an apply area, a code input, a
 * progress bar, a list of enabled codes, a toolbar and three labels. The inflate overloads inflate
 * the layout and delegate to bind. bind finds all eight children in a fixed order and throws,
 * naming the first one missing; otherwise it stores every one of them.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class WalletPromocodeBinding {

    private final ConstraintLayout rootView;

    public final ConstraintLayout clPromocodeApply;

    public final EditText etPromocode;

    public final ProgressBar progressBar;

    public final RecyclerView rvEnabledPromocode;

    /**
     * A plain androidx Toolbar view. WebViewBinding, by contrast, wraps its toolbar in a nested
     * binding.
     */
    public final Toolbar toolbar;

    public final TextView tvCustomPromoApply;

    public final TextView tvEnabledPromocode;

    public final TextView tvNoPromocodeMsg;

    /**
     * Parameter names differ from the field names but map to them one-to-one in order, so every
     * looked-up view is stored.
     */
    private WalletPromocodeBinding(
            ConstraintLayout rootView, ConstraintLayout promocodeApplyLayout, EditText promocodeInput,
            ProgressBar progressBar, RecyclerView enabledPromocodeList, Toolbar toolbar,
            TextView customPromoApplyLabel, TextView enabledPromocodeLabel, TextView noPromocodeMsg) {
        this.rootView = rootView;
        this.clPromocodeApply = promocodeApplyLayout;
        this.etPromocode = promocodeInput;
        this.progressBar = progressBar;
        this.rvEnabledPromocode = enabledPromocodeList;
        this.toolbar = toolbar;
        this.tvCustomPromoApply = customPromoApplyLabel;
        this.tvEnabledPromocode = enabledPromocodeLabel;
        this.tvNoPromocodeMsg = noPromocodeMsg;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, leaving the root detached and without parent-derived layout params.
     */
    public static WalletPromocodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is used for layout params during inflation even though attachToRoot is passed as
     * false. It must be non-null when attachToParent is true, because addView is then called on
     * it.
     */
    public static WalletPromocodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wallet_promocode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step stores the id before searching, so a null result exits with that view's id.
     * Example: if rvEnabledPromocode is absent, the message names it, and the toolbar and the
     * three labels are not searched.
     */
    public static WalletPromocodeBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.clPromocodeApply;
            ConstraintLayout promocodeApplyLayout = rootView.findViewById(id);
            if (promocodeApplyLayout == null) {
                break missingId;
            }

            id = R.id.etPromocode;
            EditText promocodeInput = rootView.findViewById(id);
            if (promocodeInput == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rvEnabledPromocode;
            RecyclerView enabledPromocodeList = rootView.findViewById(id);
            if (enabledPromocodeList == null) {
                break missingId;
            }

            // The generic findViewById result is cast at this assignment, so a view of another
            // type under this id would raise ClassCastException rather than the missing-view
            // message.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvCustomPromoApply;
            TextView customPromoApplyLabel = rootView.findViewById(id);
            if (customPromoApplyLabel == null) {
                break missingId;
            }

            id = R.id.tvEnabledPromocode;
            TextView enabledPromocodeLabel = rootView.findViewById(id);
            if (enabledPromocodeLabel == null) {
                break missingId;
            }

            id = R.id.tvNoPromocodeMsg;
            TextView noPromocodeMsg = rootView.findViewById(id);
            if (noPromocodeMsg == null) {
                break missingId;
            }

            return new WalletPromocodeBinding((ConstraintLayout) rootView, promocodeApplyLayout,
                    promocodeInput, progressBar, enabledPromocodeList, toolbar, customPromoApplyLabel,
                    enabledPromocodeLabel, noPromocodeMsg);
        }
        // Reached only through a break from the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
