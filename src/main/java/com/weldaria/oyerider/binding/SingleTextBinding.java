/*
 * Binds a layout whose root is a LinearLayout containing one TextView with id textView, exposed as
 * the text field. bind throws a NullPointerException naming textView when it is absent.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldaria.oyerider.R;

public final class SingleTextBinding {
  @NonNull
  public final TextView text;

  /**
   * The root is received but not stored, so this binding has no getRoot and callers keep their own
   * reference to it.
   */
  private SingleTextBinding(@NonNull LinearLayout rootView, @NonNull TextView text) {
    this.text = text;
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast still runs, so a root that is not a LinearLayout fails with ClassCastException
      // even though the root is not stored.
      return new SingleTextBinding((LinearLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
