/*
 * Worker task started by ConfirmClickListener that reloads seating before teaching begins. With a
 * seating chart and a positive student count, it clears rebroadcast students, resets the
 * rebroadcast state and each non-null student's level to 0, then posts MSG_GO_TO_TEACHING.
 * Otherwise it shows an error toast and posts 61202.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;

/**
 * Thread to send seating for initialization.
 *
 */
final class SeatingInitRunnable implements Runnable {
	
	final ConfirmClickListener outerListener;
	
	SeatingInitRunnable( ConfirmClickListener outerListener ) {
		this.outerListener = outerListener;
	}
	
	@Override
	public final void run() {
		// Only the count from the second loadSeatingStudents call, the one in the condition,
		// decides the branch.
		SocketCommandExecutor.loadSeatingStudents();
		if (SocketCommandExecutor.getSeatingChart() != null
				&& SocketCommandExecutor.loadSeatingStudents() > 0) {
			// Clear the rebroadcast students
			this
					.outerListener
					.activity.controlApi
					.rebroadcastStudents(null);

			// init rebroadcast state
			this
					.outerListener.activity.controlApi
					.setRebroadcastState((byte) 0);
			List<Player> students = SocketCommandExecutor.getStudents();
			// Students are unlocked before the switch to teaching.
			RuiKlasseApplication.studentsLocked = false;
			if (students != null) {
				for (int i = 0; i < students.size(); i++) {
					Player newStudent = students.get(i);
					if (newStudent != null) {
						newStudent.setLevel((byte) 0);
					}
				}
			}
			AppLogger.logInfo("call MSG_GO_TO_TEACHING 2");
			Message.obtain(outerListener.activity.courseHandler,
					CourseListHandler.MSG_GO_TO_TEACHING).sendToTarget();
		} else {
			// The failure path removes the progress dialog, since no teaching switch follows.
			CommonUtils
					.showToastById(R.string.lesson_init_seating_error);
			Message.obtain(
					outerListener.activity.courseHandler,
					61202).sendToTarget();
		}
	}
}
