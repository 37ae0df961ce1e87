/*
 * Binds the search-stand screen, whose LinearLayout root holds a search field, tabs with a
 * ViewPager, a map row and an included no-data block. Both inflate overloads end in bind, which
 * finds views in a fixed order and wraps the included block in its own ImageTextBinding. It either
 * returns a full binding or throws naming the first absent id. The nested scroll view, places
 * progress bar and map view must exist but are not kept. The root doubles as contentLayout.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldaria.oyerider.R;

public final class SearchStandBinding {
    private final LinearLayout rootView;

    public final EditText etSearch;

    public final ImageView infographicsIcon;

    public final ImageView ivSearch;

    /**
     * This field holds the nested binding for the included layoutNoData view, not the raw view.
     */
    public final ImageTextBinding layoutNoData;

    public final LinearLayout mapLayout;

    public final LinearLayout tabsLayout;

    /**
     * This is the same object that getRoot returns; it is never looked up by id.
     */
    public final LinearLayout contentLayout;

    public final ProgressBar progressBar;

    public final TabLayout tlSearchTabs;

    public final Toolbar toolbar;

    public final TextView infographicsText;

    public final TextView tvInformation;

    public final ViewPager viewPager;

    /**
     * This field holds the view with id viewTabs.
     */
    public final View tabsSeparator;

    /**
     * nestedScrollView, pbPlaces and viewMap are taken only so bind can insist they exist; none of
     * them is assigned to a field.
     */
    private SearchStandBinding(LinearLayout rootView, EditText searchText,
            ImageView infographicsIcon, ImageView searchIcon, ImageTextBinding noData,
            LinearLayout mapLayout, LinearLayout tabsLayout, NestedScrollView nestedScrollView,
            LinearLayout contentLayout, ProgressBar pbPlaces, ProgressBar progressBar,
            TabLayout tabLayout, Toolbar toolbar, TextView infographicsText,
            TextView informationText, View viewMap, ViewPager viewPager, View tabsSeparator) {
        this.rootView = rootView;
        this.etSearch = searchText;
        this.infographicsIcon = infographicsIcon;
        this.ivSearch = searchIcon;
        this.layoutNoData = noData;
        this.mapLayout = mapLayout;
        this.tabsLayout = tabsLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.tlSearchTabs = tabLayout;
        this.toolbar = toolbar;
        this.infographicsText = infographicsText;
        this.tvInformation = informationText;
        this.viewPager = viewPager;
        this.tabsSeparator = tabsSeparator;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SearchStandBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.etSearch;
            EditText searchText = rootView.findViewById(id);
            if (searchText == null) {
                break missingId;
            }

            id = R.id.ivInfographics;
            ImageView infographicsIcon = rootView.findViewById(id);
            if (infographicsIcon == null) {
                break missingId;
            }

            id = R.id.ivSearch;
            ImageView searchIcon = rootView.findViewById(id);
            if (searchIcon == null) {
                break missingId;
            }

            // The included block is first found as a plain View, so its absence is reported here
            // under layoutNoData before the view is handed to ImageTextBinding.bind.
            id = R.id.layoutNoData;
            View noData = rootView.findViewById(id);
            if (noData == null) {
                break missingId;
            }
            ImageTextBinding binding_noData = ImageTextBinding.bind(noData);

            id = R.id.llMap;
            LinearLayout mapLayout = rootView.findViewById(id);
            if (mapLayout == null) {
                break missingId;
            }

            id = R.id.llTabs;
            LinearLayout tabsLayout = rootView.findViewById(id);
            if (tabsLayout == null) {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = rootView.findViewById(id);
            if (nestedScrollView == null) {
                break missingId;
            }

            // No lookup happens here; the root must be a LinearLayout, and a root of another type
            // fails with ClassCastException at this point, before the remaining lookups run.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.pbPlaces;
            ProgressBar pbPlaces = rootView.findViewById(id);
            if (pbPlaces == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tlSearchTabs;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvInfographics;
            TextView infographicsText = rootView.findViewById(id);
            if (infographicsText == null) {
                break missingId;
            }

            id = R.id.tvInformation;
            TextView informationText = rootView.findViewById(id);
            if (informationText == null) {
                break missingId;
            }

            id = R.id.viewMap;
            View viewMap = rootView.findViewById(id);
            if (viewMap == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.viewTabs;
            View viewTabs = rootView.findViewById(id);
            if (viewTabs == null) {
                break missingId;
            }

            return new SearchStandBinding((LinearLayout) rootView, searchText, infographicsIcon,
                    searchIcon, binding_noData, mapLayout, tabsLayout, nestedScrollView,
                    contentLayout, pbPlaces, progressBar, tabLayout, toolbar, infographicsText,
                    informationText, viewMap, viewPager, viewTabs);
        }
        // This line is reached only through a break; if viewPager is absent, the message ends in a
        // name of the form package:id/viewPager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SearchStandBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attaching, the inflated root gets no parent layout parameters,
        // and the caller must place it in a hierarchy.
        return inflate(inflater, null, false);
    }

    public static SearchStandBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root itself for bind; parent,
        // when non-null, only supplies layout parameters.
        View root = inflater.inflate(R.layout.layout_search_stand_activity, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
