/*
 * Binds activity_contact_oye: inflate inflates the layout and hands its root to bind, which finds
 * the call and email buttons and the included toolbar by id, wrapping the toolbar include in a
 * ToolbarBinding. Lookups run in field order, and the first missing view ends binding with a
 * NullPointerException, so no field of a built instance is null.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaria.oyerider.R;

/**
 * Holds the views of R.layout.activity_contact_oye: the toolbar and the call and email buttons.
 */
public final class ActivityContactOyeBinding {

    private final LinearLayout rootView;

    public final Button btnCall;

    public final Button btnEmail;

    public final ToolbarBinding toolbarLayout;

    private ActivityContactOyeBinding(LinearLayout rootView, Button btnCall, Button btnEmail,
            ToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.btnCall = btnCall;
        this.btnEmail = btnEmail;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * The root getter here is getRootView rather than getRoot; it returns the layout's
     * LinearLayout root.
     */
    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    public static ActivityContactOyeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityContactOyeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the parent's layout params still apply; attachToParent
        // true adds the root next and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_contact_oye, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static ActivityContactOyeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnCall;
            Button btnCall = rootView.findViewById(id);
            if (btnCall == null) {
                break missingId;
            }

            id = R.id.btnEmail;
            Button btnEmail = rootView.findViewById(id);
            if (btnEmail == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            // Found as a plain View; ToolbarBinding.bind then builds the nested binding for the
            // include.
            View toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

            // Assumes the root is a LinearLayout; any other root type throws ClassCastException.
            return new ActivityContactOyeBinding((LinearLayout) rootView, btnCall, btnEmail,
                    binding_toolbarLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
