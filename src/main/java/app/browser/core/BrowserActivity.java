/*
 * Hosts the wrapped site in one of two web views chosen by AppConfig.useX5 at creation and hides
 * the other. Every later navigation, back/forward and URL-bar action checks the flag again to
 * reach that same view. Listener and client objects built in onCreate receive this activity and
 * call back into its public methods and fields. File choosing works through the three public
 * callback fields: once one is set and a picker is started, onActivityResult hands the chosen Uri
 * to whichever callbacks are pending and clears them.
 */
package app.browser.core;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;

import app.dialog.BrowserWebClient;
import app.dialog.ClickActionListener;
import app.dialog.DownloadStartListener;
import app.dialog.FileChooserChromeClient;
import app.dialog.SystemWebClient;
import app.dialog.UrlInputKeyListener;
import app.holder.TaggedHolder;
import app.web.SystemWebController;
import app.web.X5WebController;
import browser.app.core.widget.SystemWebViewHost;
import browser.app.core.widget.X5WebViewHost;

import config.AppConfig;

import java.net.URISyntaxException;

import ui.ThemeColors;

import webshell.app.R;

public final class BrowserActivity extends Activity {
    /**
     * Holds this same instance, set first thing in onCreate.
     */
    public BrowserActivity activity;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public X5WebViewHost x5WebView;
    public SystemWebViewHost systemWebView;
    public View lawOverlay;
    public EditText searchText;
    public PopupWindow videoPopup;
    /**
     * Pending file-chooser callbacks, one per callback type: the platform WebView's Uri[]
     * callback, the Tencent Uri[] callback and the Tencent single-Uri callback. Each is null when
     * nothing is waiting.
     */
    public android.webkit.ValueCallback<Uri[]> legacyFilePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    public ValueCallback<Uri> filePathCallback;

    /**
     * setContentView must run before any findViewById call, otherwise each lookup returns null.
     * The controller instances are not stored, so only what their constructors do with the view
     * and progress bar matters.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_browser);
        setFullscreen(AppConfig.fullscreen);
        // Landscape only when the setting is exactly "false"; any other text, including "False",
        // gives portrait.
        setRequestedOrientation(AppConfig.portraitOrientation.equals("false")
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
        // malformed non-empty themeColor stops onCreate here.
        if (!"".equals(AppConfig.themeColor)) {
            ThemeColors.applyColor(this, Color.parseColor(AppConfig.themeColor));
        }
        x5WebView = findViewById(R.id.x5_web_view);
        systemWebView = findViewById(R.id.system_web_view);
        lawOverlay = findViewById(R.id.law_overlay);
        searchText = findViewById(R.id.search_text);
        TextView popupText = new TextView(this);
        popupText.setText(R.string.video_popup);
        videoPopup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (AppConfig.useX5) {
            new X5WebController(this, x5WebView, progressBar, this);
            x5WebView.setDownloadListener(new TaggedHolder(this));
            systemWebView.setVisibility(View.GONE);
            // The custom clients are installed only when the URL bar is hidden. With the bar
            // shown, this method sets no client of its own, and the system path never sets a
            // chrome client here.
            if (!AppConfig.showUrlBar) {
                x5WebView.setWebViewClient(new BrowserWebClient(0, this));
                x5WebView.setWebChromeClient(new FileChooserChromeClient(this));
            }
        } else {
            new SystemWebController(this, systemWebView, progressBar, this);
            systemWebView.setDownloadListener(new DownloadStartListener(this));
            x5WebView.setVisibility(View.GONE);
            if (!AppConfig.showUrlBar) {
                systemWebView.setWebViewClient(new SystemWebClient(0, this));
            }
        }
        if (!AppConfig.showUrlBar) {
            searchText.setVisibility(View.GONE);
        }
        searchText.setOnKeyListener(new UrlInputKeyListener(this));
        findViewById(R.id.agree).setOnClickListener(new ClickActionListener(this, true, 0));
        findViewById(R.id.close).setOnClickListener(new ClickActionListener(this, false, 1));
        // Both buttons pick the target view on each click from AppConfig.useX5, matching the
        // choice made above as long as the flag is unchanged.
        findViewById(R.id.back).setOnClickListener(v -> {
            if (AppConfig.useX5) {
                x5WebView.goBack();
            } else {
                systemWebView.goBack();
            }
        });
        findViewById(R.id.forward).setOnClickListener(v -> {
            if (AppConfig.useX5) {
                x5WebView.goForward();
            } else {
                systemWebView.goForward();
            }
        });
    }

    public final void showWebsite() {
        loadUrl(AppConfig.siteUrl);
    }

    public final void loadUrl(String text) {
        String url = text.trim();
        if (url.isEmpty()) {
            return;
        }
        if (!url.contains("://")) {
            url = "https://" + url;
        }
        if (AppConfig.useX5) {
            x5WebView.loadUrl(url);
        } else {
            systemWebView.loadUrl(url);
        }
    }

    public final void showSearchUrl(String url) {
        searchText.setText(url);
    }

    /**
     * Enables the back and forward buttons from the active view's history at the moment of the
     * call.
     */
    public final void updateNavigationButtons() {
        boolean back = AppConfig.useX5 ? x5WebView.canGoBack() : systemWebView.canGoBack();
        boolean forward = AppConfig.useX5 ? x5WebView.canGoForward() : systemWebView.canGoForward();
        findViewById(R.id.back).setEnabled(back);
        findViewById(R.id.forward).setEnabled(forward);
    }

    public final void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Opens a picker for any openable file type with request code 1; the result comes back through
     * onActivityResult.
     */
    public final void showDownloadOptions() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    /**
     * The request code is not checked, so any result delivered here resolves every pending file
     * callback.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an Intent without data yields null, and each pending callback
        // receives that null.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri[] uris = uri == null ? null : new Uri[]{uri};
        // Each callback is cleared right after use so it receives at most one value; a second
        // result finds nothing pending.
        if (legacyFilePathCallback != null) {
            legacyFilePathCallback.onReceiveValue(uris);
            legacyFilePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(uris);
            filePathCallbacks = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    /**
     * From Android Q on, this returns true without asking the system; below Q it reports whether
     * WRITE_EXTERNAL_STORAGE is granted.
     */
    public final boolean checkStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCustomScheme(BrowserActivity activity, String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * Unlike openIntentUrl, no exception is caught here, so an ActivityNotFoundException from
     * startActivity reaches the caller.
     */
    public static void openExternalBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Parses an intent-scheme URI into the Intent it describes. A malformed URI, or one that no
     * app can handle, is ignored silently.
     */
    public static void openIntentUrl(BrowserActivity activity, String url) {
        try {
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // no app handles this link
        }
    }
}
