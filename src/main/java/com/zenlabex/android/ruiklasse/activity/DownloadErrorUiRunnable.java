/*
 * Runs on the UI thread when the download poller reads a progress of -1. It switches the download
 * bar to its error look and makes the label and both bar halves clickable, so any of them restarts
 * the pending downloads.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class DownloadErrorUiRunnable implements Runnable{
	final DownloadProgressThread thread;
	DownloadErrorUiRunnable(DownloadProgressThread thread) {
		this.thread = thread;
	}
	@Override
	public void run() {
		// The null check on the label guards the whole update, and the other views are used
		// without their own checks.
		if(thread.activity.downloadProgressText!=null){
			// Re-enabled here because the retry listeners disable the label when a retry starts.
			thread.activity.downloadProgressText.setEnabled(true);
			thread.activity.downloadProgressText.setClickable(true);
			thread.activity.downloadProgressText.setText(thread.activity.context.getResources().getString(R.string.lesson_resource_download_error));
			//重新进行下载
			thread.activity.downloadProgressText.setOnClickListener(new RetryDownloadClickListener(this));
			
			thread.activity.downloadProgressValueLayout.setBackgroundDrawable(thread.activity.downloadProgressErrorDrawable);
			thread.activity.downloadProgressBlankLayout.setBackgroundDrawable(thread.activity.downloadProgressErrorDrawable);
			//在进度条点击，同样触发下载的重新开始
			thread.activity.downloadProgressValueLayout.setOnClickListener(new RetryDownloadAltClickListener(this));
			thread.activity.downloadProgressBlankLayout.setOnClickListener(new RetryDownloadSecondClickListener(this));
			
			//仍保持显示，但不进行动画
			thread.activity.downloadAnimLayout.setVisibility(View.VISIBLE);
			// Only the middle strip shows the error drawable. The side strips go transparent, so
			// the error mark stays in the strip's current position.
			thread.activity.downloadAnimLeftLayout.setBackgroundColor(thread.activity.context.getResources().getColor(R.color.transparent));
			thread.activity.downloadAnimMidLayout.setBackgroundDrawable(thread.activity.downloadAnimErrorDrawable);
			thread.activity.downloadAnimRightLayout.setBackgroundColor(thread.activity.context.getResources().getColor(R.color.transparent));
		}
	}
}
