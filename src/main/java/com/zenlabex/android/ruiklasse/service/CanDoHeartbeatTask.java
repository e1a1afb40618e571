/*
 * Timer task that, when it fires, sets the shared static canDoHeartbeat flag back to true, so
 * DatagramCmdExecutor acts on server heartbeats (command 3) again.
 */
package com.zenlabex.android.ruiklasse.service;

import java.util.TimerTask;

final class CanDoHeartbeatTask extends TimerTask {

    final DatagramCmdExecutor owner;

    CanDoHeartbeatTask(DatagramCmdExecutor executor) {
        super();
        owner = executor;
    }

    @Override
    public final void run() {
        DatagramCmdExecutor.canDoHeartbeat = true;
    }
}
