/*
 * Posted through messageHandler on each ContentHeightTimerTask tick to detect when the content web
 * view has finished laying out. When two checks in a row read the same positive height, it moves
 * the audio panel just below the content, removes dialog 10006 if the activity is alive, and
 * cancels pollingTimer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

final class ContentHeightRunnable implements Runnable {

    final ContentHeightTimerTask task;

    ContentHeightRunnable(ContentHeightTimerTask task) {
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
                // Example: a content height of 600 gives the audio panel a top margin of 610,
                // which places it 10 pixels under the web view.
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
        // Stored on every run, so the next tick compares against the latest reading. The first
        // tick never counts as settled, because lastHeight starts at 0 and a zero height is
        // excluded.
        task.lastHeight = currentHeight;
    }
}
