/*
 * Stores an answer's measured width and height in the adapter's lineSizes table, using columns 0
 * and 1 of the row for that index.
 */
package com.zenlabex.android.ruiklasse.view;

final class AnswerSetter implements AnswerSink {
	final SubmitResultsAdapter adapter;

	AnswerSetter(SubmitResultsAdapter adapter) {
		this.adapter = adapter;
	}

	public void onAnswerSized(int index, int width, int height) {
		// An index below 0 or past the end of the table is ignored and nothing is written.
		if (index < this.adapter.lineSizes.length && index >= 0) {
			this.adapter.lineSizes[index][0] = width;
			this.adapter.lineSizes[index][1] = height;
		}
	}
}
