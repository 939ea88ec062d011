package app.browser.core;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;

/** Test helper: starts the app the way Android does, through the manifest's launcher intent. */
public final class Launch {

    public static BrowserActivity start(boolean useX5, boolean showUrlBar) {
        AppConfig.siteUrl = "https://www.example.com/";
        AppConfig.useX5 = useX5;
        AppConfig.showUrlBar = showUrlBar;
        AppConfig.themeColor = "";
        AppConfig.pageScript = "";
        AppConfig.inAppUrls = "";
        AppConfig.overlayLocked = false;
        AppConfig.customViewDisabled = false;
        AppConfig.portraitOrientation = "true";
        AppConfig.fullscreen = false;
        AppConfig.showPlayPopup = false;
        BrowserApp.enabled = false;
        BrowserApp.initialized = false;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("webshell.app");
        return Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
    }

    /** The android WebView that shows the page: the system one, or the one X5 falls back to. */
    public static WebView page(BrowserActivity activity) {
        return AppConfig.useX5 ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }
}
