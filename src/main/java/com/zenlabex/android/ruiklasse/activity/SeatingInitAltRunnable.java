/*
 * Runs after a confirmed seating reset. It reloads the seating students. If the chart is null or
 * the count is zero or less, it shows an error toast and posts 61202. Otherwise it resets
 * rebroadcasting, unlocks students, sets each student's level to 0, and sends order 17 when the
 * app is visible or order 110 when it is not.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.List;

final class SeatingInitAltRunnable implements Runnable {
    final ConfirmResetAltClickListener parent;

    SeatingInitAltRunnable(ConfirmResetAltClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        SocketCommandExecutor.loadSeatingStudents();
        Object chart = SocketCommandExecutor.getSeatingChart();
        // 座位表为空或同学数量为0
        if (chart == null || SocketCommandExecutor.loadSeatingStudents() <= 0) {
            // loadSeatingStudents runs again inside the condition, and only that second count
            // decides. The chart null check comes first and short-circuits it.
            CommonUtils.showToastById(R.string.lesson_init_seating_error);
            // 发送消息到主线程
            Message msg = Message.obtain(parent.owner.handler, 61202);
            msg.sendToTarget();
            return;
        } else {
            parent.owner.controlApi.rebroadcastStudents(null);
            parent.owner.controlApi.setRebroadcastState((byte) 0);
            // 获取座位表中学生名单
            List studentList = SocketCommandExecutor.getStudents();
            RuiKlasseApplication.studentsLocked = false;
            // 学生等级设为0
            if (studentList != null && studentList.size() > 0) {
                // Null entries are skipped, and the level is set on each Player object in the list
                // returned by getStudents.
                Player player;
                for (int i = 0; i < studentList.size(); i++) {
                    player = (Player) studentList.get(i);
                    if (player != null) {
                        player.setLevel((byte) 0);
                    }
                }
            }
            // isVisible is read once here to pick between the two orders. getInstance is called
            // before each static send, and its result is not used.
            if (RuiKlasseApplication.isVisible) {
                ControlApiImpl.getInstance();
                ControlApiImpl.sendOrder17();
            } else {
                ControlApiImpl.getInstance();
                ControlApiImpl.sendOrder110();
            }
        }
    }
}
