/*
 * Answers a page's JavaScript dialog from a button click. Only the mode fixed at construction
 * decides confirm or cancel; the clicked button's which argument is ignored.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

// modes 1 and 3 confirm the page's dialog, 0 and 2 cancel it
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 1 || mode == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
