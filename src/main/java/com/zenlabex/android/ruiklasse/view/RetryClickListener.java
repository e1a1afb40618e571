/*
 * Forwards a click to the panel listener's onRetry, but only while the panel is enabled and a
 * listener is set; otherwise the click is ignored.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final ExamAnswerPanel panel;

    RetryClickListener(ExamAnswerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.enabled && (panel.listener != null)) {
            panel.listener.onRetry();
        }
    }
}
