/*
 * Clears SocketCommandExecutor's seating chart, replaces its static student list with a new empty
 * ArrayList, then calls loadStudentCount. The activity reference is not read.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.util.ArrayList;

import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

final class ServiceResetRunnable implements Runnable {
  final NewMainActivity activity;

  ServiceResetRunnable(NewMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // 清空服务的学生名单
    SocketCommandExecutor.clearSeatingChart();
    SocketCommandExecutor.studentList = new ArrayList();
    SocketCommandExecutor.loadStudentCount();
  }
}
