/*
 * Runs on the UI thread when the download poller reads a progress of 0. It shows the waiting label
 * with an empty progress bar and the animation strip at its starting position.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class DownloadWaitingUiRunnable implements Runnable{
	final DownloadProgressThread thread;
	DownloadWaitingUiRunnable(DownloadProgressThread thread) {
		this.thread = thread;
	}
	@Override
	public void run() {
		if(thread.activity.downloadProgressText!=null){
			thread.activity.downloadProgressText.setText(thread.activity.context.getResources().getString(R.string.lesson_resource_waiting_download));
			//重新显示进度条
			thread.activity.downloadProgressValueLayout.setVisibility(View.VISIBLE);
			thread.activity.downloadProgressBlankLayout.setVisibility(View.VISIBLE);
			// Value weight 0 and blank weight 1 give an empty bar, since both children have zero
			// width and share the space by weight.
			LinearLayout.LayoutParams valueState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout.LayoutParams bukState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			int state = thread.activity.animState;
			valueState.weight = 0;
			bukState.weight = 1;
			thread.activity.downloadProgressValueLayout.setLayoutParams(valueState);
			thread.activity.downloadProgressBlankLayout.setLayoutParams(bukState);				
			thread.activity.downloadAnimLayout.setVisibility(View.VISIBLE);
			// The side strips go transparent and only the middle one shows the animation drawable,
			// replacing any error drawable set by the error runnable.
			thread.activity.downloadAnimLeftLayout.setBackgroundColor(thread.activity.context.getResources().getColor(R.color.transparent));
			thread.activity.downloadAnimMidLayout.setBackgroundDrawable(thread.activity.downloadAnimDrawable);
			thread.activity.downloadAnimRightLayout.setBackgroundColor(thread.activity.context.getResources().getColor(R.color.transparent));
			// Strip weights 0, 8 and 92 put the middle strip at the left end. The finished
			// runnable uses 92, 8 and 0 instead.
			LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=0;
			thread.activity.downloadAnimLeftLayout.setLayoutParams(ls);
			ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=8;
			thread.activity.downloadAnimMidLayout.setLayoutParams(ls);
			ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=92;
			thread.activity.downloadAnimRightLayout.setLayoutParams(ls);
		}	
	}
}
