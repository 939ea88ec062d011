/*
 * Passes each download a WebView starts to BackgroundExecutor as a DispatchRunnable carrying this
 * listener, code 9 and the URL.
 */
package app.dialog;

import android.webkit.DownloadListener;

import app.browser.core.BrowserActivity;

import dispatch.DispatchRunnable;
import worker.BackgroundExecutor;

public final class DownloadStartListener implements DownloadListener {

    public final BrowserActivity browser;

    public DownloadStartListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public final void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the URL is passed on; the user agent, content disposition, MIME type and length are
        // dropped.
        BackgroundExecutor.getInstance().execute(new DispatchRunnable(this, 9, url));
    }

}
