/*
 * Closes the dialog on any button click.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
