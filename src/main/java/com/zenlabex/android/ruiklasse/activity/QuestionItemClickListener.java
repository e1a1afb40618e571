/*
 * A tap in the question index list stops any playing audio and makes the tapped position the
 * current unit. The question at position*3+modeIndex is shown, and the correct-rate order is sent
 * for it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	final TreasureTeacherActivity activity;

	QuestionItemClickListener(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
		}

		activity.currentUnit = position;
		activity.previousIndex = activity.currentIndex;
		// Unlike a swipe, there is no changed-index check, so tapping the current unit redraws and
		// resends. Position 3 with modeIndex 2 shows index 11.
		activity.currentIndex = activity.currentUnit * 3 + activity.modeIndex;

		activity.questionIndexAdapter.setCurrentQuestionNum(position);
		TreasureTeacherActivity.showQuestionItem(activity, activity.questionList.get(activity.currentIndex),
				activity.currentIndex);
		activity.questionContentDisplayLayout.setVisibility(View.VISIBLE);
		activity.studentDetailInfoLayout.setVisibility(View.VISIBLE);
		ControlApiImpl controlImpl = ControlApiImpl.getInstance();
		controlImpl.sendCorrectRateOrder(activity.currentIndex);
	}
}
