package com.zenlabex.android.ruiklasse.activity;

/**
 * 需要刷新内容的线程刷新任务
 */
final class FillInQuestionRefreshTask implements Runnable {
	/**
	 * 注入的对象
	 * 
	 */
	final ChallengeStudentActivity.FillInQuestionAnswerChangeInterFace face;

	FillInQuestionRefreshTask(ChallengeStudentActivity.FillInQuestionAnswerChangeInterFace face) {
		this.face = face;
	}

	@Override
	public final void run() {
		// Content is downloaded before the adapter refresh so the list redraws with the loaded
		// content, then scrolls.
		ChallengeStudentActivity activity = face.activity;
		face.activity.questionList.size();
		activity.downloadAllContent();
		if (face.activity.questionListAdapter != null) {
			face.activity.questionListAdapter.notifyDataSetChanged();
		}
		activity.scrollListView();
	}
}
