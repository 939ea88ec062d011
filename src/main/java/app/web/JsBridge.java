/*
 * Exposes methods to page JavaScript: down queues a DownloadTask in mode 0 on BackgroundExecutor
 * instead of running it on the bridge thread, and getSource sets BrowserApp.enabled only for the
 * exact strings "true" or "false".
 */
package app.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.browser.core.BrowserApp;

import worker.BackgroundExecutor;

public final class JsBridge {
    public final SystemWebController controller;

    public JsBridge(SystemWebController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = controller.context;
        BackgroundExecutor.getInstance().execute(new DownloadTask(context, fileName, url, 0));
    }

    @JavascriptInterface
    public void getSource(String value) {
        // Any other value, including null, leaves the flag unchanged.
        if ("true".equals(value) || "false".equals(value)) {
            BrowserApp.enabled = "true".equals(value);
        }
    }

    @JavascriptInterface
    public void openImage(String source) {
        controller.getClass();
    }
}
