/*
 * Gives callers typed references to the views of the activity_oye_game layout, so they read fields
 * instead of repeating id lookups. inflate builds the layout and passes its root to bind. bind
 * looks up each required id under that root in a fixed order, stops at the first one it cannot
 * find and throws, and otherwise hands every found view to the private constructor. The
 * constructor keeps a subset of those views as public final fields that never change after
 * construction. The root must be a CoordinatorLayout, and the view with id viewNoInternet is
 * wrapped in a nested NoInternetBinding rather than stored as a plain view.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.weldaria.oyerider.R;

/**
 * A view binding that provides direct access to views.
 */
public final class OyeGameBinding {
    /**
     * Root of the bound layout, held privately and reached only through getRoot; it is the same
     * object that bind received, after the cast to CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Button btnRedeem;

    @NonNull
    public final Button btnShare;

    @NonNull
    public final CardView cardOyeMoney;

    @NonNull
    public final CardView cardShareExcitement;

    @NonNull
    public final ConstraintLayout clKnowTheRules;

    @NonNull
    public final ConstraintLayout clLayout;

    @NonNull
    public final ConstraintLayout clLeaderboard;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    /**
     * ivFirstPlace, ivSecondPlace and ivThirdPlace, together with the matching Name and Amt
     * TextViews below, form three parallel first, second and third slots. bind also requires
     * bgFirstPlace, bgSecondPlace and bgThirdPlace for those slots, but no field holds them.
     */
    @NonNull
    public final ImageView ivFirstPlace;

    @NonNull
    public final ImageView ivSecondPlace;

    @NonNull
    public final ImageView ivThirdPlace;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvGames;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvFirstPlaceAmt;

    @NonNull
    public final TextView tvFirstPlaceName;

    @NonNull
    public final TextView tvKnowTheRulesLabel;

    @NonNull
    public final TextView tvOyeMoneyAmount;

    @NonNull
    public final TextView tvSecondPlaceAmt;

    @NonNull
    public final TextView tvSecondPlaceName;

    @NonNull
    public final TextView tvShareMsg;

    @NonNull
    public final TextView tvThirdPlaceAmt;

    @NonNull
    public final TextView tvThirdPlaceName;

    /**
     * Holds a nested binding that NoInternetBinding.bind built from the view with id
     * viewNoInternet, not that view itself; the field name differs from the id it comes from.
     */
    @NonNull
    public final NoInternetBinding noInternetView;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Takes one argument per id that bind checks, in bind's lookup order, and keeps only those
     * that have a field. The parameter order must match the single call in bind: there are long
     * runs of parameters with the same type, such as 14 consecutive TextViews and 5 consecutive
     * ImageViews, so a swapped pair would still compile but store the wrong view in a field.
     */
    private OyeGameBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarLayout, @NonNull ImageView bgFirstPlace,
            @NonNull ImageView bgSecondPlace, @NonNull ImageView bgThirdPlace,
            @NonNull Button btnRedeem, @NonNull Button btnShare, @NonNull CardView cardOyeMoney,
            @NonNull CardView cardShareExcitement, @NonNull ConstraintLayout clKnowTheRules,
            @NonNull ConstraintLayout clLayout, @NonNull ConstraintLayout clLeaderboard,
            @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView ivFirstPlace,
            @NonNull ImageView ivLeaderboardLogo, @NonNull ImageView ivOyeRickLogo,
            @NonNull ImageView ivSecondPlace, @NonNull ImageView ivThirdPlace,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView rvGames,
            @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
            @NonNull TextView tvAllGamesLabel, @NonNull TextView tvAllGamesLeaderboardLabel,
            @NonNull TextView tvFirstPlaceAmt, @NonNull TextView tvFirstPlaceName,
            @NonNull TextView tvKnowTheRulesLabel, @NonNull TextView tvLeaderboardLabel,
            @NonNull TextView tvOyeMoneyAmount, @NonNull TextView tvOyeMoneyLabel,
            @NonNull TextView tvSecondPlaceAmt, @NonNull TextView tvSecondPlaceName,
            @NonNull TextView tvShareMsg, @NonNull TextView tvThirdPlaceAmt,
            @NonNull TextView tvThirdPlaceName, @NonNull TextView tvView,
            @NonNull NoInternetBinding noInternetView, @NonNull ViewPager viewPager) {
        // No null checks are needed here, because bind breaks out before construction whenever any
        // lookup returns null.
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnRedeem = btnRedeem;
        this.btnShare = btnShare;
        this.cardOyeMoney = cardOyeMoney;
        this.cardShareExcitement = cardShareExcitement;
        this.clKnowTheRules = clKnowTheRules;
        this.clLayout = clLayout;
        this.clLeaderboard = clLeaderboard;
        this.collapsingToolbar = collapsingToolbar;
        this.ivFirstPlace = ivFirstPlace;
        this.ivSecondPlace = ivSecondPlace;
        this.ivThirdPlace = ivThirdPlace;
        this.progressBar = progressBar;
        this.rvGames = rvGames;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.tvFirstPlaceAmt = tvFirstPlaceAmt;
        this.tvFirstPlaceName = tvFirstPlaceName;
        this.tvKnowTheRulesLabel = tvKnowTheRulesLabel;
        this.tvOyeMoneyAmount = tvOyeMoneyAmount;
        this.tvSecondPlaceAmt = tvSecondPlaceAmt;
        this.tvSecondPlaceName = tvSecondPlaceName;
        this.tvShareMsg = tvShareMsg;
        this.tvThirdPlaceAmt = tvThirdPlaceAmt;
        this.tvThirdPlaceName = tvThirdPlaceName;
        this.noInternetView = noInternetView;
        this.viewPager = viewPager;
    }

    /**
     * Returns the CoordinatorLayout root; every public field refers to a view inside this root's
     * subtree, because bind found each one by searching under it.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attachment, so the root gets no LayoutParams from a parent
     * until it is added to one.
     */
    @NonNull
    public static OyeGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on
     * it.
     */
    @NonNull
    public static OyeGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the return value is the
        // layout's own root rather than parent, which is the view bind needs; a non-null parent
        // still supplies LayoutParams for that root.
        View root = inflater.inflate(R.layout.activity_oye_game, parent, false);
        if (attachToParent) {
            // Adding the root by hand after inflation gives the same view tree as attachToRoot
            // true, while root keeps pointing at the inflated layout.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds every required id, not only on views from inflate;
     * findViewById searches rootView and all its descendants, so nesting depth does not matter.
     * The first absent id in lookup order is the one reported: with both btnRedeem and tvShareMsg
     * missing, the exception names btnRedeem, because btnRedeem is checked first.
     */
    @NonNull
    public static OyeGameBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The success path returns from inside this labelled block, so the code after the block
        // runs only after a break. id is assigned before every break, which satisfies Java's
        // definite-assignment rule for its use after the block.
        missingId: {
            // Each step assigns id before its lookup, so a break always reports the id that was
            // just tried.
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            // bgFirstPlace, bgSecondPlace and bgThirdPlace must be present for bind to succeed,
            // even though none of them ends up in a field.
            id = R.id.bgFirstPlace;
            ImageView bgFirstPlace = rootView.findViewById(id);
            if (bgFirstPlace == null) {
                break missingId;
            }

            id = R.id.bgSecondPlace;
            ImageView bgSecondPlace = rootView.findViewById(id);
            if (bgSecondPlace == null) {
                break missingId;
            }

            id = R.id.bgThirdPlace;
            ImageView bgThirdPlace = rootView.findViewById(id);
            if (bgThirdPlace == null) {
                break missingId;
            }

            id = R.id.btnRedeem;
            Button btnRedeem = rootView.findViewById(id);
            if (btnRedeem == null) {
                break missingId;
            }

            id = R.id.btnShare;
            Button btnShare = rootView.findViewById(id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.cardOyeMoney;
            CardView cardOyeMoney = rootView.findViewById(id);
            if (cardOyeMoney == null) {
                break missingId;
            }

            id = R.id.cardShareExcitement;
            CardView cardShareExcitement = rootView.findViewById(id);
            if (cardShareExcitement == null) {
                break missingId;
            }

            id = R.id.clKnowTheRules;
            ConstraintLayout clKnowTheRules = rootView.findViewById(id);
            if (clKnowTheRules == null) {
                break missingId;
            }

            id = R.id.clLayout;
            ConstraintLayout clLayout = rootView.findViewById(id);
            if (clLayout == null) {
                break missingId;
            }

            id = R.id.clLeaderboard;
            ConstraintLayout clLeaderboard = rootView.findViewById(id);
            if (clLeaderboard == null) {
                break missingId;
            }

            id = R.id.collapsingToolbar;
            CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = R.id.ivFirstPlace;
            ImageView ivFirstPlace = rootView.findViewById(id);
            if (ivFirstPlace == null) {
                break missingId;
            }

            // ivLeaderboardLogo and ivOyeRickLogo are required in the same way: if either is
            // absent, bind throws, although no field holds them.
            id = R.id.ivLeaderboardLogo;
            ImageView ivLeaderboardLogo = rootView.findViewById(id);
            if (ivLeaderboardLogo == null) {
                break missingId;
            }

            id = R.id.ivOyeRickLogo;
            ImageView ivOyeRickLogo = rootView.findViewById(id);
            if (ivOyeRickLogo == null) {
                break missingId;
            }

            id = R.id.ivSecondPlace;
            ImageView ivSecondPlace = rootView.findViewById(id);
            if (ivSecondPlace == null) {
                break missingId;
            }

            id = R.id.ivThirdPlace;
            ImageView ivThirdPlace = rootView.findViewById(id);
            if (ivThirdPlace == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rvGames;
            RecyclerView rvGames = rootView.findViewById(id);
            if (rvGames == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // tvAllGamesLabel, tvAllGamesLeaderboardLabel, and further down tvLeaderboardLabel,
            // tvOyeMoneyLabel and tvView, are also required without being stored; removing any of
            // them from the layout makes bind throw.
            id = R.id.tvAllGamesLabel;
            TextView tvAllGamesLabel = rootView.findViewById(id);
            if (tvAllGamesLabel == null) {
                break missingId;
            }

            id = R.id.tvAllGamesLeaderboardLabel;
            TextView tvAllGamesLeaderboardLabel = rootView.findViewById(id);
            if (tvAllGamesLeaderboardLabel == null) {
                break missingId;
            }

            id = R.id.tvFirstPlaceAmt;
            TextView tvFirstPlaceAmt = rootView.findViewById(id);
            if (tvFirstPlaceAmt == null) {
                break missingId;
            }

            id = R.id.tvFirstPlaceName;
            TextView tvFirstPlaceName = rootView.findViewById(id);
            if (tvFirstPlaceName == null) {
                break missingId;
            }

            id = R.id.tvKnowTheRulesLabel;
            TextView tvKnowTheRulesLabel = rootView.findViewById(id);
            if (tvKnowTheRulesLabel == null) {
                break missingId;
            }

            id = R.id.tvLeaderboardLabel;
            TextView tvLeaderboardLabel = rootView.findViewById(id);
            if (tvLeaderboardLabel == null) {
                break missingId;
            }

            id = R.id.tvOyeMoneyAmount;
            TextView tvOyeMoneyAmount = rootView.findViewById(id);
            if (tvOyeMoneyAmount == null) {
                break missingId;
            }

            id = R.id.tvOyeMoneyLabel;
            TextView tvOyeMoneyLabel = rootView.findViewById(id);
            if (tvOyeMoneyLabel == null) {
                break missingId;
            }

            id = R.id.tvSecondPlaceAmt;
            TextView tvSecondPlaceAmt = rootView.findViewById(id);
            if (tvSecondPlaceAmt == null) {
                break missingId;
            }

            id = R.id.tvSecondPlaceName;
            TextView tvSecondPlaceName = rootView.findViewById(id);
            if (tvSecondPlaceName == null) {
                break missingId;
            }

            id = R.id.tvShareMsg;
            TextView tvShareMsg = rootView.findViewById(id);
            if (tvShareMsg == null) {
                break missingId;
            }

            id = R.id.tvThirdPlaceAmt;
            TextView tvThirdPlaceAmt = rootView.findViewById(id);
            if (tvThirdPlaceAmt == null) {
                break missingId;
            }

            id = R.id.tvThirdPlaceName;
            TextView tvThirdPlaceName = rootView.findViewById(id);
            if (tvThirdPlaceName == null) {
                break missingId;
            }

            id = R.id.tvView;
            TextView tvView = rootView.findViewById(id);
            if (tvView == null) {
                break missingId;
            }

            // Fetched as a plain View rather than a typed widget, because the next step passes it
            // to NoInternetBinding.bind instead of storing it directly.
            id = R.id.viewNoInternet;
            View viewNoInternet = rootView.findViewById(id);
            if (viewNoInternet == null) {
                break missingId;
            }
            // This runs before the viewPager check, so an exception thrown while binding the
            // included view would surface before a missing viewPager is reported.
            NoInternetBinding noInternetView = NoInternetBinding.bind(viewNoInternet);

            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast to CoordinatorLayout happens only after every lookup has passed. A root of
            // another type therefore throws ClassCastException only when no id is missing; a
            // missing id is always reported first.
            return new OyeGameBinding((CoordinatorLayout) rootView, appBarLayout, bgFirstPlace,
                    bgSecondPlace, bgThirdPlace, btnRedeem, btnShare, cardOyeMoney,
                    cardShareExcitement, clKnowTheRules, clLayout, clLeaderboard, collapsingToolbar,
                    ivFirstPlace, ivLeaderboardLogo, ivOyeRickLogo, ivSecondPlace, ivThirdPlace,
                    progressBar, rvGames, tabLayout, toolbar, tvAllGamesLabel,
                    tvAllGamesLeaderboardLabel, tvFirstPlaceAmt, tvFirstPlaceName,
                    tvKnowTheRulesLabel, tvLeaderboardLabel, tvOyeMoneyAmount, tvOyeMoneyLabel,
                    tvSecondPlaceAmt, tvSecondPlaceName, tvShareMsg, tvThirdPlaceAmt,
                    tvThirdPlaceName, tvView, noInternetView, viewPager);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the view rather than showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller either gets a binding with every field
        // set or gets no binding at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
