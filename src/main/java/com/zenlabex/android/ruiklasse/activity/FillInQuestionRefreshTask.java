package com.zenlabex.android.ruiklasse.activity;

/**
 * 需要刷新内容的线程刷新任务
 */
final class FillInQuestionRefreshTask implements Runnable {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace face;

	FillInQuestionRefreshTask(ChallengeStudentActivity$FillInQuestionAnswerChangeInterFace face) {
		this.face = face;
	}

	@Override
	public final void run() {
		// The answered count is refreshed before the list redraws, then the returned fill-in
		// answer is checked like any other answer.
		ChallengeStudentActivity activity = face.activity;
		face.activity.questionList.size();
		ChallengeStudentActivity.refreshAnsweredCount(activity);
		if (face.activity.questionListAdapter != null) {
			face.activity.questionListAdapter.notifyDataSetChanged();
		}
		ChallengeStudentActivity.submitCurrentAnswer(activity);
	}
}
