/*
 * Click handler that toggles one option in a multi-choice question's comma-joined label, then
 * refreshes the answer list and the answered/total progress line.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkOptionToggleListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		// Presence is tested as a substring, so any label containing the option text counts as
		// having it.
		if (activity.questions.get(position).label != null
				&& activity.questions.get(position).label
						.indexOf(option) >= 0) {
			// replaceAll reads the option as a regular expression and drops every match. For
			// example, removing A from ",A,B" leaves ",,B".
			activity.questions.get(position).label = activity.questions
					.get(position).label.replaceAll(option, "");
		} else {
			// Adding appends a comma and then the option, so a null label plus A gives ",A".
			activity.questions.get(position).label = (new StringBuilder())
					.append(activity.questions.get(position).label == null ? ""
							: activity.questions.get(position).label)
					.append(",").append(option).toString();
		}
		activity.answerView.notifyDataSetChanged();
		activity.progressText.setText((new StringBuilder())
				.append(activity.getString(R.string.hw_completeProcess))
				.append(String.valueOf(activity.countAnswered())).append("/")
				.append(String.valueOf(activity.questions.size())).toString());
	}

	HomeworkOptionToggleListener(HomeworkActivity homeworkactivity, int position,
			String option) {
		activity = homeworkactivity;
		this.position = position;
		this.option = option;
	}

	final HomeworkActivity activity;
	private final int position;
	private final String option;
}
