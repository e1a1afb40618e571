/*
 * Selects the pencil on an ExamAnswerPanel. While the panel is enabled, a click shows the pencil
 * pressed and the eraser normal, sets selectedTool to 0, and calls the panel callback's onStart
 * when one is set.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

final class PencilClickListener implements View.OnClickListener {
	
	final ExamAnswerPanel panel;
	
	PencilClickListener(ExamAnswerPanel examanswerpanel) {
        panel = examanswerpanel;
    }

    @Override
	public void onClick(View view) {
        if(panel.enabled) {
        	panel.pencilButton.setBackgroundDrawable(panel.pencilPressedDrawable);
        	panel.eraserButton.setBackgroundDrawable(panel.eraserDrawable);
        	panel.selectedTool = 0;
        	if(panel.listener != null) {
        		panel.listener.onStart();
        	}
        }
    }
}
