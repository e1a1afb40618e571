/*
 * Opens the tapped question from the question list in the detail view, but only when the paper is
 * not being answered. That means homeworkMode other than 1, already submitted, or under the
 * force-submit lock. In answering mode (mode 1, not submitted, not locked), the tap is only
 * logged.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.common.AppLogger;

final class QuestionItemClickListener3 implements AdapterView.OnItemClickListener {
    final ChallengeStudentActivity activity;

    QuestionItemClickListener3(ChallengeStudentActivity challengeStudentActivity) {
        this.activity = challengeStudentActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AppLogger.logDebug(ChallengeStudentActivity.TAG, "can not click hw_questionListView paperStatus 111 "
                + this.activity.homeworkMode + " submitFlag " + String.valueOf(this.activity.submitted)
                + " forceSubmitLock " + String
                .valueOf(this.activity.forceSubmitLock));
        if (this.activity.homeworkMode != 1 || this.activity.submitted || this.activity.forceSubmitLock) {
            // Switches the screen to the detail tab: the detail and option views are shown, the
            // empty hint is hidden and the tab backgrounds are swapped.
            this.activity.questionDetailView.setVisibility(View.VISIBLE);
            this.activity.questionContentView.setVisibility(View.VISIBLE);
            this.activity.emptyHintView.setVisibility(View.GONE);
            this.activity.optionScrollView.setVisibility(View.VISIBLE);
            this.activity.previousButton.setVisibility(View.VISIBLE);
            this.activity.nextButton.setVisibility(View.VISIBLE);
            this.activity.detailTabButton.setBackgroundDrawable(this.activity.tabSelectedDrawable);
            this.activity.listTabButton.setBackgroundDrawable(this.activity.tabNormalDrawable);
            // The old index is kept in previousIndex before currentIndex moves to the tapped row.
            this.activity.previousIndex = this.activity.currentIndex;
            this.activity.currentIndex = position;
            // Audio from the previous question is stopped before the new one is shown.
            if (this.activity.mediaPlayer != null && this.activity.mediaPlayer.isPlaying()) {
                this.activity.mediaPlayer.stop();
            }
            // lockQuestionViews runs after displayQuestion, so it acts on the views just filled
            // for this question.
            ChallengeStudentActivity.displayQuestion(this.activity, this.activity
                    .questionList
                    .get(position), position);
            ChallengeStudentActivity.lockQuestionViews(this.activity);
            if (this.activity.questionListAdapter != null) {
                // The list adapter is told the selected row so the list can mark it.
                this.activity.questionListAdapter.setSelectedPosition(position);
                return;
            }
            return;
        }
        AppLogger.logDebug(ChallengeStudentActivity.TAG, "can not click hw_questionListView paperStatus "
                + this.activity.homeworkMode + " submitFlag " + String.valueOf(this.activity.submitted)
                + " forceSubmitLock " + String
                .valueOf(this.activity.forceSubmitLock));
    }
}
