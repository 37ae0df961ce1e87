/*
 * Finds the four child views of an item layout whose root is a ConstraintLayout, and exposes the
 * button and the two text views as public final fields. The constructor is private, so bind is the
 * only way to get an instance. There is no inflate method, so the caller inflates the layout and
 * passes its root in.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class ApplyItemBinding2 {
  @NonNull
  public final Button applyButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nameText;

  private ApplyItemBinding2(@NonNull ConstraintLayout rootView, @NonNull Button applyButton,
      @NonNull TextView descriptionText, @NonNull TextView nameText,
      @NonNull View separatorView) {
    this.applyButton = applyButton;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
  }

  @NonNull
  public static ApplyItemBinding2 bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labeled block leaves it holding the ID
    // that came back null. The first missing view in lookup order is the one reported.
    missingId: {
      id = R.id.btnApply;
      Button applyButton = rootView.findViewById(R.id.btnApply);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView descriptionText = rootView.findViewById(R.id.tvDescription);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView nameText = rootView.findViewById(R.id.tvName);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View separatorView = rootView.findViewById(R.id.viewSeperator);
      if (separatorView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups pass, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ApplyItemBinding2((ConstraintLayout) rootView, applyButton, descriptionText,
          nameText, separatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
