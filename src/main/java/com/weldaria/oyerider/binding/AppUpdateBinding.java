/*
 * Binds the app-update screen's layout to typed view references. Both inflate overloads load
 * R.layout.activity_app_update and pass the root to bind, which looks up five required ids in a
 * fixed order and builds the binding through the private constructor. Callers can also call bind
 * directly on a view that is already inflated. Only the update button, the "no thanks" text and
 * the header, wrapped in ToolbarBinding, are kept as fields. The description and label views must
 * be present for bind to succeed, but no field gives access to them.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class AppUpdateBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button updateNowButton;

  @NonNull
  public final ToolbarBinding header;

  @NonNull
  public final TextView noThanks;

  private AppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull Button updateNowButton,
      @NonNull ToolbarBinding header, @NonNull TextView appUpdateDesc,
      @NonNull TextView appUpdateLabel, @NonNull TextView noThanks) {
    this.rootView = rootView;
    this.updateNowButton = updateNowButton;
    this.header = header;
    this.noThanks = noThanks;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and the addView
    // call below does any attaching. If attachToParent is true and parent is null, addView throws
    // a NullPointerException.
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Ids are checked in this order. The first id that is not found is left in id and ends up in
      // the error message.
      id = R.id.btnUpdateNow;
      Button updateNowButton = rootView.findViewById(id);
      if (updateNowButton == null) {
        break missingId;
      }

      // This is the same id PaymentsBinding uses for its header. The view is found as a plain
      // View and wrapped in ToolbarBinding.
      id = R.id.toolbar;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      ToolbarBinding header_binding = ToolbarBinding.bind(header);

      id = R.id.tvAppUpdateDesc;
      TextView appUpdateDesc = rootView.findViewById(id);
      if (appUpdateDesc == null) {
        break missingId;
      }

      id = R.id.tvAppUpdateLabel;
      TextView appUpdateLabel = rootView.findViewById(id);
      if (appUpdateLabel == null) {
        break missingId;
      }

      id = R.id.tvNoThanks;
      TextView noThanks = rootView.findViewById(id);
      if (noThanks == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds. A root of another
      // type therefore throws ClassCastException, not the missing-view error.
      return new AppUpdateBinding((ConstraintLayout) rootView, updateNowButton, header_binding,
          appUpdateDesc, appUpdateLabel, noThanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
