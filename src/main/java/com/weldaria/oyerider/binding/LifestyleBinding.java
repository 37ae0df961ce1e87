/*
 * Binds the lifestyle screen layout, which holds a web view, a progress bar and an included layout
 * that gets its own nested binding. inflate builds the tree from activity_lifestyle and passes the
 * root to bind. bind finds each id in turn, wraps the include with NoInternetBinding.bind and then
 * calls the private constructor. The first missing id raises a NullPointerException naming it.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class LifestyleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the view with id layoutNoInternet, built inside bind before the remaining
   * lookups.
   */
  @NonNull
  public final NoInternetBinding layoutNoInternet;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webview;

  private LifestyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoInternetBinding noInternetBinding, @NonNull ProgressBar progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.layoutNoInternet = noInternetBinding;
    this.progressBar = progressBar;
    this.webview = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LifestyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LifestyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent only shapes the layout params; attaching, if asked for,
    // happens next and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_lifestyle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LifestyleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.layoutNoInternet;
      // The include root is looked up as a plain View, because only the nested binding reads its
      // children.
      View layoutNoInternet = rootView.findViewById(id);
      if (layoutNoInternet == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here before progressBar and webview are
      // checked.
      NoInternetBinding binding_noInternetBinding = NoInternetBinding.bind(layoutNoInternet);

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout. The arguments follow the constructor's
      // order: include binding, progress bar, then web view.
      return new LifestyleBinding((ConstraintLayout) rootView, binding_noInternetBinding,
          progressBar, webview);
    }
    // For example, if only webview is absent, both earlier lookups succeed and the message ends in
    // a name of the form package:id/webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
