/*
 * Runs after a confirmed seating reset. It reloads the seating students. If the chart is null or
 * the count is zero or less, it shows an error toast and posts 61202. Otherwise it resets
 * rebroadcasting, unlocks students, sets each student's level to 0 and posts 7007 so the handler
 * enters teaching.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;

final class SeatingInitRunnable2 implements Runnable {
    final ConfirmResetClickListener parent;

    SeatingInitRunnable2(ConfirmResetClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        SocketCommandExecutor.loadSeatingStudents();
        Object chart = SocketCommandExecutor.getSeatingChart();
        // 座位表为空或同学数量为0
        if (chart == null || SocketCommandExecutor.loadSeatingStudents() <= 0) {
            // The count that decides is the one returned by the second loadSeatingStudents call in
            // the condition, which runs only when the chart is not null.
            CommonUtils.showToastById(R.string.lesson_init_seating_error);
            // 发送消息到主线程
            Message msg = Message.obtain(parent.owner.handler, 61202);
            msg.sendToTarget();
            return;
        }
        parent.owner.controlApi.rebroadcastStudents(null);
        parent.owner.controlApi.setRebroadcastState((byte) 0);
        // 获取座位表中学生名单
        List studentList = SocketCommandExecutor.getStudents();
        RuiKlasseApplication.studentsLocked = false;
        // 学生等级设为0
        if (studentList != null && studentList.size() > 0) {
            // Null entries are skipped, and each Player in the list from getStudents gets level 0.
            Player player;
            for (int i = 0; i < studentList.size(); i++) {
                player = (Player) studentList.get(i);
                if (player != null) {
                    player.setLevel((byte) 0);
                }
            }
        }
        AppLogger.logInfo("call MSG_GO_TO_TEACHING 2");
        // 发送消息，在主线程进入授课
        Message msg = Message.obtain(parent.owner.handler, 7007);
        msg.sendToTarget();
    }
}
