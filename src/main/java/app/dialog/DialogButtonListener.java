/*
 * Forwards a click on one of ConfirmDialog's buttons to the matching DialogInterface listener,
 * passing BUTTON_NEGATIVE for which 0 and BUTTON_POSITIVE for any other value.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

// which 0: the cancel button; 1: the sure button
public final class DialogButtonListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public final int which;

    public DialogButtonListener(ConfirmDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public final void onClick(View v) {
        if (which == 0) {
            if (dialog.cancelListener != null) {
                dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (dialog.sureListener != null) {
            dialog.sureListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Dismisses the dialog in every case, including when the matching listener is null.
        dialog.dismiss();
    }
}
