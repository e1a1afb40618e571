/*
 * Seating setup that CourseListHandler starts on a worker thread when a browse result arrives
 * during a reload with role 2. It empties and reloads the shared seating data. With a seating
 * chart and a positive student count, it resets rebroadcasting and student levels, then posts
 * MSG_GO_TO_TEACHING so the handler opens TeachingActivity. Otherwise it shows a toast and posts
 * 61202 to drop the progress dialog.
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

/**
 * Thread after browse
 *
 */
final class OnBrowseRunnable implements Runnable {

    /**
     * Handler that started this task; its activity field supplies controlApi and courseHandler.
     */
    final CourseListHandler outerHandler;

    OnBrowseRunnable(CourseListHandler outerHandler) {
        this.outerHandler = outerHandler;
    }

    @Override
    public final void run() {
        // Clear seating chart and students at 1st
        SocketCommandExecutor.clearSeatingChart();
        SocketCommandExecutor.studentList = new ArrayList<>();
        // loadSeatingStudents runs once here and again in the condition below, and only the second
        // call's count is tested.
        SocketCommandExecutor.loadSeatingStudents();
        if (SocketCommandExecutor.getSeatingChart() != null
                && SocketCommandExecutor.loadSeatingStudents() > 0) {
            RuiKlasseApplication.isEnabled = false;
            // The rebroadcast and level resets happen only for role 2, but the teaching switch
            // below follows for any role once seating has loaded.
            if (null != RuiKlasseApplication.session
                    && RuiKlasseApplication.session
                    .role == 2) {
                // Clear the rebroadcast students
                this.outerHandler
                        .activity.controlApi
                        .rebroadcastStudents(null);

                // init rebroadcast state
                this.outerHandler.activity.controlApi
                        .setRebroadcastState((byte) 0);
                List<Player> students = SocketCommandExecutor
                        .getStudents();
                RuiKlasseApplication.studentsLocked = false;
                if (students != null) {
                    for (int i = 0; i < students.size(); i++) {
                        Player newStudent = students.get(i);
                        if (newStudent != null) {
                            newStudent.setLevel((byte) 0);
                        }
                    }
                }
            }
            AppLogger.logInfo("call MSG_GO_TO_TEACHING 1");
            Message.obtain(this.outerHandler.activity.courseHandler,
                    CourseListHandler.MSG_GO_TO_TEACHING)
                    .sendToTarget();
        } else {
            CommonUtils.showToastById(R.string.lesson_init_seating);
            Message.obtain(
                    this.outerHandler.activity.courseHandler,
                    61202)
                    .sendToTarget();
        }
    }
}
