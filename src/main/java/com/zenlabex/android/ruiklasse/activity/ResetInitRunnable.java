/*
 * Worker task started by ResetClickListener2 that reloads seating for a reset. With a seating
 * chart and a positive student count, it clears rebroadcast students, resets the rebroadcast state
 * and each non-null student's level to 0, then sends one of two control orders. Otherwise it shows
 * an error toast and posts 61202 to remove the progress dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;

/**
 * Thread to send seating for initialization.
 *
 */
final class ResetInitRunnable implements Runnable {
	
	final ResetClickListener2 outerListener;
	
	ResetInitRunnable(ResetClickListener2 outerListener) {
		this.outerListener = outerListener;
	}	
	
	@Override
	public final void run() {
		// The first load result is discarded; the condition loads again and tests that count.
		SocketCommandExecutor.loadSeatingStudents();
		if (SocketCommandExecutor.getSeatingChart() != null
				&& SocketCommandExecutor.loadSeatingStudents() > 0) {
			// Clear the rebroadcast students
			this.outerListener.activity.controlApi.rebroadcastStudents(null);

			// init rebroadcast state
			this.outerListener.activity.controlApi
					.setRebroadcastState((byte) 0);
			List<Player> students = SocketCommandExecutor.getStudents();
			RuiKlasseApplication.studentsLocked = false;
			if (students != null) {
				for (int i = 0; i < students.size(); i++) {
					Player newStudent = students.get(i);
					if (newStudent != null) {
						newStudent.setLevel((byte) 0);
					}
				}
			}

			// isVisible picks sendOrder17 over sendOrder110. Unlike SeatingInitRunnable, success
			// posts no message to courseHandler.
			if (RuiKlasseApplication.isVisible) {
				ControlApiImpl.getInstance().sendOrder17();
			} else {
				ControlApiImpl.getInstance().sendOrder110();
			}

		} else {
			CommonUtils
					.showToastById(R.string.lesson_init_seating_error);
			Message.obtain(
					this.outerListener.activity.courseHandler,
					61202).sendToTarget();
		}
	}
}
