/*
 * Routes the page and navigation callbacks of a com.tencent.smtt WebView to one of two owners,
 * chosen by the mode given at construction: mode 0 drives the main BrowserActivity, and any other
 * mode drives an X5WebController. In mode 0, a finished page can set the theme color from a pixel
 * of the rendered page, posts a delayed message to the activity's handler, refreshes the
 * navigation buttons and runs the configured and built-in JavaScript. For a controller,
 * shouldOverrideUrlLoading resets and starts the controller's progress bar, and onPageFinished
 * hides it again and shows the web view. The target is cast inside each callback, so its runtime
 * type must match the mode or a ClassCastException follows.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.core.BrowserActivity;
import browser.app.core.StringCipher;

import app.web.X5WebController;
import config.AppConfig;

import ui.ThemeColors;

// mode 0: target is a BrowserActivity; any other mode: target is an X5WebController
public final class BrowserWebClient extends WebViewClient {

    /**
     * Owner of the callbacks: a BrowserActivity when mode is 0, otherwise an X5WebController; it
     * is cast on each use, never checked.
     */
    public final Object target;
    /**
     * Only 0 and 1 get their own branches in most callbacks; in those, any other value falls back
     * to the library default, while onPageFinished and the String shouldOverrideUrlLoading treat
     * every non-zero mode like 1.
     */
    public final int mode;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 0:
                // The main browser keeps the library's default resource loading.
                return super.shouldInterceptRequest(view, url);
            case 1:
                // Returning null means no replacement response, so the WebView fetches the
                // resource itself.
                return null;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 0:
                super.onReceivedSslError(view, handler, error);
                return;
            case 1:
                // Cancelling drops the page whose certificate failed instead of proceeding, with
                // no prompt to the user.
                handler.cancel();
                return;
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 0:
                super.onPageStarted(view, url, favicon);
                return;
            case 1:
                // host can be null, in which case the address bar is not updated for this page.
                BrowserActivity curActivity = ((X5WebController) target).host;
                if (curActivity != null) {
                    curActivity.showSearchUrl(url);
                }
                return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 0:
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        switch (mode) {
            case 0:
                super.onLoadResource(webView, url);
                return;
            case 1:
                super.onLoadResource(webView, url);
                return;
        }
        super.onLoadResource(webView, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);

                // An empty themeColor means no fixed color, so the color is sampled from the page
                // below.
                String compareColorFrom = AppConfig.themeColor;
                if ("".equals(compareColorFrom)) {
                    // no color configured: take it from the rendered page
                    Bitmap cacheBitmap = view.getDrawingCache();
                    if (cacheBitmap != null) {
                        // Samples the pixel at x 100, y 3, near the top edge of the page, and uses
                        // it as the theme color.
                        int leftPixel = cacheBitmap.getPixel(100, 3);
                        BrowserActivity curActivity = (BrowserActivity) target;
                        ThemeColors.applyColor(curActivity, leftPixel);
                    }
                }

                BrowserActivity curActivity = (BrowserActivity) target;
                // Schedules message 0 on the activity's delayHandler 5000 ms after every page
                // finishes.
                curActivity.delayHandler.sendEmptyMessageDelayed(0, 5000);

                // Build.VERSION.SDK is the API level as a string, so it is parsed first; the
                // buttons update only on API 16 (Jelly Bean) and later.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    curActivity.updateNavigationButtons();
                }

                // The configured page script runs after every finished page unless it is the empty
                // string.
                if (!"".equals(AppConfig.pageScript)) {
                    curActivity.x5WebView.evaluateJavascript(AppConfig.pageScript, null);
                }

                // The built-in script runs unless defaultScriptDisabled is set.
                if (!AppConfig.defaultScriptDisabled) {
                    curActivity.x5WebView.evaluateJavascript(StringCipher.decode(""), null);
                }

                // Three decoded pieces are joined, with the middle one only when extendedScript is
                // on, and the result is evaluated after every page.
                String injectedScript = new StringBuilder(StringCipher.decode(""))
                        .append(AppConfig.extendedScript ? StringCipher.decode("") : "")
                        .append(StringCipher.decode("")).toString();
                curActivity.x5WebView.evaluateJavascript(injectedScript, null);
                return;
            default:
                X5WebController controller = ((X5WebController) target);
                // Ends the progress display started in shouldOverrideUrlLoading and reveals the
                // loaded page.
                controller.progressBar.setVisibility(View.GONE);
                controller.webView.setVisibility(View.VISIBLE);

                BrowserActivity host = controller.host;
                if (host != null) {
                    // The page title, not the URL, is put into the host's address field once
                    // loading is done.
                    host.showSearchUrl(view.getTitle());
                }

                super.onPageFinished(view, url);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0:
                return super.shouldOverrideUrlLoading(view, request);
            case 1:
                // Converts the request to its URL string so both overloads share one decision in
                // the String version.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                BrowserActivity curActivity = (BrowserActivity) target;
                // URLs that BrowserActivity.isCustomScheme accepts, compared in lower case, may
                // stay in this WebView; all other URLs go to openIntentUrl below.
                if (BrowserActivity.isCustomScheme(curActivity, url.toLowerCase())) {
                    // only URLs matching an entry of AppConfig.inAppUrls stay in the WebView
                    boolean isWhiteUrl = true;
                    if (!AppConfig.inAppUrls.equals("")) {
                        isWhiteUrl = false;
                        for (String s : AppConfig.inAppUrls.split(",")) {
                            if (url.toLowerCase().contains(s.toLowerCase())) {
                                isWhiteUrl = true;
                                break;
                            }
                        }
                    }
                    if (isWhiteUrl) {
                        // false lets the WebView load the URL itself.
                        return false;
                    }
                    // A URL that matches no entry opens in an external browser, and true keeps
                    // this WebView from loading it.
                    BrowserActivity.openExternalBrowser(curActivity.activity, url);
                    return true;
                }

                // Returning true means the WebView never loads URLs that isCustomScheme rejects.
                BrowserActivity.openIntentUrl(curActivity, url);
                return true;
            default:
                try {
                    // URLs with either of the two decoded prefixes, or starting with "ftp", skip
                    // the scheme handling and load in the WebView.
                    if (!url.startsWith(StringCipher.decode(""))
                            && !url.startsWith(StringCipher.decode(""))
                            && !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        // A URL without a scheme also falls through and loads in the WebView.
                        if (!TextUtils.isEmpty(uri.getScheme())) {
                            if (!url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith("")
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))
                                    && !url.startsWith(StringCipher.decode(""))) {
                                return true;
                            }
                            // An Intent built from the parsed Uri lets another app open the URL;
                            // if startActivity throws, the catch below lets the WebView load it
                            // instead.
                            Intent intent = new Intent(StringCipher.decode(""), uri);
                            ((X5WebController) target).context.startActivity(intent);

                            return true;
                        }
                    }
                } catch (Exception e) {
                    // fall back to loading the URL inside the WebView
                }

                // Reaching here means the WebView will load the URL, so the controller's progress
                // starts again at 0 and the bar is shown.
                X5WebController controller = (X5WebController) target;
                controller.progress = 0;
                ProgressBar pb = controller.progressBar;
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                // Animates the bar from 0 toward 95 with the argument 400; onPageFinished hides
                // the bar when the page is done.
                controller.animateProgress(0, 95, 400);
                return false;
        }
    }

}
