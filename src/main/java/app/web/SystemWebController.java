/*
 * Configures an Android system WebView and its progress bar for the browser activity, and animates
 * that bar. The constructor links a SystemWebClient, a BrowserChromeClient and a JsBridge to this
 * controller. It then restores the saved text zoom into the shared TextZoomConfig and
 * AppConfig.prefs statics, applies fixed WebSettings, and attaches the two clients last. The
 * public fields stay mutable so the collaborators that receive this controller can reach them.
 * animateProgress swaps any running progress animation for a new one.
 */
package app.web;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.dialog.SystemWebClient;

import app.browser.core.BrowserActivity;
import app.browser.core.BrowserApp;
import browser.app.core.StringCipher;
import browser.app.core.widget.SystemWebViewHost;

import zoom.TextZoomConfig;

import config.AppConfig;

public final class SystemWebController {
    public final SystemWebViewHost webView;
    public final ProgressBar progressBar;
    public WebSettings webSettings;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final Context context;
    public final BrowserActivity host;
    /**
     * Progress value kept on the controller for its clients; it starts at 0, which matches the
     * empty bar set up in the constructor.
     */
    public int progress = 0;
    /**
     * Null before the first animateProgress call, then replaced on every call.
     */
    public ValueAnimator progressAnimator;
    public View videoLoadingView;

    @SuppressLint({"MissingPermission", "SetJavaScriptEnabled"})
    public SystemWebController(BrowserActivity activity, SystemWebViewHost webViewHost, ProgressBar progressBar, BrowserActivity context) {
        // Both clients receive this controller before any final field below is assigned, so they
        // must not read its fields while they are being constructed.
        SystemWebClient webClient = new SystemWebClient(1, this);
        BrowserChromeClient chromeClient = new BrowserChromeClient(this);
        this.host = activity;
        this.webView = webViewHost;
        this.progressBar = progressBar;
        this.context = context;
        webSettings = this.webView.getSettings();
        webView.addJavascriptInterface(new JsBridge(this), StringCipher.decode(""));
        webSettings.setBlockNetworkImage(false);
        // BrowserApp.appContext must already be set; otherwise construction stops with
        // IllegalStateException before the zoom and the remaining settings are applied.
        Context applicationContext = BrowserApp.appContext;
        if (applicationContext == null) {
            throw new IllegalStateException();
        }
        // The zoom held in memory is only the fallback for getInt, so a stored value always wins
        // over it.
        int storedZoom = TextZoomConfig.textZoom;
        // The preferences object is created lazily here and then reused by later callers through
        // AppConfig.prefs.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = applicationContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        TextZoomConfig.textZoom = AppConfig.prefs.getInt("", storedZoom);
        // A zoom below 50 percent counts as invalid: it is reset to 100 and written back with
        // commit, which writes synchronously. Example: a stored 30 becomes 100 and is saved; a
        // stored 120 is kept unchanged.
        if (TextZoomConfig.textZoom < 50) {
            TextZoomConfig.textZoom = 100;
            Context applicationContext2 = BrowserApp.appContext;
            if (applicationContext2 == null) {
                throw new IllegalStateException();
            }
            int resetZoom = TextZoomConfig.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = applicationContext2.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("", resetZoom).commit();
        }
        webSettings.setTextZoom(TextZoomConfig.textZoom);
        WebSettings settings = this.webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        // A blank configured user agent leaves the WebView's default user agent in place.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        this.webView.getContext().getApplicationContext().getDir(StringCipher.decode(""), Context.MODE_MULTI_PROCESS).getPath();
        settings.setDatabasePath(this.webView.getContext().getDir(StringCipher.decode(""), Context.MODE_MULTI_PROCESS).getPath());

        // Pages loaded over HTTPS never load plain HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        this.webView.setEnabled(true);
        this.webView.requestFocus();
        this.webView.requestFocus(View.FOCUS_DOWN);
        this.webView.requestFocusFromTouch();
        // The bar uses the same 0 to 100 scale as WebView progress, and it starts empty with no
        // secondary progress.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);

        this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        this.progressBar.setPadding(-5, 0, -5, 0);

        this.progressBar.setSecondaryProgress(0);
        this.webView.setWebViewClient(webClient);
        this.webView.setWebChromeClient(chromeClient);


    }


    /**
     * Animates the progress value from `from` to `to` over `duration` milliseconds on a
     * decelerating curve. A call made while an earlier animation is still running cancels that one
     * first, so only the newest animator stays active.
     */
    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Update listeners are removed before cancel so the old animator stops emitting
            // values. Its lifecycle listener stays attached and still receives the cancel and end
            // callbacks.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(from, to);
        // Variant 0 is passed to the shared listener classes along with this controller;
        // X5WebController passes 1 to the same classes.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));

        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }


  
}
