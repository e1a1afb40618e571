/*
 * Runs on the handler thread for each PollTimerTask tick and watches the question web view's
 * height. Once two polls in a row see the same positive height, it sets margins on the visible
 * audio layout, removes loading dialog 10006 and cancels progressTimer, which ends the polling.
 * The task's lastHeight field carries the height from one poll to the next.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class LayoutHeightChecker implements Runnable {
    final PollTimerTask task;

    LayoutHeightChecker(PollTimerTask pollTimerTask) {
        this.task = pollTimerTask;
    }

    @Override
    public final void run() {
        if (task.activity.contentWebView != null) {
            int height = task.activity.contentWebView.getHeight();
            // The content is laid out once its height stops changing between polls
            if (height > 0 && task.lastHeight == height) {
                // The audio layout keeps its measured width and height. It gets fixed margins only
                // when it has been laid out and is visible.
                if (task.activity.audioLayout.getHeight() > 0 && task.activity.audioLayout.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams audioLayoutParams = new LinearLayout.LayoutParams(task.activity.audioLayout.getWidth(),
                            task.activity.audioLayout.getHeight());
                    audioLayoutParams.topMargin = 10;
                    audioLayoutParams.bottomMargin = 10;
                    audioLayoutParams.leftMargin = 80;
                    audioLayoutParams.rightMargin = 50;
                    task.activity.audioLayout.setLayoutParams(audioLayoutParams);
                }
                // Any exception from removing the dialog is ignored, and the timer is cancelled in
                // either case.
                if (task.activity.isActivityAlive()) {
                    try {
                        task.activity.removeDialog(10006);
                    } catch (Exception e) {
                    }
                }
                task.activity.progressTimer.cancel();
            }
            // The height is stored after the check. For example, heights of 0, 820 and 820 stop
            // the polling on the third run.
            task.lastHeight = height;
            AppLogger.logDebug(ExamTeacherActivity.TAG, "webview screen width " + task.activity.screenWidth + " webview width " + task.activity.contentWebView.getWidth() + " layout width " + task.activity.questionContentLayout.getWidth() + " layout height " + task.activity.questionContentLayout.getHeight());
        }
    }
}
