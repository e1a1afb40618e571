/*
 * Runs on the activity's handler after a successful save, removing the save dialog and showing a
 * toast. When the exit dialog has set scoreVisible, it clears the flag and finishes the activity,
 * which completes the save-then-exit path.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class HomeworkSaveSuccessTask
    implements Runnable
{
    final HomeworkSaveThread worker;

    HomeworkSaveSuccessTask(HomeworkSaveThread homeworksavethread)
    {
        super();
        worker = homeworksavethread;
    }

    @Override
    public final void run()
    {
        worker.activity.removeDialog(HomeworkActivity.PROCESS_DIALOG_MANAGE);
        CommonUtils.showToastById(R.string.hw_save_normal);
        if (worker.activity.scoreVisible)
        {
            worker.activity.scoreVisible = false;
            worker.activity.finish();
        }
    }
}
