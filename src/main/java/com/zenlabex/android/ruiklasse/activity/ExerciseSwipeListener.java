/*
 * Turns a swipe offset on ExamTeacherActivity into a move to the previous or next question. When
 * the index changes, it stops audio, switches the panels to the question view, shows the new
 * question and resets the session for it. It then starts a DelayedRefreshThread that later scrolls
 * horizontalList to the new index.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.QuestionData;
import com.zenlabex.android.ruiklasse.view.OnValueChangedListener;

final class ExerciseSwipeListener implements OnValueChangedListener {
    final ExamTeacherActivity activity;

    ExerciseSwipeListener(ExamTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(float offset) {
        // Swipes are ignored while teacherOptionLayout is hidden, which is the state
        // OpenPracticeListener sets.
        if (activity.teacherOptionLayout.getVisibility() == View.GONE) {
            return;
        }
        // A positive offset steps back, and any other offset, including zero, steps forward.
        // selectedIndex keeps the old index. At either end the index stays put; for example, on
        // question 0 a positive swipe leaves currentIndex at 0.
        if (offset > 0) {
            if (activity.currentIndex > 0) {
                activity.selectedIndex = activity.currentIndex;
                activity.currentIndex--;
            }
        } else {
            if (activity.currentIndex < activity.questionList.size() - 1) {
                activity.selectedIndex = activity.currentIndex;
                activity.currentIndex++;
            }
        }
        // selectedIndex is not updated when a move is blocked at an end. It can therefore still
        // hold the index from the previous move, in which case this block runs again for the same
        // question.
        if (activity.currentIndex != activity.selectedIndex) {
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.stop();
            }
            activity.teacherOptionLayout.setVisibility(View.VISIBLE);
            activity.isNormalMode = false;
            activity.teacherInfoHandleButton.setBackgroundDrawable(activity.leafDrawable);
            activity.scoreListHandleButton.setBackgroundDrawable(activity.leafDrawable);
            activity.questionListHandleButton.setBackgroundDrawable(activity.redLeafDrawable);
            activity.answerView.setCurrentQuestionNum(activity.currentIndex);
            activity.showQuestion(activity.questionList.get(activity.currentIndex), activity.currentIndex);
            activity.studentDetailLayout.setVisibility(View.VISIBLE);
            activity.questionContentDisplayLayout.setVisibility(View.VISIBLE);
            activity.submitTotalInfoLayout.setVisibility(View.GONE);
            activity.studentExamInfoLayout.setVisibility(View.GONE);
            activity.scoreListLayout.setVisibility(View.GONE);
            activity.studentDetailImgLayout.setVisibility(View.VISIBLE);
            // The student image area is emptied so that images from the previous question are
            // removed.
            activity.studentDetailImgLayout.removeAllViews();
            ControlApiImpl.getInstance().resetSessionForStudent(activity.currentIndex);
            // The list scroll is delayed on another thread and then posted back to the handler.
            new DelayedRefreshThread(this).start();
        }
    }
}
