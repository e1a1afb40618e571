/*
 * Dialog button handler that begins homework loading: it shows dialog 10006 with the loading
 * message unless the activity is finishing, resets loading to true and questionList to an empty
 * list, sets retryCount to 3 and starts a HomeworkFetchThread with the activity's paperId and
 * lessonId.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;

/**
 * 弹出回答作业后，响应加载作业，显示dialog，获取作业问题  new HomeworkFetchThread
 */
final class StartHomeworkDialogListener implements DialogInterface.OnClickListener {
    final TreasureStudentActivity activity;

    StartHomeworkDialogListener(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle arguments = new Bundle();
        arguments.putString("message", activity.getString(R.string.hw_loading));


        if (!activity.isFinishing()) {
            activity.showDialog(10006, arguments);
        }

        activity.loading = true;
        activity.questionList = new ArrayList();

        // With 3, HomeworkFetchThread skips its 2 s wait, and since it is above zero
        // HomeworkTimeoutTask may still report a timeout.
        activity.retryCount = 3;

        HomeworkFetchThread fetchThread = new HomeworkFetchThread(activity, activity.paperId, activity.lessonId);
        fetchThread.start();
    }
}
