/*
 * Replaces the progress dialog's title with the retry-submitting string, leaving its progress and
 * message unchanged.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

/**
 * 重试提交消息
 * 
 */
class HomeworkRetryTitleRunnable implements Runnable {

	final HomeworkActivity activity;

	HomeworkRetryTitleRunnable(HomeworkActivity hActivity) {
		this.activity = hActivity;
	}

	public void run() {
		activity.progressDialog.setTitle(activity.context.getString(R.string.hw_retry_submiting_title));
	}
}
