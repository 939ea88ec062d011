/*
 * Sets the given activity window's status bar to the given color value.
 */
package ui;

import app.browser.core.BrowserActivity;

public final class ThemeColors {

    public static void applyColor(BrowserActivity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
