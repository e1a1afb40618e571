/*
 * Dialog button handler that refetches the paper: it shows loading dialog 10006 with the
 * hw_loading text, empties questionList, sets reloadFlag and a retryLimit of 3, then starts
 * HomeworkFetchThread2 for paperId and lessonId.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

final class ReloadQuestionsDialogListener implements android.content.DialogInterface.OnClickListener {
    ReloadQuestionsDialogListener(ChallengeStudentActivity activity1) {
        super();
        activity = activity1;
    }

    final ChallengeStudentActivity activity;

    public final void onClick(DialogInterface dialog, int which) {
        Bundle b = new Bundle();
        b.putString("message", activity.getString(R.string.hw_loading));

        // A finishing activity skips showDialog, but the reload still starts.
        if (!activity.isFinishing()) {
            activity.showDialog(10006, b);
        }

        activity.reloadFlag = true;
        activity.questionList = new ArrayList<QuestionData>();
        activity.retryLimit = 3;
        new HomeworkFetchThread2(activity, activity.paperId, activity.lessonId)
            .start();
    }
}
