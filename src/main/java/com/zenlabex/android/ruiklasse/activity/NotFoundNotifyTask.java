/*
 * Runnable that the submit thread posts when no pending exercises are found for the lesson; it
 * only shows a toast, on the thread that runs the handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class NotFoundNotifyTask implements Runnable {
    NotFoundNotifyTask(SubmitAllHomeworkThread thread) {
        super();
        this.submitThread = thread;
    }

    @Override
    public final void run() {
        CommonUtils.showToastById(R.string.hw_not_found_submiting_homework);
    }

    private final SubmitAllHomeworkThread submitThread;
}
