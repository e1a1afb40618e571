package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * TimerTask that posts a fill-in content height check to the UI thread.
 */
final class FillInLoadTask extends TimerTask {
    FillInLoadTask(ChallengeStudentActivity activity, String fileUrl) {
        super();
        this.activity = activity;
        // The URL is handed to each runnable, which derives the answer page address from it.
        contentUrl = fileUrl;
    }

    final ChallengeStudentActivity activity;

    private final String contentUrl;

    /**
     * The previous height reading, compared and updated by FillInLoadRunnable on the UI thread.
     */
    int lastHeight = 0;

    public final void run() {
        activity.handler.post(new FillInLoadRunnable(this, contentUrl));
    }
}
