package app.dialog;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.core.FileChooserActivity;

public final class FileChooserChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
	public final FileChooserActivity activity;

	public FileChooserChromeClient(final FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onShowFileChooser(final WebView webView, final ValueCallback filePathCallback, final FileChooserParams params) {
		final FileChooserActivity host = activity;
		host.filePathCallbacks = filePathCallback;
		FileChooserActivity.launchFileChooser(host);
		return true;
	}

	@Override
	public final void openFileChooser(final ValueCallback uploadMsg, final String acceptType, final String capture) {
		final FileChooserActivity host = activity;
		host.filePathCallback = host.filePathCallback;
		FileChooserActivity.launchFileChooser(host);
	}
}
