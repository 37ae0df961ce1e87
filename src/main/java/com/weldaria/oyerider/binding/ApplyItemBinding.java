/*
 * Wraps an already inflated list-item view and resolves its child views by id into final fields,
 * so callers reach the apply button and the two text views without repeated lookups. The
 * constructor is private, so bind is the only way in: it checks each id in turn and either builds
 * the binding or throws, naming the first id it could not find.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class ApplyItemBinding {
  @NonNull
  public final Button applyButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nameText;

  private ApplyItemBinding(@NonNull ConstraintLayout rootView, @NonNull Button applyButton,
      @NonNull TextView descriptionText, @NonNull TextView nameText,
      @NonNull View separatorView) {
    this.applyButton = applyButton;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
  }

  @NonNull
  public static ApplyItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The block is left by break as soon as one lookup returns null. Only a full chain reaches the
    // return, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.btnApply;
      Button btnApply = rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View viewSeperator = rootView.findViewById(id);
      if (viewSeperator == null) {
        break missingId;
      }

      // The cast runs only after every id is found. It throws ClassCastException if rootView is
      // not a ConstraintLayout.
      return new ApplyItemBinding((ConstraintLayout) rootView, btnApply, tvDescription, tvName,
          viewSeperator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
