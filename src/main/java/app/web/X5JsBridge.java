/*
 * Exposes methods to page JavaScript through the X5 WebView, each acting through the owning
 * X5WebController.
 */
package app.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.browser.core.BrowserApp;

import worker.BackgroundExecutor;

public final class X5JsBridge {
    public final X5WebController controller;

    public X5JsBridge(X5WebController controller) {
        this.controller = controller;
    }


    /**
     * Queues a DownloadTask for url and fileName on the shared background executor, so the call
     * returns to the page at once.
     */
    @JavascriptInterface
    public void down(String url, String fileName) {
        Context context = this.controller.context;
        BackgroundExecutor.getInstance().execute(new DownloadTask(context, fileName, url, 1));
    }

    /**
     * Only the exact strings true and false change BrowserApp.enabled; any other value is ignored.
     */
    @JavascriptInterface
    public void getSource(String value) {
        if ("true".equals(value) || "false".equals(value)) {
            BrowserApp.enabled = ("true".equals(value));
        }
    }

    @JavascriptInterface
    public void openImage(String source) {
        controller.getClass();
    }

}
