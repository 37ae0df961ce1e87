/*
 * Binds the rating form, rooted at a ConstraintLayout, to typed references. Only bind is provided,
 * so the caller must already have inflated the view. bind requires five ids in a fixed order and
 * keeps all five as fields, under names that differ from their ids.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;
import com.weldaria.oyerider.R;

public final class RatingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field-to-id mapping: submitButton is R.id.btnSubmitRating, ratingChips is
   * R.id.cgRatingRemarks, feedbackInput is R.id.etFeedback, progressBar is R.id.progressBar, and
   * label is R.id.tvWhatWentWrong.
   */
  @NonNull
  public final Button submitButton;

  @NonNull
  public final ChipGroup ratingChips;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView label;

  private RatingBinding(@NonNull ConstraintLayout rootView, @NonNull Button submitButton,
      @NonNull ChipGroup ratingChips, @NonNull EditText feedbackInput,
      @NonNull ProgressBar progressBar, @NonNull TextView label) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.ratingChips = ratingChips;
    this.feedbackInput = feedbackInput;
    this.progressBar = progressBar;
    this.label = label;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // A missing one is named through getResourceName.
    missingId: {
      id = R.id.btnSubmitRating;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.cgRatingRemarks;
      ChipGroup ratingChips = rootView.findViewById(id);
      if (ratingChips == null) {
        break missingId;
      }

      id = R.id.etFeedback;
      EditText feedbackInput = rootView.findViewById(id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Here R.id.progressBar is read as a plain ProgressBar, while PaymentsBinding reads the same
      // id as a ContentLoadingProgressBar. Each assignment only has to match the view in its own
      // layout.
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvWhatWentWrong;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens after all five lookups, so a root of the wrong type
      // throws ClassCastException, not the missing-view error.
      return new RatingBinding((ConstraintLayout) rootView, submitButton, ratingChips, feedbackInput,
          progressBar, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
