/*
 * Gives typed access to the raise-ticket screen: a category list, a text box for the description,
 * constraint groups that switch sections, a progress bar, and two included sub-layouts. inflate
 * builds activity_raise_ticket and passes its root to bind. bind looks up each view in a fixed
 * order, hands the roots of the included thanks-for-rating and toolbar layouts to those types' own
 * bind methods, and throws a NullPointerException naming the first missing id. The private
 * constructor stores the results.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class RaiseTicketBinding {

    /**
     * Constraint Group found by id groupSelectCategory; bind has already rejected null for it,
     * even though it carries no NonNull annotation.
     */
    public final Group groupSelectCategory;


    public final Group groupSubmitRating;


    /**
     * Nested binding built by LayoutThanksForRideRatingBinding.bind from the view with id
     * layoutThanksForRideRating.
     */
    @NonNull
    public final LayoutThanksForRideRatingBinding layoutThanksForRideRating;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView categoriesList;


    /**
     * Set only from the root passed to bind after it has been cast to ConstraintLayout.
     */
    private final ConstraintLayout root;

    @NonNull
    public final EditText etShareYourExperience;
    @NonNull
    public final TextView categoryText;

    /**
     * Nested binding for the included toolbar layout, built from the view with id toolbar.
     */
    @NonNull
    public final ToolbarBinding includedLayout;
    @NonNull
    public final TextView descriptionText;


    /**
     * The submit button and the select-category text are passed in but no field holds them, so
     * callers cannot reach them through this binding.
     */
    private RaiseTicketBinding(ConstraintLayout root, Button submitRaiseTicketButton,
                               EditText shareExperience, Group selectCategoryGroup,
                               Group submitRatingGroup,
                               LayoutThanksForRideRatingBinding thanksLayout, ProgressBar progressBar,
                               RecyclerView categoriesList, ToolbarBinding includedLayout,
                               TextView categoryText, TextView descriptionText,
                               TextView selectCategoryText) {

        this.root = root;
        this.etShareYourExperience = shareExperience;
        this.groupSelectCategory = selectCategoryGroup;
        this.groupSubmitRating = submitRatingGroup;
        this.layoutThanksForRideRating = thanksLayout;
        this.progressBar = progressBar;
        this.categoriesList = categoriesList;
        this.includedLayout = includedLayout;
        this.categoryText = categoryText;
        this.descriptionText = descriptionText;

    }
    /**
     * Never returns null even without a NonNull annotation: every path either returns a new
     * instance or throws.
     */
    public static RaiseTicketBinding bind(@NonNull View rootView) {

        // Here id is assigned only inside each failure branch. Java accepts this because every
        // break out of the block is preceded by an assignment, so id is always set when the
        // exception code reads it.
        int id;
        missingId:
        {
            // Lookups run in this order, so if several views are absent the message names
            // btnSubmitRaiseTicket before any later one.
            Button submitRaiseTicketButton = rootView.findViewById(R.id.btnSubmitRaiseTicket);
            if (submitRaiseTicketButton == null) {
                id = R.id.btnSubmitRaiseTicket;
                break missingId;
            }

            EditText shareExperience = rootView.findViewById(R.id.etShareYourExperience);
            if (shareExperience == null) {
                id = R.id.etShareYourExperience;
                break missingId;
            }

            Group selectCategoryGroup = rootView.findViewById(R.id.groupSelectCategory);
            if (selectCategoryGroup == null) {
                id = R.id.groupSelectCategory;
                break missingId;
            }

            Group submitRatingGroup = rootView.findViewById(R.id.groupSubmitRating);
            if (submitRatingGroup == null) {
                id = R.id.groupSubmitRating;
                break missingId;
            }

            // Only the include's root is checked here; what the nested bind requires inside it is
            // left to that method.
            View layoutThanksForRideRating = rootView.findViewById(R.id.layoutThanksForRideRating);
            if (layoutThanksForRideRating == null) {
                id = R.id.layoutThanksForRideRating;
                break missingId;
            }
            // Runs before progressBar is looked up, so any failure inside the nested bind comes
            // before a missing progress bar would be reported.
            LayoutThanksForRideRatingBinding thanksLayout = LayoutThanksForRideRatingBinding.bind(layoutThanksForRideRating);


            ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
            if (progressBar == null) {
                id = R.id.progressBar;
                break missingId;
            }

            RecyclerView categoriesList = rootView.findViewById(R.id.rvCategories);
            if (categoriesList == null) {
                id = R.id.rvCategories;
                break missingId;
            }

            // The toolbar id names the root of an included layout, so it is taken as a plain View
            // and handed to ToolbarBinding.bind rather than cast to a toolbar class.
            View includedLayout = rootView.findViewById(R.id.toolbar);
            if (includedLayout == null) {
                id = R.id.toolbar;
                break missingId;
            }
            ToolbarBinding binding = ToolbarBinding.bind(includedLayout);

            TextView categoryText = rootView.findViewById(R.id.tvCategory);
            if (categoryText == null) {
                id = R.id.tvCategory;
                break missingId;
            }

            TextView descriptionText = rootView.findViewById(R.id.tvDescription);
            if (descriptionText == null) {
                id = R.id.tvDescription;
                break missingId;
            }

            TextView selectCategoryText = rootView.findViewById(R.id.tvSelectCategory);
            if (selectCategoryText == null) {
                id = R.id.tvSelectCategory;
                break missingId;
            }

            // Argument order must match the constructor exactly. Several arguments share a type,
            // and a swap would compile while wiring the wrong views.
            return new RaiseTicketBinding((ConstraintLayout) rootView,
                    submitRaiseTicketButton, shareExperience, selectCategoryGroup,
                    submitRatingGroup, thanksLayout, progressBar,
                    categoriesList, binding, categoryText,
                    descriptionText, selectCategoryText);
        }
        // Turns the failing numeric id into its resource name for the message; for example, a
        // missing tvCategory gives a name ending in id/tvCategory.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    @NonNull
    public static RaiseTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static RaiseTicketBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that inflate returns the layout's own root, which
        // bind needs. A non-null parent still supplies layout params, and the addView below
        // attaches the root when asked.
        View root = inflater.inflate(R.layout.activity_raise_ticket, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
