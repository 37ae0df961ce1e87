/*
 * Binds the pass screen, whose ConstraintLayout root holds an extended floating action button and
 * a nested layout under layoutPass. bind finds the nested view and hands it to
 * RefreshListBinding.bind, so the nested layout must satisfy that binding's own checks. inflate
 * builds activity_my_pass and then runs bind on the root.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.weldaria.oyerider.R;

public final class MyPassBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton fabBuyPass;

  @NonNull
  public final RefreshListBinding layoutPass;

  private MyPassBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton buyPassButton,
      @NonNull RefreshListBinding passLayout) {
    this.rootView = rootView;
    this.fabBuyPass = buyPassButton;
    this.layoutPass = passLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyPassBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fabBuyPass;
      ExtendedFloatingActionButton buyPassButton = rootView.findViewById(R.id.fabBuyPass);
      if (buyPassButton == null) {
        break missingId;
      }

      id = R.id.layoutPass;
      // Looked up as a plain View because it is not stored directly. Its children are bound by
      // RefreshListBinding on the next step.
      View passLayout = rootView.findViewById(R.id.layoutPass);
      if (passLayout == null) {
        break missingId;
      }
      // This runs outside the missing-view check. Any failure inside RefreshListBinding.bind
      // propagates from it, not from the throw at the end of this method.
      RefreshListBinding binding_passLayout = RefreshListBinding.bind(passLayout);

      // The root cast happens after the nested binding is built, so a wrong root type throws
      // ClassCastException only after both lookups and the nested bind succeed.
      return new MyPassBinding((ConstraintLayout) rootView, buyPassButton, binding_passLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MyPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyPassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, then attaches through addView only when asked. A null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_my_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
