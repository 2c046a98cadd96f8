/*
 * Keeps at most one loading dialog in a static field: showing a new one first dismisses the
 * current one.
 */
package com.raldeno.service.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.raldeno.service.R;

/**
 * The one loading dialog of the app; showing it again replaces the one shown before.
 */
public class SuccinctProgress {

	private static Dialog progressDialog;

	public static void showSuccinctProgress(Context context, String message,
			int theme, boolean isCanceledOnTouchOutside, boolean isCancelable) {
		// Dismissing first keeps an older dialog from staying on screen with no reference left to
		// close it.
		dismiss();
		progressDialog = new Dialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.succinct_progress_content);
		((TextView) progressDialog.findViewById(R.id.progress_message))
				.setText(message);
		progressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		progressDialog.setCancelable(isCancelable);
		progressDialog.show();
	}

	public static void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when nothing was showing, so a second dismiss() does nothing.
		progressDialog = null;
	}
}
