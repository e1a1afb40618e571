/*
 * Dialog button handler that saves the current homework answer. It shows the progress dialog and
 * records questionIndex in lastIndex. It then either saves the subjective drawing as answer.png or
 * starts a HomeworkSaveThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

final class HomeworkSaveListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Bundle bundle = new Bundle();
		bundle.putString("message", activity.getString(R.string.hw_save_loading));
		activity.showDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE, bundle);
		activity.lastIndex = activity.questionIndex;
		// A type 1 question with a subjectiveAnswerView is saved under
		// Paper/userId/lessonId/paperTemplateId/question title. Every other case goes straight to
		// the save thread.
		if (activity.questions.get(activity.questionIndex).type == 1 && activity.subjectiveAnswerView != null) {
			activity.answerVisible = true;
			activity.subjectiveAnswerView.savePicture((new StringBuilder())
					.append("Paper/").append(RuiKlasseApplication.session.userId)
					.append("/").append(activity.lessonId).append("/")
					.append(activity.paperTemplateId).append("/")
					.append(activity.questions.get(activity.questionIndex).title)
					.toString(), "answer.png", false);
		} else {
			(new HomeworkSaveThread(activity, false)).start();
		}
	}

	HomeworkSaveListener(HomeworkActivity homeworkactivity) {
		activity = homeworkactivity;
	}

	final HomeworkActivity activity;
}
