/*
 * Timer task that checks SocketCommandExecutor.submittedCount on each run. When any student has
 * submitted, it posts a SubmittedCountUpdater to the activity's handler and issues the
 * ControlApiImpl result requests. Because run executes on the timer's thread, the UI text is
 * changed only through the posted runnable.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.TimerTask;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ExercisePollTask extends TimerTask {
    final ExamTeacherActivity activity;

    ExercisePollTask(ExamTeacherActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppLogger.logDebug(ExamTeacherActivity.TAG, "autoUpdateExercisePrecentTimerTask submitedStudentNum " + SocketCommandExecutor.submittedCount);
        // With zero submissions nothing is requested, so no requests go out until the first answer
        // arrives.
        if (SocketCommandExecutor.submittedCount > 0) {
            activity.handler.post(new SubmittedCountUpdater(this));
            ControlApiImpl.getInstance().startShowingResults();
            AppLogger.logDebug(ExamTeacherActivity.TAG, "autoUpdateExercisePrecentTimerTask get statisticalResults ");
            ControlApiImpl.getInstance().hideExerciseResults();
            AppLogger.logDebug(ExamTeacherActivity.TAG, "autoUpdateExercisePrecentTimerTask get exerciseResultSortByScore ");
            // The per-question request runs only when currentIndex is inside the list and that
            // question's type is not 1. For example, index 2 of a 3-item list whose question has
            // type 0 qualifies.
            if (activity.questionList != null && activity.questionList.size() > activity.currentIndex && activity.questionList.get(activity.currentIndex).type != 1) {
                ControlApiImpl.getInstance().resetSessionForStudent(activity.currentIndex);
                AppLogger.logDebug(ExamTeacherActivity.TAG, "autoUpdateExercisePrecentTimerTask get getExerciseResultInfo ");
            }
        }
    }
}
