/*
 * Runs on the activity's handler after HomeworkSaveThread fails to write the paper file. It
 * removes the save dialog, clears scoreVisible and shows a save-error toast, leaving the activity
 * open.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class HomeworkSaveFailureTask
    implements Runnable
{
    final HomeworkSaveThread worker;

    HomeworkSaveFailureTask(HomeworkSaveThread homeworksavethread)
    {
        super();
        worker = homeworksavethread;
    }

    @Override
    public final void run()
    {
        worker.activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
        // Clearing scoreVisible cancels the exit that was waiting on a successful save.
        if (worker.activity.scoreVisible)
            worker.activity.scoreVisible = false;
        CommonUtils.showToastById(R.string.hw_save_error);
    }
}
