/*
 * Click handler on the blank half of the error-state bar. Like the label and value-half handlers,
 * it restarts the pending downloads and shows the waiting bar until the still-running poller
 * reports progress.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class RetryDownloadSecondClickListener implements View.OnClickListener{
	final DownloadErrorUiRunnable errorUiRunnable;
	RetryDownloadSecondClickListener(DownloadErrorUiRunnable errorUiRunnable) {
		super();
		this.errorUiRunnable = errorUiRunnable;
	}
	@Override
	public void onClick(View v) {
		// The label is disabled and made unclickable so the retry cannot be started twice from it,
		// and a later error re-enables it.
		errorUiRunnable.thread.activity.downloadProgressText.setEnabled(false);
		errorUiRunnable.thread.activity.downloadProgressText.setClickable(false);
		errorUiRunnable.thread.activity.downloadProgressText.setText(errorUiRunnable.thread.activity.context.getResources().getString(R.string.lesson_resource_waiting_download));
		// The blank half drops the error drawable by turning transparent, while the value half
		// gets the full drawable.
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
		// Strip weights 0, 8 and 92 start the middle strip at the left, as the waiting runnable
		// does.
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
