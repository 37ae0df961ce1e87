/*
 * Binds the views of activity_play_game: a progress bar, a WebView and two included sub-layouts,
 * each wrapped in its own binding. inflate creates the tree and passes its root to bind. bind
 * requires all four ids and throws, naming the first one missing.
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

public final class PlayGameBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ToolbarBinding noInternetBinding;

  @NonNull
  public final NoInternetBinding viewNoInternet;

  @NonNull
  public final WebView webview;

  private PlayGameBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull ToolbarBinding noInternetBinding, @NonNull NoInternetBinding viewNoInternet,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.noInternetBinding = noInternetBinding;
    this.viewNoInternet = viewNoInternet;
    this.webview = webview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root and not parent. attachToParent
    // true requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_play_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayGameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.no_internet_binding;
      View noInternetBinding = rootView.findViewById(id);
      if (noInternetBinding == null) {
        break missingId;
      }
      // ToolbarBinding.bind casts the view it receives to Toolbar, so the view with id
      // no_internet_binding must be a Toolbar or a ClassCastException is thrown here.
      ToolbarBinding binding_noInternetBinding = ToolbarBinding.bind(noInternetBinding);

      id = R.id.viewNoInternet;
      View viewNoInternet = rootView.findViewById(id);
      if (viewNoInternet == null) {
        break missingId;
      }
      NoInternetBinding binding_viewNoInternet = NoInternetBinding.bind(viewNoInternet);

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast runs only after all four lookups succeed.
      return new PlayGameBinding((ConstraintLayout) rootView, progressBar,
          binding_noInternetBinding, binding_viewNoInternet, webview);
    }
    // For example, a layout without the webview id fails after three successful lookups, with a
    // message ending in id/webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
