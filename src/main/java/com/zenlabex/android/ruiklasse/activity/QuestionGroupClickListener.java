/*
 * Item handler for the question-group list. It turns the clicked position into a score target,
 * sorts student names into groups and shows those groups in the seating drawer.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;

final class QuestionGroupClickListener implements AdapterView.OnItemClickListener {

	final ChallengeTeacherActivity activity;

	QuestionGroupClickListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		List<String> unlockList = new ArrayList<String>();
		List<String> lockList = new ArrayList<String>();
		List<String> rankingList = new ArrayList<String>();
		int initScore = 0;
		// With no student list nothing happens, and the drawer is not opened.
		if (SocketCommandExecutor.studentList != null && SocketCommandExecutor.studentList.size() > 0) {
			int scroeCount = SocketCommandExecutor.studentList.size();
			for (int i = 0; i < scroeCount; i++) {
				// Students of kind 2 are skipped and appear in no group.
				if(SocketCommandExecutor.studentList.get(i).getKind() == 2){
					continue;
				}
				initScore = SocketCommandExecutor.studentList.get(i).getScore();
				if (position == 0) {
					// The target is the question count minus the position. At position 0, only
					// students with exactly that score go to the ranking group.
					if (initScore == activity.questionList.size() - position) {
						rankingList.add(SocketCommandExecutor.studentList.get(i).getName());
					}
				} else {
					// With 10 questions and position 2, the target is 8. A score of 8 goes to the
					// locked or unlocked list by isLocked, a score of 9 or 10 goes to the ranking
					// list, and lower scores go nowhere.
					if (initScore == activity.questionList.size() - position) {
						if (SocketCommandExecutor.studentList.get(i).isLocked()) {
							lockList
									.add(SocketCommandExecutor.studentList.get(i).getName());
						} else {
							unlockList
									.add(SocketCommandExecutor.studentList.get(i).getName());
						}
					} else if (initScore > activity.questionList.size() - position) {
						rankingList.add(SocketCommandExecutor.studentList.get(i).getName());
					}
				}
			}

			if (!activity.isSeatingDrawerOpen()) {
				activity.openSeatingDrawer();
			}
			// The drawer is reset before the new groups are added. Each group is added only when
			// it is not empty, with code 7 for unlocked, 6 for locked and 5 for ranking.
			activity.resetSeatingDrawer();
			if (unlockList.size() > 0) {
				activity.addCustomizeStudentIds(unlockList, 7);
			}
			if (lockList.size() > 0) {
				activity.addCustomizeStudentIds(lockList, 6);
			}
			if (rankingList.size() > 0) {
				activity.addCustomizeStudentIds(rankingList, 5);
			}
		}
	}
}
