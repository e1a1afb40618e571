/*
 * Dismisses the alert dialog given at construction when clicked; the clicked view and the activity
 * field are ignored.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogClickListener2 implements OnClickListener {
	final LessonReplayListActivity activity;

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}

	/**
	 * Bound once in the constructor, so each instance closes one specific dialog.
	 */
	private final AlertDialog dialog;

	DismissDialogClickListener2(LessonReplayListActivity activity,
			AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

}
