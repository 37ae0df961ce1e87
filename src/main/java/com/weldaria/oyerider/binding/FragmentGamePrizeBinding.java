/*
 * Gives typed access to the nine required views of the game prize layout: the tournament date
 * strip, the horn and rules text, the prize list, and the loading and empty-state views. Either
 * inflate overload creates the layout and passes its root to bind, and bind alone serves a root
 * inflated elsewhere. bind checks every id before building the holder. So a holder never has a
 * null field, and a layout missing any of these ids fails at bind time rather than on first use.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

/**
 * Typed references for fragment_game_prize, which both the prize list and the daily ranks of a
 * game use.
 */
public final class FragmentGamePrizeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTournamentDate;

  @NonNull
  public final ImageView ivGameHorn;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvPrize;

  @NonNull
  public final TextView tvGameRules;

  @NonNull
  public final TextView tvNoDataMsg;

  @NonNull
  public final TextView tvTournamentDate;

  @NonNull
  public final TextView tvTryAgain;

  private FragmentGamePrizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTournamentDate, @NonNull ImageView ivGameHorn,
      @NonNull ImageView ivNoData, @NonNull ProgressBar progressBar, @NonNull RecyclerView rvPrize,
      @NonNull TextView tvGameRules, @NonNull TextView tvNoDataMsg,
      @NonNull TextView tvTournamentDate, @NonNull TextView tvTryAgain) {
    this.rootView = rootView;
    this.clTournamentDate = clTournamentDate;
    this.ivGameHorn = ivGameHorn;
    this.ivNoData = ivNoData;
    this.progressBar = progressBar;
    this.rvPrize = rvPrize;
    this.tvGameRules = tvGameRules;
    this.tvNoDataMsg = tvNoDataMsg;
    this.tvTournamentDate = tvTournamentDate;
    this.tvTryAgain = tvTryAgain;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamePrizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamePrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false lets the parent supply layout params for the
    // root, while the attaching itself is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_game_prize, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamePrizeBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order; the first absent one breaks out with its id still in id,
    // and later ones are never looked up.
    missingId: {
      id = R.id.clTournamentDate;
      ConstraintLayout clTournamentDate = rootView.findViewById(id);
      if (clTournamentDate == null) {
        break missingId;
      }

      id = R.id.ivGameHorn;
      ImageView ivGameHorn = rootView.findViewById(id);
      if (ivGameHorn == null) {
        break missingId;
      }

      id = R.id.ivNoData;
      ImageView ivNoData = rootView.findViewById(id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvPrize;
      RecyclerView rvPrize = rootView.findViewById(id);
      if (rvPrize == null) {
        break missingId;
      }

      id = R.id.tvGameRules;
      TextView tvGameRules = rootView.findViewById(id);
      if (tvGameRules == null) {
        break missingId;
      }

      id = R.id.tvNoDataMsg;
      TextView tvNoDataMsg = rootView.findViewById(id);
      if (tvNoDataMsg == null) {
        break missingId;
      }

      id = R.id.tvTournamentDate;
      TextView tvTournamentDate = rootView.findViewById(id);
      if (tvTournamentDate == null) {
        break missingId;
      }

      id = R.id.tvTryAgain;
      TextView tvTryAgain = rootView.findViewById(id);
      if (tvTryAgain == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root must itself be a ConstraintLayout
      // or this cast throws.
      return new FragmentGamePrizeBinding((ConstraintLayout) rootView, clTournamentDate, ivGameHorn,
          ivNoData, progressBar, rvPrize, tvGameRules, tvNoDataMsg, tvTournamentDate, tvTryAgain);
    }
    // The message carries the failing id's resource name, for example the name of rvPrize when the
    // list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
