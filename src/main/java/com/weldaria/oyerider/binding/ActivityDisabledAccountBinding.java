/*
 * Binds activity_disabled_account: inflate inflates the layout and passes its root to bind, which
 * finds the included rider-state layout and the toolbar by id. The include is wrapped at once in a
 * SupportRideStateBinding, before the toolbar is looked for. Any missing view ends bind with a
 * NullPointerException naming its id, so a built instance has no null fields.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.weldaria.oyerider.R;

/**
 * Holds the disabled-account screen: its toolbar and the rider-state card (button, image, text).
 */
public final class ActivityDisabledAccountBinding {

    private final LinearLayout rootView;

    public final SupportRideStateBinding layoutRiderState;

    public final Toolbar toolbar;

    private ActivityDisabledAccountBinding(LinearLayout rootView, SupportRideStateBinding layoutRiderState,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.layoutRiderState = layoutRiderState;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDisabledAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true the root is added to parent after inflating, so parent must then be
     * non-null.
     */
    public static ActivityDisabledAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_disabled_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static ActivityDisabledAccountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.layoutRiderState;
            View layoutRiderState = rootView.findViewById(id);
            if (layoutRiderState == null) {
                break missingId;
            }
            // Built before the toolbar check, so if the toolbar turns out to be missing, this
            // nested binding is dropped when the exception is thrown.
            SupportRideStateBinding binding_layoutRiderState = SupportRideStateBinding.bind(layoutRiderState);

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout.
            return new ActivityDisabledAccountBinding((LinearLayout) rootView, binding_layoutRiderState, toolbar);
        }
        // id holds the last id tried, which is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
