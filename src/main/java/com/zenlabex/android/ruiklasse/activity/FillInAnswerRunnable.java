/*
 * Posted through messageHandler on each FillInAnswerTimerTask tick to wait for the content web
 * view to settle. Once two successive checks read the same positive height, it does four things.
 * It places the visible audio panel under the content, and loads the saved answer page if the
 * current question has a non-empty label. It then removes dialog 10006 while the activity is alive
 * and cancels pollingTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class FillInAnswerRunnable implements Runnable {

    final FillInAnswerTimerTask task;
    private final String contentUrl;

    FillInAnswerRunnable(FillInAnswerTimerTask task, final String contentUrl) {
        this.task = task;
        this.contentUrl = contentUrl;
    }

    @Override
    public final void run() {
        if (task.activity.contentWebView == null)
            return;
        int currentHeight;
        currentHeight = task.activity.contentWebView.getHeight();

        // the content is considered loaded once its height stops changing
        if (currentHeight > 0 && task.lastHeight == currentHeight) {

            if (task.activity.audioLayout.getHeight() > 0
                    && task.activity.audioLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(task.activity.audioLayout
                        .getWidth(), task.activity.audioLayout.getHeight());
                // Example: content 480 pixels high gives the panel a top margin of 490.
                lp.topMargin = currentHeight + 10;
                lp.leftMargin = 80;
                lp.rightMargin = 50;
                task.activity.audioLayout.setLayoutParams(lp);
            }

            if (task.activity.questionList.get(task.activity.currentIndex).label != null
                    && task.activity.questionList.get(task.activity.currentIndex).label.length() > 0) {
                AppLogger.logDebug(ExamActivity.TAG, "FILL_IN_QUESTION get useranswer from list = "
                        + task.activity.questionList.get(task.activity.currentIndex).label);
                // The saved answer page is found by swapping content.html for userAnswer.html in
                // the same URL, so q1/content.html becomes q1/userAnswer.html. A URL without
                // content.html is loaded unchanged.
                task.activity.contentWebView
                        .loadUrl(contentUrl.replace("content.html",
                                "userAnswer.html"));
            }
            if (task.activity.isActivityAlive()) {
                try {
                    task.activity.removeDialog(10006);
                } catch (Exception e) {
                }
            }

            task.activity.pollingTimer.cancel();
        }
        // Recorded on every run, so a height that is still changing is compared again on the next
        // tick.
        task.lastHeight = currentHeight;
    }
}
