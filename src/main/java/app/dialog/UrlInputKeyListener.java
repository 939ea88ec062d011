/*
 * Loads whatever text is in the browser's searchText field when Enter is pressed down in the view
 * it listens to.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.View;

import app.browser.core.BrowserActivity;

public final class UrlInputKeyListener implements View.OnKeyListener {
    public final BrowserActivity browser;

    public UrlInputKeyListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter pressed down: load what was typed
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            browser.loadUrl(browser.searchText.getText().toString());
        }
        // Returning false leaves the key event unconsumed, so the view still gets its own handling
        // of every key, including Enter.
        return false;
    }
}
