/*
 * Gives typed access to the onboarding screen's next button, view pager and tab layout under a
 * RelativeLayout root. The inflate overloads create the layout and pass its root to bind. bind
 * finds the three children in order and throws, naming the first one that is absent.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weldaria.oyerider.R;

public final class OnboardingBinding {

    private final RelativeLayout rootView;

    /**
     * Bound from the view with id nextBTN.
     */
    public final Button nextButton;

    public final ViewPager pager;

    public final TabLayout tabLayout;

    private OnboardingBinding(
            RelativeLayout rootView, Button nextButton, ViewPager pager, TabLayout tabLayout) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static OnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the root afterwards, so parent must be non-null whenever
     * attachToParent is true; otherwise parent may be null.
     */
    public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_onboarding_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is overwritten before each lookup, so on a null result it names the failing view.
     * Example: with no pager present, the message names R.id.pager and tabLayout is not looked up.
     */
    public static OnboardingBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.nextBTN;
            Button nextButton = rootView.findViewById(id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            return new OnboardingBinding((RelativeLayout) rootView, nextButton, pager, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
