package com.zenlabex.android.ruiklasse.view;

import android.view.View;

/**
 * Switches to text mode 1: text button yellow, answer view gone, text field visible. The panel's
 * editMode flag is left unchanged.
 */
final class HomeworkTextClickListener implements View.OnClickListener {
	 final HomeworkAnswerPanel owner;

	    HomeworkTextClickListener(HomeworkAnswerPanel homeworkAnswerPanel) {
	       this.owner = homeworkAnswerPanel;
	    }

	    public final void onClick(View view) {
	        this.owner.imageButton.setBackgroundColor(0);
	        this.owner.textButton.setBackgroundColor(-256);
	        this.owner.editText.setVisibility(View.VISIBLE);
	        this.owner.answerView.setVisibility(View.GONE);
	        if (this.owner.modeListener != null) {
	            this.owner.modeListener.onModeChanged(1);
	        }
	    }
}
