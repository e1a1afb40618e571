/*
 * Posted through messageHandler on each WebViewLoadTimerTask tick. Once the content web view shows
 * the same positive height twice running, it adds the subjective answer view for position with
 * that width and height, then cancels pollingTimer. Until then it only logs and records the
 * height.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class WebViewLoadRunnable implements Runnable {

    final WebViewLoadTimerTask task;
    private final int position;

    WebViewLoadRunnable(WebViewLoadTimerTask task, final int position) {
        this.task = task;
        this.position = position;
    }

    @Override
    public final void run() {
        if (task.activity.contentWebView == null)
            return;
        int currentHeight;
        int contentWidth;
        currentHeight = task.activity.contentWebView.getHeight();
        contentWidth = task.activity.contentWebView.getWidth();

        if (currentHeight > 0 && task.lastHeight == currentHeight) {

            final boolean addGap;
            // The gap flag is true only when paperStatus is 1, the paper is not yet submitted, and
            // userRole is 1; every other combination passes false.
            if (task.activity.paperStatus == 1
                    && !task.activity.isSubmitted && RuiKlasseApplication.userRole == 1) {
                addGap = true;
            } else {
                addGap = false;
            }
            ExamActivity.addSubjectiveQuestAnswerView(task.activity, position, contentWidth, currentHeight, addGap);

            AppLogger.logDebug(ExamActivity.TAG, "webviewLoadTimer contentHeight == " + currentHeight
                    + " cancel timer");
            task.activity.pollingTimer.cancel();
        } else {
            AppLogger.logDebug(ExamActivity.TAG, "webviewLoadTimer contentHeight == 0 ");
        }
        task.lastHeight = currentHeight;
    }
}
