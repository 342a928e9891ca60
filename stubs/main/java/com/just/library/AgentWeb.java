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

    /**
     * Starts the chain: with(activity) . setAgentWebParent(parent, params) . useDefaultIndicator()
     * . setIndicatorColor(color) . createAgentWeb() . ready() . go(url).
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The web page's lifecycle calls, made from the activity's own. */
    public LifeCycle getWebLifeCycle() {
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
        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /** The default progress indicator: nothing to set on a plain web view. */
        public Builder useDefaultIndicator() {
            return this;
        }

        /** The progress indicator's colour: this stand-in shows no indicator. */
        public Builder setIndicatorColor(int indicatorColor) {
            return this;
        }

        /** Creation step: nothing to set on a plain web view. */
        public Builder createAgentWeb() {
            return this;
        }

        /** Ready step: nothing to set on a plain web view. */
        public Builder ready() {
            return this;
        }

        /** Adds the web view to the parent and loads the URL in it. */
        public AgentWeb go(String url) {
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
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        /** The web view leaves its parent and is freed. */
        public void onDestroy() {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) parent.removeView(webView);
            webView.destroy();
        }
    }
}
