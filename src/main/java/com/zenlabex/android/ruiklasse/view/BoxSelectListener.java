/*
 * Click handler for an ExamAnswerPanel that does nothing while the panel is disabled; otherwise it
 * shows the pencil as normal and the eraser as pressed, sets the panel's selected tool to 1, and
 * calls onConfirm on the panel's listener if one is set.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class BoxSelectListener implements View.OnClickListener {
    private final ExamAnswerPanel panel;

    BoxSelectListener(ExamAnswerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.enabled) {
            panel.pencilButton.setBackgroundDrawable(panel.pencilDrawable);
            panel.eraserButton
                    .setBackgroundDrawable(panel.eraserPressedDrawable);
            panel.selectedTool = 1;
            if (panel.listener != null) {
                panel.listener.onConfirm();
            }
        }
    }
}
