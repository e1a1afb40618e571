package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

/**
 * Periodically checks the question layout on the UI thread.
 */
final class InitQuestionItemTask extends TimerTask {

	final TreasureTeacherActivity activity;
	/**
	 * Kept across runs so that consecutive web view heights can be compared.
	 */
	int lastHeight = 0;

	InitQuestionItemTask(final TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.post(new InitQuestionItemRunnable(this));
	}
}
