/*
 * Confirm button of the re-login dialog: starts LoginActivity, finishes LocalViewActivity, then
 * ends the whole process.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 重新登录对话框确定按钮监听器
 */
final class RelaunchLoginListener implements
		android.content.DialogInterface.OnClickListener {

	final LocalViewActivity activity;

	RelaunchLoginListener(LocalViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent loginIntent = new Intent(this.activity.context, LoginActivity.class);
		this.activity.startActivity(loginIntent);
		this.activity.finish();
		// System.exit(0) ends the process at once, so no later code in this process runs.
		System.exit(0);
	}

}
