/*
 * Binds the views of the filter-passes bottom sheet, either from a layout it inflates itself or
 * from a root the caller passes in, and exposes the region spinner and the ConstraintLayout root.
 * Both inflate overloads end in bind. bind looks up six views in a fixed order inside a labeled
 * block. It either builds the binding or falls through to throw an exception naming the first
 * absent id.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class FilterPassesBinding {
    private final ConstraintLayout rootView;

    /**
     * This is the only view the binding keeps; the other five views must still exist, but the
     * constructor drops them.
     */
    public final Spinner regionSpinner;

    private FilterPassesBinding(ConstraintLayout rootView, TextView filterTV,
            Button findPassBtn, Spinner regionSpinner, TextView regionTV, Spinner routeSpinner,
            TextView routeTV) {
        this.rootView = rootView;
        this.regionSpinner = regionSpinner;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FilterPassesBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.filterTV;
            TextView filterTV = rootView.findViewById(id);
            if (filterTV == null) {
                break missingId;
            }

            id = R.id.findPassBtn;
            Button findPassBtn = rootView.findViewById(id);
            if (findPassBtn == null) {
                break missingId;
            }

            id = R.id.regionSpinner;
            Spinner regionSpinner = rootView.findViewById(id);
            if (regionSpinner == null) {
                break missingId;
            }

            id = R.id.regionTV;
            TextView regionTV = rootView.findViewById(id);
            if (regionTV == null) {
                break missingId;
            }

            id = R.id.routeSpinner;
            Spinner routeSpinner = rootView.findViewById(id);
            if (routeSpinner == null) {
                break missingId;
            }

            id = R.id.routeTV;
            TextView routeTV = rootView.findViewById(id);
            if (routeTV == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; a root of any other type fails this cast with
            // ClassCastException, even when all six views exist.
            return new FilterPassesBinding((ConstraintLayout) rootView, filterTV, findPassBtn,
                    regionSpinner, regionTV, routeSpinner, routeTV);
        }
        // This line is reached only through a break, so id holds the lookup that failed; a layout
        // without routeTV gives a message ending in a name of the form package:id/routeTV.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FilterPassesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FilterPassesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // which is what bind needs; parent still supplies layout parameters, and any attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.bottomsheet_filter_passes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
