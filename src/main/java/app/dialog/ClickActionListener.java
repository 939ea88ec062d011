/*
 * Hides the browser's lawOverlay and shows the website when clicked, unless
 * AppConfig.overlayLocked is set and the listener was built without force. Action 0, 1 and every
 * other value take the same path, so action has no effect on the result.
 */
package app.dialog;

import android.view.View;

import app.browser.core.BrowserActivity;

import config.AppConfig;

public final class ClickActionListener implements View.OnClickListener {

    public final int action;
    public final BrowserActivity browser;
    /**
     * When true, the overlay is dismissed even while AppConfig.overlayLocked is set.
     */
    public final boolean force;

    public ClickActionListener(BrowserActivity browser, boolean force, int action) {
        this.action = action;
        this.browser = browser;
        this.force = force;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (!AppConfig.overlayLocked || force) {
                    browser.lawOverlay.setVisibility(View.GONE);
                    browser.showWebsite();
                }
                return;
            case 1:
                if (!AppConfig.overlayLocked || force) {
                    browser.lawOverlay.setVisibility(View.GONE);
                    browser.showWebsite();
                }
                return;
        }
        if (!AppConfig.overlayLocked || force) {
            browser.lawOverlay.setVisibility(View.GONE);
            browser.showWebsite();
        }
    }

}
