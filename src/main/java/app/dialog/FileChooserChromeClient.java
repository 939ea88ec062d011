/*
 * Routes the SDK web view's file-picker requests to the host BrowserActivity by parking the page's
 * callback on it and opening its options, so the activity later answers the page.
 */
package app.dialog;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.core.BrowserActivity;

public final class FileChooserChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
	public final BrowserActivity activity;

	public FileChooserChromeClient(final BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onShowFileChooser(final WebView webView, final ValueCallback filePathCallback, final FileChooserParams params) {
		final BrowserActivity host = activity;
		// Returning true tells the web view that the answer will come through this stored
		// callback.
		host.filePathCallbacks = filePathCallback;
		host.showDownloadOptions();
		return true;
	}

	@Override
	public final void openFileChooser(final ValueCallback uploadMsg, final String acceptType, final String capture) {
		final BrowserActivity host = activity;
		// The legacy entry point stores into filePathCallback, a different field from the one
		// above.
		host.filePathCallback = uploadMsg;
		host.showDownloadOptions();
	}
}
