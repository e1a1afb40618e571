/*
 * Runnable posted by ExercisePollTask that rewrites submitInfoText on the handler thread. The text
 * is the submission label followed by the submitted count, a slash and the seated count, for
 * example 5/28.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class SubmittedCountUpdater implements Runnable {
    final ExercisePollTask task;

    SubmittedCountUpdater(ExercisePollTask exercisePollTask) {
        this.task = exercisePollTask;
    }

    @Override
    public final void run() {
        task.activity.submitInfoText.setText(new StringBuilder(String.valueOf(task.activity.context.getString(R.string.practice_submit_student_count))).append(SocketCommandExecutor.getSubmittedCount()).append("/").append(SocketCommandExecutor.loadSeatingStudents()).toString());
    }
}
