/*
 * Click handler that switches the micro-lesson annotation panel to pencil mode; the debug line is
 * logged on every click, even when the switch is skipped.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class PencilModeListener implements View.OnClickListener{

	final MicroLessonRecordActivity activity;

	PencilModeListener(MicroLessonRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		AppLogger.logDebug(MicroLessonRecordActivity.TAG, "pencil mode");
		// Ignored while drawing is off or before postilPanel exists.
		if (activity.coursewareReady && activity.postilPanel != null) {
			activity.postilPanel.setPencilMode();
		}
	}

}
