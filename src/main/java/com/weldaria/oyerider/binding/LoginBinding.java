/*
 * Binds the login screen layout. inflate builds activity_login and passes its root to bind, which
 * looks up six views in a fixed order. Callers reach the submit button, back image,
 * PrefixEditText, progress bar and TextInputLayout through public final fields, and the
 * ConstraintLayout root through getRoot. A missing view stops bind with a NullPointerException
 * naming the first absent ID. A root of another type fails the final cast.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.weldaria.oyerider.R;
import com.weldaria.oyerider.utils.PrefixEditText;

public final class LoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton submitButton;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final PrefixEditText prefixEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout mobileInputLayout;

  private LoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton submitButton, @NonNull ImageView backImage,
      @NonNull PrefixEditText prefixEditText, @NonNull ProgressBar progressBar,
      @NonNull TextInputLayout mobileInputLayout, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.backImage = backImage;
    this.prefixEditText = prefixEditText;
    this.progressBar = progressBar;
    this.mobileInputLayout = mobileInputLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnSubmit;
      FloatingActionButton submitButton = rootView.findViewById(R.id.btnSubmit);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backImage = rootView.findViewById(R.id.ivBack);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.prefixEditText;
      // findViewById is generic, so this assignment casts to PrefixEditText. A different widget
      // class under this ID throws ClassCastException rather than the missing-view error.
      PrefixEditText prefixEditText = rootView.findViewById(R.id.prefixEditText);
      if (prefixEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.til_login;
      TextInputLayout mobileInputLayout = rootView.findViewById(R.id.til_login);
      if (mobileInputLayout == null) {
        break missingId;
      }

      // This label is required like the rest: if it is absent, bind throws even though the other
      // five views were found.
      id = R.id.tvEnterYourMobLabel;
      TextView labelText = rootView.findViewById(R.id.tvEnterYourMobLabel);
      if (labelText == null) {
        break missingId;
      }

      return new LoginBinding((ConstraintLayout) rootView, submitButton, backImage, prefixEditText,
          progressBar, mobileInputLayout, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Single-argument form with no parent, so the root's layout_ attributes get no parent
   * LayoutParams and the root is not attached anywhere.
   */
  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, and parent only supplies
    // LayoutParams. The explicit addView below then attaches it at most once. Calling with
    // attachToParent true and a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
