/*
 * A tap in the ranking list reads the entry's name field as a student id. For session role 2, that
 * id is sent with command byte 58 on a CommandThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class RankingItemClickListener implements AdapterView.OnItemClickListener {
	final TreasureTeacherActivity activity;

	RankingItemClickListener(TreasureTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		AppLogger.logDebug("TreasureTeacherActivity", "rankingAdapter click position " + position
				+ " stuId " + activity.rankingItems.get(position).name);
		ControlApiImpl.getInstance();
		String stuId = activity.rankingItems.get(position).name;
		// Entries named "Teacher", in any letter case, send nothing, as does any role other than
		// 2.
		if (RuiKlasseApplication.session.role == 2
				&& !stuId.equalsIgnoreCase("Teacher")) {
			AppLogger.logInfo("ControlApiImpl",
					"send cmd MSG_TREASURE_RESULT_OF_THIS_STUDNET " + stuId);
			new CommandThread((byte) 58,
					false, stuId).start();
		}
	}
}
