/*
 * Click handler for one answer choice of a question in HomeworkActivity. It replaces that
 * question's label with the chosen answer, then refreshes the answer list and the progress line.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkAnswerSetListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		activity.questions.get(position).label = answer;
		activity.answerView.notifyDataSetChanged();
		// The progress line is the hw_completeProcess string followed by answered/total, for
		// example 3/10 when three of ten questions count as answered.
		activity.progressText.setText((new StringBuilder())
				.append(activity.getString(R.string.hw_completeProcess))
				.append(String.valueOf(activity.countAnswered())).append("/")
				.append(String.valueOf(activity.questions.size())).toString());
		view.invalidate();
	}

	HomeworkAnswerSetListener(HomeworkActivity homeworkactivity, int position,
			String answer) {
		activity = homeworkactivity;
		this.position = position;
		this.answer = answer;
	}

	final HomeworkActivity activity;
	private final int position;
	private final String answer;
}
