/*
 * Stores the two values an AnswerSink reports for an answer position into that row of the
 * activity's answerRecords table.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.view.AnswerSink;

final class ArrayUpdateListener implements AnswerSink {

	final TreasureTeacherActivity activity;

	ArrayUpdateListener(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnswerSized(int position, int a, int b) {
		// Out-of-range positions are dropped without error; each row must already have at least
		// two slots.
		if (position < activity.answerRecords.length && position >= 0) {
			activity.answerRecords[position][0] = a;
			activity.answerRecords[position][1] = b;
		}
	}
}
