/*
 * Click handler that switches ExamTeacherActivity to the submission overview of a practice. It
 * shows waiting dialog 10006, stops any playing audio, and resets the panels and handle buttons to
 * the overview state. It then asks ControlApiImpl to start showing results and schedules a
 * CountdownStopTask to run once after 5000 ms.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.Timer;

final class OpenPracticeListener implements View.OnClickListener {
    final ExamTeacherActivity activity;

    OpenPracticeListener(ExamTeacherActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        Bundle arguments = new Bundle();
        arguments.putString("message", activity.context.getString(R.string.ctrl_waiting_msg));
        activity.showDialog(10006, arguments);
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.stop();
        }
        // Student images from the previous view are cleared before the overview is shown.
        activity.studentDetailImgLayout.removeAllViews();
        activity.submitTotalInfoLayout.setVisibility(View.VISIBLE);
        activity.studentDetailImgLayout.setVisibility(View.VISIBLE);
        activity.scoreListLayout.setVisibility(View.GONE);
        // Hiding teacherOptionLayout here also makes ExerciseSwipeListener ignore swipes until the
        // layout is shown again.
        activity.isNormalMode = true;
        activity.teacherOptionLayout.setVisibility(View.GONE);
        // The score list's selection is reset only when question data has been loaded.
        if (activity.answerMap != null && activity.answerMap.keySet().size() > 0) {
            activity.scoreView.setSelectedPosition(-1);
            activity.scoreView.notifyDataSetChanged();
        }
        activity.teacherInfoHandleButton.setBackgroundDrawable(activity.redLeafDrawable);
        activity.scoreListHandleButton.setBackgroundDrawable(activity.leafDrawable);
        activity.questionListHandleButton.setBackgroundDrawable(activity.leafDrawable);
        ControlApiImpl.getInstance().startShowingResults();
        activity.showAnswerFlag = true;
        activity.refreshTask = new CountdownStopTask(this);
        // Each click creates a new Timer and task and replaces the activity's references to them.
        activity.refreshTimer = new Timer();
        activity.refreshTimer.schedule(activity.refreshTask, 5000);
        activity.studentDetailLayout.setVisibility(View.VISIBLE);
        activity.questionContentDisplayLayout.setVisibility(View.GONE);
        activity.studentExamInfoLayout.setVisibility(View.VISIBLE);
        // The text is the label followed by the submitted count and the seated count. For example,
        // with 12 submitted of 30 seated students it ends in 12/30.
        activity.submitInfoText.setText(new StringBuilder(String.valueOf(activity.context.getString(R.string.practice_submit_student_count))).append(SocketCommandExecutor.getSubmittedCount()).append("/").append(SocketCommandExecutor.loadSeatingStudents()).toString());
        activity.showAnswerLayout.setVisibility(View.GONE);
        activity.questionListLayout.setVisibility(View.GONE);
    }
}
