/*
 * Restarts loading the homework paper from the retry dialog. It shows the loading dialog, marks
 * the load as first, unlocks answers, empties the question list, resets the retry count and starts
 * HomeworkFetchThread3.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.R;

import java.util.ArrayList;

final class HomeworkReloadDialogListener implements DialogInterface.OnClickListener
{
    final HomeworkActivity activity;

    HomeworkReloadDialogListener(HomeworkActivity homeworkactivity)
    {
        super();
        activity = homeworkactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Bundle bundle = new Bundle();
        bundle.putString("message", activity.getString(R.string.hw_loading));
        activity.showDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE, bundle);
        // Setting firstLoad allows the handler one automatic retry if this fetch fails.
        activity.firstLoad = true;
        activity.unlockAnswers();
        activity.questions = new ArrayList();
        // With loadRetries at 3, HomeworkFetchThread3 skips its 2 s delay, and the retry budget
        // starts fresh.
        activity.loadRetries = 3;
        (new HomeworkFetchThread3(activity, activity.paperTemplateId, activity.lessonId)).start();
    }
}
