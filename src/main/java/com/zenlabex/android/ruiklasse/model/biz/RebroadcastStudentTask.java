/*
 * Sends the names of newly appended rebroadcast students from its own thread. rebroadcastStudents
 * starts it after sending the stop command for removed students. It waits 500 ms, sets sub-type
 * 113 on the controller's classSession and starts a type-20 CommandThread with the names.
 */
package com.zenlabex.android.ruiklasse.model.biz;

import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;

import java.util.List;

final class RebroadcastStudentTask implements Runnable {

    final ControlApiImpl controlInterface;
    private final List students;

    RebroadcastStudentTask(ControlApiImpl controlInterface, final List list) {
        this.controlInterface = controlInterface;
        this.students = list;
    }

    @Override
    final public void run() {
        // The delay puts the append command after the stop command started just before it.
        SystemClock.sleep(500);
        controlInterface.classSession.setColorMode((byte) 113);

        // rebroadcastStudents passes only a non-empty list, so the names array is not null here.
        String[] mAppendArray = ControlApiImpl.toUserNameArray(students);
        new CommandThread((byte) 20, false, mAppendArray).start();
        AppLogger.logDebug("ControlApiImpl",
                "teacher order type finish rebroadcastStudent #####################################");
    }

}
