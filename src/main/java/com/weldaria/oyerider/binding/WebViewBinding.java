/*
 * Binds a web-view screen under a RelativeLayout root: a progress bar, a toolbar wrapped in its
 * own ToolbarBinding, and the WebView. inflate creates the layout and calls bind. bind finds the
 * three children in order and throws, naming the first missing one.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldaria.oyerider.R;

public final class WebViewBinding {

    private final RelativeLayout rootView;

    public final ProgressBar progressBar;

    /**
     * Nested binding built from the included toolbar view instead of the raw view itself.
     */
    public final ToolbarBinding toolbarBinding;

    public final WebView webview;

    private WebViewBinding(RelativeLayout rootView, ProgressBar progressBar, ToolbarBinding toolbarBinding, WebView webView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.toolbarBinding = toolbarBinding;
        this.webview = webView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Fetched as a plain View because it is handed to ToolbarBinding.bind instead of being
            // stored directly.
            View toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            // Runs only after the toolbar view is found and before the webview lookup, so it is
            // called even when the webview later turns out to be missing.
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

            id = R.id.webview;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            return new WebViewBinding((RelativeLayout) rootView, progressBar, toolbarBinding, webView);
        }
        // id holds the first lookup that failed; getResourceName gives its package:id/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
