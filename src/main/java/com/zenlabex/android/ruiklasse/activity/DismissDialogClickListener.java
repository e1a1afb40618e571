/*
 * Click handler that cancels the AlertDialog given at construction. It closes the dialog through
 * cancel, so any cancel listener on it runs.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

	final CourseListActivity activity;
	private final AlertDialog dialog;

	DismissDialogClickListener(CourseListActivity context, AlertDialog dialog) {
		this.activity = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
