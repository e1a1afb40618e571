/*
 * Click handler for the finished download bar that uses dialog 90001 to ask whether to download
 * the resources again, with its title and message taken from string resources.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class RedownloadClickListener implements View.OnClickListener{
	final DownloadFinishedUiRunnable uiRunnable;
	RedownloadClickListener(DownloadFinishedUiRunnable uiRunnable) {
		this.uiRunnable = uiRunnable;
	}
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("title", uiRunnable.thread.activity.getString(R.string.lesson_redownload_resource_title));
		bundle.putString("message", uiRunnable.thread.activity.getString(R.string.lesson_redownload_resource));
		// The dialog is skipped while the activity is finishing.
		if(!uiRunnable.thread.activity.isFinishing())uiRunnable.thread.activity.showDialog(90001, bundle);
	}
}
