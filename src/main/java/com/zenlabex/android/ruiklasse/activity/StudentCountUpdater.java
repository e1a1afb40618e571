/*
 * Sets the submit count text to the label followed by finishedCount, a slash and the active
 * student count; with 3 finished of 25, the label is followed by 3/25.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

final class StudentCountUpdater implements Runnable {

	final ChallengeTeacherActivity activity;

	StudentCountUpdater(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void run() {
		activity.submitCountTextView.setText(activity.context.getResources()
				.getString(R.string.challenge_submit_student_count)
				+ activity.finishedCount
				+ "/"
				+ ChallengeTeacherActivity.countActiveStudents());
	}
}
