/*
 * Retries loading the homework. It shows the loading dialog, resets the activity's load state and
 * starts a HomeworkLoadThread for the same paper and lesson.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;

import java.util.ArrayList;

final class ExamRetryDialogListener implements DialogInterface.OnClickListener
{
    final ExamActivity activity;

    ExamRetryDialogListener(final ExamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Bundle bundleLoading = new Bundle();
        bundleLoading.putString("message", activity.getString(R.string.hw_loading));
        // The loading dialog is skipped if the activity is finishing, but the reload below still
        // starts.
        if (!activity.isFinishing())
        {
            activity.showDialog(10006, bundleLoading);
        }
        // The state is reset before start(), so the new thread sees firstLoad true, isSubmitted
        // false, an empty question list and defaultLimit 3.
        activity.firstLoad = true;
        activity.isSubmitted = false;
        activity.questionList = new ArrayList<QuestionData>();
        activity.defaultLimit = 3;
        // 重新加载作业数据
        HomeworkLoadThread homeworkLoadThread = new HomeworkLoadThread(activity,
                activity.paperId, activity.lessonId);
        homeworkLoadThread.start();
    }
}
