package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

/**
 * Switches the submit dialog title to the retry title.
 */
final class RetryTitleRunnable implements Runnable {

    final ExamActivity activity;

    RetryTitleRunnable(ExamActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        // Only the title changes; progress and message stay as they are.
        activity.progressDialog.setTitle(activity.context.getString(R.string.hw_retry_submiting_title));

    }
}
