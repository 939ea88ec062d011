/*
 * Builds a two-button dialog whose title, HTML body and button labels are public fields a caller
 * fills in before show; onCreate then inflates the layout and copies them into its views. Both
 * constructors size the window from a dimension resource with wrap-content height and differ only
 * in whether back and outside touches can cancel it. Setup failures go to a separate system-alert
 * dialog, and show declines to open on a finishing or destroyed activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import webshell.app.R;

public final class ConfirmDialog extends Dialog {
	public final Context context;
	public int dialogWidth;
	public int dialogHeight;
	/**
	 * These text fields are read only in onCreate, which the platform runs on the first show, so
	 * they must be set before that call; later changes are not displayed.
	 */
	public CharSequence tipText;
	public String contentText;
	public String sureText;
	public String cancelText;
	public DialogInterface.OnClickListener sureListener;
	public DialogInterface.OnClickListener cancelListener;

	public ConfirmDialog(Context context) {
		super(context, R.style.confirm_dialog);
		dialogWidth = 0;
		// Placeholder that survives only if setup throws before the height is replaced by
		// wrap-content below.
		dialogHeight = 300;
		tipText = null;
		contentText = null;
		sureText = null;
		cancelText = null;
		sureListener = null;
		cancelListener = null;
		this.context = context;
		try {
			Resources resources = context.getResources();
			Window window = getWindow();
			this.dialogWidth = resources
					.getDimensionPixelSize(R.dimen.dialog_width);
			this.dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = dialogWidth;
			params.height = dialogHeight;
			window.setAttributes(params);
			// Neither outside touches nor the back key close it, so the user has to press one of
			// the two buttons.
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		} catch (Exception e) {
			final String message = e.getLocalizedMessage();
			showErrorDialog(context, message);
		}
	}

	/**
	 * The mode value is not read; choosing this overload is what makes the dialog cancelable by
	 * back or outside touch, unlike the one-argument constructor.
	 */
	public ConfirmDialog(Context context, int mode) {
		super(context, R.style.confirm_dialog);
		dialogWidth = 0;
		dialogHeight = 300;
		tipText = null;
		contentText = null;
		sureText = null;
		cancelText = null;
		sureListener = null;
		cancelListener = null;
		this.context = context;
		try {
			Resources resources = context.getResources();
			Window window = getWindow();
			this.dialogWidth = resources
					.getDimensionPixelSize(R.dimen.dialog_width);
			this.dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = dialogWidth;
			params.height = dialogHeight;
			window.setAttributes(params);
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		} catch (Exception e) {
			final String message = e.getLocalizedMessage();
			showErrorDialog(context, message);
		}
	}

	public static void showErrorDialog(
			final Context context, final String message) {
		if (context == null) {
			return;
		}
		final DialogInterface.OnClickListener listener = new ErrorDialogListener();
		final Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.dialog_tip_title))
				.setMessage(message)
				.setIcon(R.drawable.dialog_icon)
				.setPositiveButton(context.getString(R.string.dialog_ok), listener)
				.create();
		// The system-alert window type lifts the dialog above application windows, which Android
		// permits only with the overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public final void dismiss() {
		try {
			// Any exception from the base dismiss is swallowed, so a failed close never reaches
			// the caller.
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCreate(final Bundle bundle) {
		final View layout = View.inflate(context, R.layout.dialog_confirm, null);
		final TextView textClose = layout.findViewById(R.id.cancel);
		final TextView textTips = layout.findViewById(R.id.tv_tips);
		final TextView textSure = layout.findViewById(R.id.sure);
		final TextView textContentText = layout.findViewById(R.id.content_text);
		// The body is parsed as HTML, so tags in the message become styled spans.
		textContentText.setText(Html.fromHtml(contentText));
		textTips.setText(tipText);
		// Codes 0 and 1 tell the shared listener class which of the two buttons was tapped.
		textClose.setOnClickListener(new DialogButtonListener(this, 0));
		textSure.setOnClickListener(new DialogButtonListener(this, 1));
		textClose.setText(cancelText);
		textSure.setText(sureText);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
		addContentView(layout, params);
	}

	@Override
	public final void show() {
		// Showing on a finishing or destroyed activity is skipped, since its window can no longer
		// be attached.
		final Activity activity = (Activity) context;
		if (activity != null) {
			if (activity.isFinishing()) {
				return;
			}
			if (activity.isDestroyed()) {
				return;
			}
		}
		super.show();
	}
}
