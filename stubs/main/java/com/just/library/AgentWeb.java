// Stand-in for AgentWeb (com.just.library, a WebView wrapper), not served by any registry here.
package com.just.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A plain WebView put into the given parent, loading the given URL. */
public final class AgentWeb {

    private final WebView webView;
    private final LifeCycle lifeCycle = new LifeCycle();

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    /** Starts the chain: a(parent, params) . a() . a(indicatorColor) . a() . a() . a(url). */
    public static Builder a(Activity activity) {
        return new Builder(activity);
    }

    /** The web page's lifecycle calls, made from the activity's own. */
    public LifeCycle c() {
        return lifeCycle;
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** The parent the web view is added to, filling it with these params. */
        public Builder a(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /** Indicator, creation and ready steps: nothing to set on a plain web view. */
        public Builder a() {
            return this;
        }

        /** The progress indicator's colour: this stand-in shows no indicator. */
        public Builder a(int indicatorColor) {
            return this;
        }

        /** Adds the web view to the parent and loads the URL in it. */
        public AgentWeb a(String url) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Links open in this web view, not in a browser.
            webView.setWebViewClient(new WebViewClient());
            parent.addView(webView, params);
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }

    public final class LifeCycle {
        /** Resume. */
        public void a() {
            webView.onResume();
            webView.resumeTimers();
        }

        /** Pause. */
        public void b() {
            webView.onPause();
            webView.pauseTimers();
        }

        /** Destroy: the web view leaves its parent and is freed. */
        public void c() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.destroy();
        }
    }
}
