/*
 * Switches the panel to its answer view. It highlights this button in yellow (-256 is opaque
 * yellow), clears the text button, hides the editor and reports mode 0.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class HomeworkAnswerClickListener implements View.OnClickListener {
	final HomeworkAnswerPanel owner;

    HomeworkAnswerClickListener(HomeworkAnswerPanel homeworkAnswerPanel) {
        this.owner = homeworkAnswerPanel;
    }

    public final void onClick(View view) {
        this.owner.imageButton.setBackgroundColor(-256);
        this.owner.textButton.setBackgroundColor(0);
        this.owner.editText.setVisibility(View.GONE);
        this.owner.answerView.setVisibility(View.VISIBLE);
        if (this.owner.modeListener != null) {
            this.owner.modeListener.onModeChanged(0);
        }
    }
}
