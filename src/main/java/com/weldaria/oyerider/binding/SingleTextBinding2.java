/*
 * Wraps a view that is itself a TextView; bind rejects null with a NullPointerException naming
 * rootView, and a non-TextView fails the cast.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import java.util.Objects;

public final class SingleTextBinding2 {
  public final TextView text;

  private SingleTextBinding2(TextView rootView, TextView text) {
    this.text = text;
  }

  public static SingleTextBinding2 bind(View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    TextView text = (TextView) rootView;

    return new SingleTextBinding2((TextView) rootView, text);
  }
}
