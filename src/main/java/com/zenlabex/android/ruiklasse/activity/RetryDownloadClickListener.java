/*
 * Click handler on the error label that restarts the pending downloads and restores the waiting
 * look of the bar. The polling thread keeps running after an error because that branch leaves
 * backPressed set, so its next pass reports the new progress.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class RetryDownloadClickListener implements View.OnClickListener{
	final DownloadErrorUiRunnable errorUiRunnable;
	RetryDownloadClickListener(DownloadErrorUiRunnable errorUiRunnable) {
		super();
		this.errorUiRunnable = errorUiRunnable;
	}

	@Override
	public void onClick(View v) {
		// Disabling the label stops repeated clicks from restarting downloads again. The error
		// runnable turns it back on if the retry fails.
		errorUiRunnable.thread.activity.downloadProgressText.setEnabled(false);
		errorUiRunnable.thread.activity.downloadProgressText.setClickable(false);
		errorUiRunnable.thread.activity.downloadProgressText.setText(errorUiRunnable.thread.activity.context.getResources().getString(R.string.lesson_resource_waiting_download));
		// Pending tasks restart before the views change, and the error drawables are then replaced
		// by the full and animation drawables.
		errorUiRunnable.thread.downloadManager.startPendingTasks();
		errorUiRunnable.thread.activity.downloadProgressValueLayout.setBackgroundDrawable(errorUiRunnable.thread.activity.downloadProgressFullDrawable);
		errorUiRunnable.thread.activity.downloadProgressBlankLayout.setBackgroundColor(errorUiRunnable.thread.activity.context.getResources().getColor(R.color.transparent));
		errorUiRunnable.thread.activity.downloadAnimMidLayout.setBackgroundDrawable(errorUiRunnable.thread.activity.downloadAnimDrawable);
		//执行动画
		LinearLayout.LayoutParams valueState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams bukState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
		int state = errorUiRunnable.thread.activity.animState;
		valueState.weight = 0;
		bukState.weight = 1;
		errorUiRunnable.thread.activity.downloadProgressValueLayout.setLayoutParams(valueState);
		errorUiRunnable.thread.activity.downloadProgressBlankLayout.setLayoutParams(bukState);
		errorUiRunnable.thread.activity.downloadAnimLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
		ls.weight=0;
		errorUiRunnable.thread.activity.downloadAnimLeftLayout.setLayoutParams(ls);
		ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
		ls.weight=8;
		errorUiRunnable.thread.activity.downloadAnimMidLayout.setLayoutParams(ls);
		ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
		ls.weight=92;
		errorUiRunnable.thread.activity.downloadAnimRightLayout.setLayoutParams(ls);		
	}
}
