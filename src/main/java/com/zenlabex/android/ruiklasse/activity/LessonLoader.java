/*
 * Runnable that NewMainHandler starts on its own thread when a reload happens in role 2. It clears
 * the seating chart, empties the student list and reloads the seated students. With a chart and at
 * least one student it posts 7007, which opens TeachingActivity. Otherwise it shows a toast and
 * posts 61202 to close the loading dialog.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;

final class LessonLoader implements Runnable {

	final NewMainHandler owner;
	
	LessonLoader(NewMainHandler owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		SocketCommandExecutor.clearSeatingChart();
		SocketCommandExecutor.studentList = new ArrayList<Player>();
		SocketCommandExecutor.loadSeatingStudents();
        // This condition calls loadSeatingStudents again and tests that count. A chart with zero
        // seated students therefore takes the failure branch.
        if (SocketCommandExecutor.getSeatingChart() != null
                && SocketCommandExecutor.loadSeatingStudents() > 0) {
            // 已经进行了座位编排，跳转到界面
            RuiKlasseApplication.isEnabled = false;
            if (RuiKlasseApplication.session != null
					&& RuiKlasseApplication.session.role == 2) {
				// For a role 2 session, rebroadcasting is reset with a null list and state 0.
				// studentsLocked is cleared, and the level of every non-null student goes back to
				// 0 before teaching starts.
				owner.activity.controlApi.rebroadcastStudents((List<Player>) null);
            	owner.activity.controlApi.setRebroadcastState((byte) 0);
				List<Player> students = SocketCommandExecutor.getStudents();
                RuiKlasseApplication.studentsLocked = false;
				if (students != null) {
					for (int i = 0; i < students.size(); i++) {
						Player stu = students.get(i);
						if (stu != null){
							stu.setLevel((byte) 0);
						}
					}
				}
			}
            AppLogger.logInfo("call MSG_GO_TO_TEACHING 1");
            Message.obtain(owner.activity.handler, 7007).sendToTarget();
        } else{
        	//加载座位编排失败
			CommonUtils.showToastById(R.string.lesson_init_seating);
			Message.obtain(owner.activity.handler, 61202).sendToTarget();
        }
	}

}
