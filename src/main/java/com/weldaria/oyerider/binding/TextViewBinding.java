/*
 * Wraps a view that is itself a TextView, with no child lookups.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

public final class TextViewBinding {
  public final TextView textView;

  private TextViewBinding(TextView rootView, TextView textView) {
    this.textView = textView;
  }

  public static TextViewBinding bind(View rootView) {
    // The check is explicit because casting null succeeds in Java and would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textView = (TextView) rootView;

    return new TextViewBinding((TextView) rootView, textView);
  }
}
