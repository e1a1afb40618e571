/*
 * A click on a progress box is mapped from row index and difficulty flag to a treasure index. The
 * handler opens the seating drawer if it is closed, and for session role 2 sends command byte 44
 * with that index on a CommandThread. The unit student and question lists start empty on every
 * click.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.view.OnBoxClickListener;

import java.util.ArrayList;

final class ProgressItemClickListener implements OnBoxClickListener {
	final TreasureTeacherActivity activity;

	ProgressItemClickListener(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBoxClick(int index, int flag) {

		activity.unitStudentList = new ArrayList<>();
		activity.unitQuestionList = new ArrayList<>();
		// Each row spans three treasures. Flag 1 adds 2, flag 2 adds 1, and flag 3 or any other
		// flag adds 0, so index 4 with flag 1 gives 14.
		int treasureIndex = index * 3;
		switch (flag) {
		case 1:
			treasureIndex = index * 3 + 2;
			break;
		case 2:
			treasureIndex = index * 3 + 1;
			break;
		case 3:
			treasureIndex = index * 3;
			break;
		}
		AppLogger.logDebug("TreasureTeacherActivity", "progressAdapter click position " + index
				+ " diffculty " + flag + " treasureIndex " + treasureIndex);
		if (!activity.isSeatingDrawerOpen()) {
			AppLogger.logDebug("TreasureTeacherActivity", " open seating table !!!!!!!!!!!!!!!");
			activity.openSeatingDrawer();
		}
		ControlApiImpl.getInstance();
		if (RuiKlasseApplication.session.role == 2) {
			AppLogger.logInfo("ControlApiImpl",
					"send cmd MSG_STUDENT_INFO_OF_THIS_TREASURE");
			new CommandThread((byte) 44,
					false, String.valueOf(treasureIndex)).start();
		}
	}
}
