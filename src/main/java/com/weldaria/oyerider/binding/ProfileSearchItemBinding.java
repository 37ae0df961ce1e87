/*
 * Wraps a LinearLayout list row that holds a RadioButton and a TextView. bind finds both by id
 * under the row, returns them as public fields, and throws with the resource name of the first
 * missing id otherwise. The row itself is exposed as the public field root; there is no getRoot
 * method.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

/**
 * A view binding that provides direct access to views.
 */
public final class ProfileSearchItemBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RadioButton radioItem;

    @NonNull
    public final TextView profileSearch;

    /**
     * bind passes the same object as both rootView and root, and only root is kept.
     */
    private ProfileSearchItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout root, @NonNull RadioButton radioItem,
            @NonNull TextView profileSearch) {
        this.root = root;
        this.radioItem = radioItem;
        this.profileSearch = profileSearch;
    }

    @NonNull
    public static ProfileSearchItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException even when both ids are present.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.radioItemProfileSearchAdapter;
            // Stored as radioItem although its id is radioItemProfileSearchAdapter; in the same
            // way, the view with id tvProfileSearchAdapter becomes profileSearch.
            RadioButton radioItem = rootView.findViewById(id);
            if (radioItem == null) {
                break missingId;
            }

            id = R.id.tvProfileSearchAdapter;
            TextView profileSearch = rootView.findViewById(id);
            if (profileSearch == null) {
                break missingId;
            }

            return new ProfileSearchItemBinding((LinearLayout) rootView, root, radioItem,
                    profileSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
