/*
 * Runs on the UI thread once the download poller decides everything is downloaded. It shows the
 * finished label, fills the progress bar and parks the animation strip, then makes the bar
 * clickable to offer a re-download prompt.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class DownloadFinishedUiRunnable implements Runnable{
	final DownloadProgressThread thread;
	DownloadFinishedUiRunnable(DownloadProgressThread thread) {
		this.thread = thread;
	}
	@Override
	public void run() {
		if(thread.activity.downloadProgressText!=null){
			thread.activity.downloadProgressText.setText(thread.activity.context.getResources().getString(R.string.lesson_resource_download_finish));
			// Both children have zero width, so the weights split the bar. With animState 1 the
			// value part takes all of it (1:0), otherwise 92:8.
			LinearLayout.LayoutParams valueState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout.LayoutParams bukState = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			if(thread.activity.animState == 1){
				valueState.weight = 1;
				bukState.weight = 0;
			}else{
				valueState.weight = 92;
				bukState.weight = 8;
			}
			thread.activity.downloadProgressValueLayout.setLayoutParams(valueState);
			thread.activity.downloadProgressBlankLayout.setLayoutParams(bukState);
			thread.activity.downloadAnimLayout.setVisibility(View.VISIBLE);
			// Strip weights 92, 8 and 0 park the middle strip at the right end of the bar, the
			// reverse of the waiting layout.
			LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=92;
			thread.activity.downloadAnimLeftLayout.setLayoutParams(ls);
			ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=8;
			thread.activity.downloadAnimMidLayout.setLayoutParams(ls);
			ls = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT);
			ls.weight=0;
			thread.activity.downloadAnimRightLayout.setLayoutParams(ls);
			//点击"下载完成"，则提示重新下载
			thread.activity.downloadProgressValueLayout.setClickable(true);
			// Clicking the filled bar only opens a confirmation dialog through
			// RedownloadClickListener and does not restart downloads directly.
			thread.activity.downloadProgressValueLayout.setOnClickListener(new RedownloadClickListener(this));
		}		
	}
}
