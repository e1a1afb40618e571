/*
 * Background poller that, once a second, maps the current weekday and hour to a timetable cell id.
 * It posts that id to activity.uiHandler as message 60201 only when it changes. The id is -1
 * outside Monday to Friday 8:00–15:59 and during the 12 o'clock hour. activity.pollThread must
 * point to this thread before it starts, and the paused flag comes from PausableThread.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.VCLogger;

import java.util.Calendar;

final class CourseTimerThread extends PausableThread {
   final MainBoardActivity activity;

	CourseTimerThread(MainBoardActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Starts at -1, so the first id other than -1 is sent, while a first result of -1 sends
		// nothing.
		int tvIdPre = -1;
		Thread thisThread = Thread.currentThread();
		// The loop ends once activity.pollThread points to a different thread, or when the thread
		// is interrupted (MainBoardActivity.onDestroy), paused or not.
		while (activity.pollThread.equals(thisThread)) {

			// Sleeps at least one second per pass and keeps sleeping while paused, so a paused
			// thread posts nothing yet still exits on interrupt.
			do {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					VCLogger.logException(e);
					return;
				}
			} while(paused);
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			int id;
			if (week > Calendar.SUNDAY && week < Calendar.SATURDAY && hour >= 8 && hour <= 15) {
				if(hour >= 8 && hour < 12){
					// Row is hours after 8, column is weekday minus Monday: Wednesday 10:xx gives
					// (10-8)*100 + (4-2) = 202.
					id = (hour - 8) * 100 + (week - 2);
				}else if(hour == 12){
					id=-1;
				}else if(hour > 12&& hour <= 15){
					// The noon hour is skipped, so 13:xx lands in row 4: Tuesday 13:xx gives
					// (13-9)*100 + (3-2) = 401.
					id = (hour - 8 -1)* 100 + (week - 2);
				}else{
					id=-1;
					//no lesson now
				}
			} else {
				id = -1;
			}
			if (tvIdPre != id) {
				AppLogger.logDebug("MainBoard", "hour:" + hour + " week:" + week + " tvIdNow:" + tvIdPre + " id:" + id);
				// 60201: update the highlighted course
				Message.obtain(activity.uiHandler, 60201, Integer.valueOf(id)).sendToTarget();
				tvIdPre = id;
			}
		}
	}

}
