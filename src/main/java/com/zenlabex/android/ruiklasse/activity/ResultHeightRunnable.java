/*
 * Posted by ResultHeightTimerTask through messageHandler to wait until contentWebView stops
 * changing height. A positive height equal to the previous tick's triggers the finish. The visible
 * audio panel is placed 10 pixels below the content with fixed side margins, dialog 10006 is
 * removed if the activity is alive, and pollingTimer is cancelled.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

final class ResultHeightRunnable implements Runnable {

    final ResultHeightTimerTask task;

    ResultHeightRunnable(ResultHeightTimerTask task) {
        this.task = task;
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
                // Example: a height of 720 gives a top margin of 730.
                lp.topMargin = currentHeight + 10;
                lp.leftMargin = 80;
                lp.rightMargin = 50;
                task.activity.audioLayout.setLayoutParams(lp);
            }
            if (task.activity.isActivityAlive()) {
                try {
                    task.activity.removeDialog(10006);
                } catch (Exception e) {
                }
            }

            task.activity.pollingTimer.cancel();
        }
        // Updated on every run, including the first, where lastHeight starts at 0 and therefore
        // never matches.
        task.lastHeight = currentHeight;
    }
}
