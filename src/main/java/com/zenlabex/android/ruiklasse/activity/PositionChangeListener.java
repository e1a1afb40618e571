/*
 * AnswerSink that records the x and y reported for a question into
 * questionRanges[questionIndex][0] and [1].
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class PositionChangeListener implements AnswerSink {

	final ChallengeTeacherActivity activity;
	
	PositionChangeListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onAnswerSized(int questionIndex, int posX, int posY) {
		// Indices outside the array are ignored; with 5 questions, an index of 5 or -1 changes
		// nothing.
		if (questionIndex < activity.questionRanges.length && 
				questionIndex >= 0) {
			activity.questionRanges[questionIndex][0] = posX;
			activity.questionRanges[questionIndex][1] = posY;
		}
	}
}
