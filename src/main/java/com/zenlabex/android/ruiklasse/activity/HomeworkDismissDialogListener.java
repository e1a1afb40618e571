/*
 * Clears the activity's loading flag when a dialog button is pressed and does nothing else; if the
 * flag is already false, nothing changes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * 显示取消，关闭Dialog
 * 
 */
class HomeworkDismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final HomeworkActivity activity;

	HomeworkDismissDialogListener(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.loading) {
			activity.loading = false;
		}
	}
}
