/*
 * Receives class commands from the teacher's server as UDP datagrams on port 54322 and acts on
 * them on the student device. run() opens the socket, starts a ProcessPackageThread for this
 * executor, and puts each received packet into packetQueue. parsePacket drops packets from any
 * other server, and parseCmdPacket checks the header, class id and sequence number before handling
 * the command. It returns false when the packet should still go to the current activity's handler,
 * which dispatchPacket and executeLessonReplayCommand do as message 1001. Server heartbeats drive
 * the lock, sync and postil state through several Timers, and stop() closes the socket, cancels
 * the monitor and heartbeat timers and releases the student's status.
 */
package com.zenlabex.android.ruiklasse.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.activity.ActdemonActivity;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.ExamActivity;
import com.zenlabex.android.ruiklasse.activity.LockScreenActivity;
import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.StudentExerciseStarter;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class DatagramCmdExecutor implements ServiceWorker {

    /**
     * A new timer is created for each unlock command (6) and runs CanDoHeartbeatTask once, five
     * seconds later.
     */
    public Timer canDoHeartBeatTimer;
    /**
     * start() sets this, and setFirstHb clears it on the first accepted heartbeat, so the monitor
     * timer is restarted once per start.
     */
    private boolean firstHeartbeat;
    private Timer autoStopSynTimer;
    MulticastSocket multicastSocket;
    DatagramSocket datagramSocket;
    /**
     * This is a bounded deque of 200 set in the constructor; put() blocks the receive loop in
     * run() while it is full.
     */
    BlockingQueue packetQueue;
    Thread thread;
    /**
     * This stays true until a command 7 starts the auto-stop countdown, and command 13 sets it
     * again, so repeated 7s do not restart a running countdown.
     */
    private boolean autoStopArmed;
    Context context;
    /**
     * resetLockScreenTimer replaces this timer, because a cancelled Timer rejects new tasks.
     */
    public static Timer lockScreenTimer = new Timer("LockScreenTimer");
    /**
     * This is the last accepted command sequence number; commands 13 and 34 reset it to 0.
     */
    public static int cmdSequenceNum = 0;
    static String logTag = "DatagramCmdExecutor";
    /**
     * While this is false, server heartbeats are dropped before they are counted. start() sets it,
     * and command 6 clears it for five seconds.
     */
    public static boolean canDoHeartbeat;
    static Timer inquiryTimer;
    static Timer heartbeatTimer;
    static TimerTask heartbeatTask;
    ProcessPackageThread packetThread;
    private Timer monitorServerTimer;
    /**
     * This counts accepted heartbeats and is incremented under syncLock.
     */
    int svHbCount;
    /**
     * This zero-length array serves as the monitor around the svHbCount increment.
     */
    byte syncLock[];

    public DatagramCmdExecutor(Context context) {
        multicastSocket = null;
        datagramSocket = null;
        packetQueue = new LinkedBlockingDeque(200);
        autoStopArmed = true;
        svHbCount = 0;
        syncLock = new byte[0];
        this.context = context;
    }

    /**
     * Hands a received packet to the handler of the current activity.
     */
    static void dispatchPacket(DatagramPacket packet) {
        AppLogger.logDebug(logTag, "Receive a packet");
        // A current activity must exist here. When its handler is null, the packet is dropped with
        // only a warning.
        Handler handler = RuiKlasseApplication.getCurrentActivity().getHandler();
        if (handler != null) {
            // executeLessonReplayCommand sends the same code 1001, so replayed and live commands
            // reach the handler alike.
            handler.obtainMessage(1001, packet).sendToTarget();
            AppLogger.logDebug(logTag, (new StringBuilder("Send to ")).append(handler.getClass().getSimpleName()).append(" for handling.").toString());
        } else {
            AppLogger.logWarn(logTag, "current handler is null");
        }
    }

    /**
     * When serverAddress is set, a packet from any other address returns true and is not parsed.
     * While it is null, every packet is parsed.
     */
    synchronized boolean parsePacket(DatagramPacket packet) {
        InetAddress address = packet.getAddress();
        byte rawAddress[] = address.getAddress();
        // Each byte is masked with 0xFF because Java bytes are signed; for example, byte -64
        // prints as 192.
        AppLogger.logDebug(logTag, (new StringBuilder("this cmd  is from ")).append(rawAddress[0] & 0xFF).append(".").append(rawAddress[1] & 0xFF).append(".").append(rawAddress[2] & 0xFF).append(".").append(rawAddress[3] & 0xFF).toString());
        boolean result;
        if (RuiKlasseApplication.serverAddress != null && !address.equals(RuiKlasseApplication.serverAddress)) {
            AppLogger.logWarn(logTag, (new StringBuilder("this msg is not from my interactive server :")).append(RuiKlasseApplication.serverHost).append(",ignore").toString());
            result = true;
        } else {
            result = parseCmdPacket(packet.getData());
        }
        return result;
    }

    /**
     * On the first accepted heartbeat after start(), this replaces any running monitor timer with
     * a new one; later heartbeats do nothing here.
     */
    private void setFirstHb() {
        if (firstHeartbeat) {
            cancelMonitorServer();
            startMonitorServer();
            AppLogger.logInfo(logTag, "Frist server HB!!!!!!!!!!!!!!");
            firstHeartbeat = false;
        }
    }

    /**
     * Parses a command packet; returns true if the packet needs no further handling.
     */
    private synchronized boolean parseCmdPacket(byte data[]) {
        ByteReader bytereader;
        byte cmd;
        try {
            bytereader = new ByteReader(data);
            // The header is a 2-byte magic of 23644, a 9-byte class id, the command byte, a sync
            // flag byte, and then a byte saying whether a 4-byte sequence number follows. The
            // command's own fields come after that.
            if (bytereader.readUnsignedShort() != 23644) {
                return true;
            }
            // The id is compared untrimmed, so all nine characters must equal session.classId, or
            // the packet is dropped.
            String classId = new String(bytereader.readBytes(9));
            if (!RuiKlasseApplication.session.classId.equals(classId)) {
                AppLogger.logInfo(logTag, (new StringBuilder("parseCmdPacket classId is ")).append(classId).toString());
                AppLogger.logInfo(logTag, (new StringBuilder("parseCmdPacket user.classId is ")).append(RuiKlasseApplication.session.classId).toString());
                return true;
            }
            cmd = bytereader.readByte();
            // A flag of 1 turns student sync on and 0 turns it off; any other value leaves it
            // unchanged.
            int synFlag = bytereader.readByte();
            if (synFlag != 1) {
                if (synFlag == 0) {
                    TeachingActivity.isStudentSync = false;
                }
            } else {
                TeachingActivity.isStudentSync = true;
            }
            AppLogger.logInfo(logTag, (new StringBuilder("now TeachingActivity.isStudentSync is ")).append(TeachingActivity.isStudentSync).toString());
            if (bytereader.readByte() != 0) {
                int seq = bytereader.readInt();
                AppLogger.logInfo(logTag, (new StringBuilder("new cmd sequence number is ")).append(seq).toString());
                // A sequence number no greater than the stored one and fewer than 3 below it is
                // dropped. With 10 stored, 9 or 10 is dropped, while 7 (diff 3) or 11 is accepted
                // and stored.
                int diff = cmdSequenceNum - seq;
                if (seq <= cmdSequenceNum && diff < 3) {
                    AppLogger.logInfo(logTag, (new StringBuilder("ignore , new cmd sequence number is ")).append(seq).append(",mine is ").append(cmdSequenceNum).toString());
                    return true;
                }
                AppLogger.logInfo(logTag, (new StringBuilder("new cmd sequence number is ")).append(seq).append(",mine is ").append(cmdSequenceNum).toString());
                cmdSequenceNum = seq;
            }
        } catch (IOException ioexception) {
            AppLogger.logInfo(logTag, "IOException occured when read Datagram data.", ioexception);
            return true;
        }
        AppLogger.logDebug(logTag, (new StringBuilder("DatagramCmdExecutor!!!!!!!!!!!!!!!!!!!!!!cmd is ")).append(cmd).toString());
        // Cases that break out of the switch fall through to the closing postil call and return
        // false. The others return on their own.
        switch (cmd) {
            case 3:
                AppLogger.logDebug(logTag, "Receive a server heartbeat-----------");
                // During the five-second pause after an unlock, heartbeats are ignored entirely,
                // not even counted.
                if (!canDoHeartbeat) {
                    return true;
                }
                synchronized (syncLock) {
                    svHbCount++;
                    AppLogger.logDebug(logTag, (new StringBuilder("Receive a server heartbeat-----------svHbCount is ")).append(svHbCount).toString());
                }
                // Counting and the first-heartbeat monitor start happen even when the student is
                // not in sync.
                setFirstHb();
                if (!TeachingActivity.isStudentSync) {
                    AppLogger.logInfo(logTag, "TeachingActivity.isStudentSync is false, ignore ");
                    return true;
                }
                try {
                    // The heartbeat body is a 9-byte lesson id and a state byte, plus a further
                    // 9-byte id when the state is 5.
                    String lessonId = new String(bytereader.readBytes(9));
                    RuiKlasseApplication.configManager.lessonId = lessonId;
                    byte state = bytereader.readByte();
                    AppLogger.logDebug(logTag, (new StringBuilder("*************************state is ")).append(state).append(",thread is ").append(Thread.currentThread().getName()).append(",lessonidString is ").append(lessonId).toString());
                    // For state 1, if the local status differs, an unlock is scheduled, the postil
                    // is closed and the lock screen opens. If the status is already 1, the pending
                    // unlock is replaced by a fresh two-minute one.
                    if (state == 1) {
                        if (state != RuiKlasseApplication.configManager.getStatus()) {
                            AppLogger.logDebug(logTag, "current status is unlock, start lock and a unlock task -------------");
                            scheduleLockScreen();
                            closePostilAndWait();
                            openLockScreen();
                        } else {
                            AppLogger.logDebug(logTag, "cancel unlock, restart unlock task -------------");
                            resetLockScreenTimer();
                            scheduleLockScreen();
                        }
                    } else if (RuiKlasseApplication.configManager.getStatus() == 1) {
                        AppLogger.logInfo(logTag, "@@@@@@@@@@@@@@@@@@@unlock according to server HB");
                        resetLockScreenTimer();
                        closePostilAndWait();
                        unlockLockScreen();
                    }
                    // Each state-2 heartbeat restarts the two-minute auto-stop countdown, and any
                    // other state cancels it.
                    if (state == 2) {
                        TeachingActivity.isStudentSync = true;
                        cancelAutoStopSyn();
                        startAutoStopSyn();
                        if (state != RuiKlasseApplication.configManager.getStatus()) {
                            closePostilAndWait();
                        }
                    } else {
                        cancelAutoStopSyn();
                    }
                    if (state == 5) {
                        String tActivityID = (new String(bytereader.readBytes(9))).trim();
                        AppLogger.logDebug(logTag, (new StringBuilder("tActivityID is ")).append(tActivityID).append(",tActivityID is(with trim) ").append(tActivityID.trim()).toString());
                        AppLogger.logDebug(logTag, (new StringBuilder("VcApplication.activityID is ")).append(RuiKlasseApplication.pendingUrl).toString());
                        if (RuiKlasseApplication.pendingUrl != null) {
                            AppLogger.logDebug(logTag, (new StringBuilder(String.valueOf(RuiKlasseApplication.pendingUrl.equalsIgnoreCase(tActivityID)))).append(";").append(RuiKlasseApplication.pendingUrl.equalsIgnoreCase(tActivityID.trim())).toString());
                        }
                        // For state 5, the postil stays open only when the status is already 5 and
                        // pendingUrl equals the trimmed id, ignoring case. For example, a null
                        // pendingUrl always closes it.
                        if (state != RuiKlasseApplication.configManager.getStatus() || RuiKlasseApplication.pendingUrl == null || !RuiKlasseApplication.pendingUrl.equalsIgnoreCase(tActivityID)) {
                            closePostilAndWait();
                        }
                    } else if (state == 6 || state == 7 || state == 3) {
                        if (state != RuiKlasseApplication.configManager.getStatus()) {
                            closePostilAndWait();
                        }
                    } else if (state == 4) {
                        AppLogger.logInfo(logTag, "server status is others");
                    }
                    return false;
                } catch (Exception e) {
                    AppLogger.logInfo(logTag, "Error occured when read datagram packet MSG_SERVER_HB", e);
                    return true;
                }
            // Unlike a state-1 heartbeat, this command does not call openLockScreen here.
            case 5:
                closePostilAndWait();
                scheduleLockScreen();
                AppLogger.logInfo(logTag, "----------lock screen.");
                return false;
            // An unlock cancels the pending unlock tasks. It then pauses heartbeat handling for
            // five seconds, so a heartbeat still reporting state 1 is ignored instead of
            // relocking.
            case 6:
                closePostilAndWait();
                resetLockScreenTimer();
                unlockLockScreen();
                canDoHeartbeat = false;
                canDoHeartBeatTimer = new Timer("canDoHeartBeatTimer");
                canDoHeartBeatTimer.schedule(new CanDoHeartbeatTask(this), 5000L);
                return false;
            // Only the first 7 since the last command 13 starts the two-minute auto-stop
            // countdown.
            case 7:
                closePostilAndWait();
                if (autoStopArmed) {
                    cancelAutoStopSyn();
                    startAutoStopSyn();
                    autoStopArmed = false;
                }
                return false;
            case 8:
            case 93:
            case 126:
                // the teacher started a paper, a level challenge or a treasure hunt
                try {
                    StudentExerciseStarter.start(cmd, bytereader);
                } catch (IOException e) {
                    AppLogger.logInfo(logTag, "Error occured when read exercise start order", e);
                }
                break;
            // These commands take no local action beyond the shared postil close and false return
            // after the switch.
            case 14:
            case 69:
            case 70:
            case 84:
            case 101:
            case 113:
                break;
            case 96:
                // the teacher pushes a resource (id 9) and its item (127: the one shown now)
                try {
                    // The id is nine bytes, trimmed, followed by the item byte.
                    followResource(new String(bytereader.readBytes(9)).trim(), bytereader.readByte());
                } catch (IOException e) {
                    AppLogger.logInfo(logTag, "Error occured when read resource order", e);
                }
                break;
            // Command 11 is dropped with no action.
            case 11:
                return true;
            // Stop sync rearms auto-stop, cancels it, clears sync, and zeroes the sequence number,
            // so any later positive sequence number is accepted.
            case 13:
                AppLogger.logInfo(logTag, "=====================\u6536\u5230\u7ed3\u675f\u540c\u6b65\u6d88\u606f\uff01");
                autoStopArmed = true;
                cancelAutoStopSyn();
                TeachingActivity.isStudentSync = false;
                cmdSequenceNum = 0;
                try {
                    // A trailing byte of 1 also unlocks and returns false. Any other value, or a
                    // short read, returns true.
                    if (bytereader.readByte() == 1) {
                        closePostilAndWait();
                        resetLockScreenTimer();
                        unlockLockScreen();
                        return false;
                    }
                } catch (IOException e) {
                    AppLogger.logWarn(logTag, "MSG_STOP_SYCHRONIZE IOException " + e);
                }
                return true;
            case 23:
				try {
					byte[] teacherIp = bytereader.readBytes(4);
					int upperBytes = ((0xff & teacherIp[0]) << 24)
							| ((0xff & teacherIp[1]) << 16)
							| ((0xff & teacherIp[2]) << 8);
					int address = ((upperBytes) | ((0xff & teacherIp[3])));

					RuiKlasseApplication.sessionId = new StringBuilder()
							.append((address >>> 24) & 0xFF).append(".")
							.append((address >>> 16) & 0xFF).append(".")
							.append((address >>> 8) & 0xFF).append(".")
							.append(address & 0xFF).toString();
				} catch (Exception e) {
					AppLogger.logError(logTag, "Error when read msg TELL_STUDENT_TEACHERIP\ufffdI");
					e.printStackTrace();
				}
				return true;
            case 34:
                AppLogger.logInfo(logTag, "\u5C06cmdSequenceNum\u7F6E\u96F6");
                cmdSequenceNum = 0;
                return true;
            // The postil is closed only when the current screen is an ExamActivity.
            case 55:
                if (RuiKlasseApplication.getCurrentActivity() instanceof ExamActivity) {
                    closePostilAndWait();
                }
                return false;
            // After the log line, this case breaks to the shared postil close and false return.
            case 74:
            case 78:
                System.out.println("!!!MSG_RETURN_GROUP_TO_STUDNETMSG_RETURN_GROUP_TO_STUDNETMSG_RETURN_GROUP_TO_STUDNET");
                break;
            case 82:
                closePostilAndWait();
                return false;
            case 83:
                if (RuiKlasseApplication.getCurrentActivity() instanceof ActdemonActivity) {
                    closePostilAndWait();
                }
                return false;
            // This acts only on a ResourceActivity; any other screen is left as it is.
            case 97:
            case 102:
                if (RuiKlasseApplication.getCurrentActivity() instanceof ResourceActivity) {
                    closePostilAndWait();
                    // the teacher closed the resource: the student's resource screen closes too
                    RuiKlasseApplication.getCurrentActivity().finish();
                }
                return false;
            // Command 109 and unknown commands return false without closing the postil, unlike the
            // commands that break out of the switch.
            case 109:
                return false;
            default:
                return false;
        }
        closePostilAndWait();
        return false;
    }

    /**
     * A student's resource screen follows the teacher's push (message 9006); on another screen the
     * resource opens.
     */
    private void followResource(String resourceId, byte item) {
        BaseActivity current = RuiKlasseApplication.getCurrentActivity();
        if (current instanceof ResourceActivity) {
            // The config fields are written before message 9006 is posted, so its handler reads
            // the new values.
            RuiKlasseApplication.configManager.xmlId = resourceId;
            RuiKlasseApplication.configManager.pageIndex = item;
            RuiKlasseApplication.configManager.broadcastToStu = item != 127;
            current.getHandler().obtainMessage(9006).sendToTarget();
            return;
        }
        Intent intent = new Intent(context, ResourceActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", resourceId);
        intent.putExtra("lessonId", RuiKlasseApplication.configManager.lessonId);
        intent.putExtra("resourceItemIndex", item);
        intent.putExtra("resourceBroadcastToStu", item != 127);
        context.startActivity(intent);
    }

    void resetServerHeartbeatCount() {
        svHbCount = 0;
    }

    /**
     * Unlocks the screen by notifying the handler of the current lock screen activity.
     */
    private static void unlockLockScreen() {
        if (RuiKlasseApplication.getRootActivity() != null) {
            AppLogger.logDebug(logTag, "CurrentLockScreenActivity is not null");
            Handler handler = RuiKlasseApplication.getRootActivity().getHandler();
            if (handler != null) {
                AppLogger.logDebug(logTag, "CurrentLockScreenActivity is not null handler is not null");
                handler.obtainMessage(1005, null).sendToTarget();
                // The root activity is cleared after posting 1005, so a second unlock finds none
                // and only logs a warning.
                RuiKlasseApplication.setRootActivity(null);
                AppLogger.logDebug(logTag, (new StringBuilder("++++++Send to ")).append(handler.getClass().getSimpleName()).append(" for unlock screen.").toString());
            } else {
                AppLogger.logDebug(logTag, "CurrentLockScreenActivity is not null handler is null");
            }
        } else {
            AppLogger.logWarn(logTag, "CurrentLockScreenActivity is null");
        }
    }

    /**
     * Opens the lock screen when a server heartbeat reports the class locked (command 5 opens it
     * through the current screen's handler); it records itself as the root activity that the
     * unlock messages go to.
     */
    private void openLockScreen() {
        // This skips starting a second lock screen when the root activity already is one.
        if (RuiKlasseApplication.getRootActivity() instanceof LockScreenActivity) {
            AppLogger.logDebug(logTag, "lock screen is already shown");
            return;
        }
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Schedules an unlock task on the lock screen timer, due in two minutes.
     */
    private void scheduleLockScreen() {
        UnlockTask UnlockTask = new UnlockTask(this);
        if (lockScreenTimer == null)
            lockScreenTimer = new Timer("LockScreenTimer");
        // Each call adds a task. Replacing the pending one needs resetLockScreenTimer first, as
        // the locked-state heartbeat does.
        lockScreenTimer.schedule(UnlockTask, 120000L);
    }

    /**
     * Cancelling drops every pending unlock task, and because a cancelled Timer rejects new tasks,
     * a fresh one takes its place.
     */
    private static void resetLockScreenTimer() {
        lockScreenTimer.cancel();
        lockScreenTimer = null;
        lockScreenTimer = new Timer("LockScreenTimer");
    }

    /**
     * This overwrites the field, so callers run cancelAutoStopSyn first to stop the previous
     * countdown.
     */
    private void startAutoStopSyn() {
        autoStopSynTimer = new Timer("AutoStopSynTimer");
        StopSynTask Task = new StopSynTask(this);
        autoStopSynTimer.schedule(Task, 120000L);
    }

    private void cancelAutoStopSyn() {
        if (autoStopSynTimer != null) {
            autoStopSynTimer.cancel();
            autoStopSynTimer = null;
        }
    }

    /**
     * HeartbeatCheckTask runs at once and then every two minutes until cancelMonitorServer runs.
     */
    private void startMonitorServer() {
        AppLogger.logInfo(logTag, "enter startMonitorServer() ");
        monitorServerTimer = new Timer("startMonitorServer");
        monitorServerTimer.schedule(new HeartbeatCheckTask(this), 0L, 120000L);
    }

    private void cancelMonitorServer() {
        AppLogger.logInfo(logTag, "enter cancelMonitorServer() ");
        if (monitorServerTimer != null) {
            AppLogger.logInfo(logTag, "enter cancelMonitorServer() cancel  monitorTimer");
            monitorServerTimer.cancel();
            monitorServerTimer = null;
        }
    }

    /**
     * Called from stop(): it clears sync, finishes the current activity when the status is 6, and
     * cancels pending unlocks and unlocks when the status is 1.
     */
    final void releaseStuStatus() {
        AppLogger.logInfo(logTag, "enter releaseStuStatus() ");
        TeachingActivity.isStudentSync = false;
        if (6 == RuiKlasseApplication.configManager.getStatus()) {
            AppLogger.logInfo(logTag, (new StringBuilder("svHbCount is ")).append(svHbCount).append(",finish answerDevice").toString());
            RuiKlasseApplication.getCurrentActivity().finish();
        }
        if (RuiKlasseApplication.configManager.getStatus() == 1) {
            AppLogger.logInfo(logTag, (new StringBuilder("svHbCount is ")).append(svHbCount).append(",finish lock").toString());
            resetLockScreenTimer();
            unlockLockScreen();
        }
    }

    /**
     * Closes the postil if it is showing and waits until it is gone.
     */
    private void closePostilAndWait() {
        // This blocks the calling thread with no timeout, polling every 100 ms, until the comment
        // layer reports closed.
        if (BaseActivity.isCommentLayerShowing()) {
            AppLogger.logInfo(logTag, "DatagramCmdExecutor stopCommentShowing closePostil()");
            RuiKlasseApplication.getCurrentActivity().runOnUiThread(new LockScreenRunnable(this));
            while (BaseActivity.isCommentLayerShowing()) {
                SystemClock.sleep(100L);
            }
        }
    }

    /**
     * start() re-enables heartbeats and makes the next one count as the first, so the monitor
     * timer starts again.
     */
    @Override
    public final void start() {
        canDoHeartbeat = true;
        firstHeartbeat = true;
        thread = new Thread(this, "DatagramCmdExecutor Thread");
        thread.start();
    }

    /**
     * A recorded command goes through parseCmdPacket without the address check. On false it is
     * wrapped in a packet and sent as message 1001, like a live command, while null data is only
     * logged.
     */
    public final synchronized void executeLessonReplayCommand(byte data[]) {
        AppLogger.logDebug(logTag, "executeLessonReplayActionCommand start");
        if (data != null) {
            boolean result = parseCmdPacket(data);
            AppLogger.logDebug(logTag, (new StringBuilder("executeLessonReplayActionCommand result ")).append(result).toString());
            if (!result) {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                Handler handler = RuiKlasseApplication.getCurrentActivity().getHandler();
                if (handler != null) {
                    handler.obtainMessage(1001, packet).sendToTarget();
                    AppLogger.logDebug(logTag, (new StringBuilder("executeLessonReplayActionCommand Send to ")).append(handler.getClass().getSimpleName()).append(" for handling.").toString());
                } else {
                    AppLogger.logWarn(logTag, "executeLessonReplayActionCommand current handler is null");
                }
            }
        } else {
            AppLogger.logDebug(logTag, "executeLessonReplayActionCommand data is null");
        }
    }

    /**
     * Closing the socket makes the blocked receive() in run() throw, which ends the receive loop
     * and interrupts the processing thread.
     */
    @Override
    public final void stop() {
        AppLogger.logInfo(logTag, "enter stop()");
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        cancelMonitorServer();
        AppLogger.logInfo("TAG", "enter stopHeartbeat()");
        if (heartbeatTimer != null) {
            AppLogger.logInfo("TAG", "enter stopHeartbeat() cancel");
            heartbeatTimer.cancel();
            heartbeatTimer = null;
            heartbeatTask = null;
        }
        releaseStuStatus();
    }

    @Override
    public final void restart() {
        // Only a thread that has started and then ended is replaced.
        if (thread != null && !thread.isAlive() && thread.getState() != java.lang.Thread.State.NEW) {
            thread = null;
            start();
        }
    }

    @Override
    public final void shutdown() {
        stop();
    }

    @Override
    public final void run() {
        try {
            // With no network, the thread ends without a socket, and restart() can start it again
            // later.
            if (!CommonUtils.isNetworkAvailable(context)) {
                return;
            }
            datagramSocket = new DatagramSocket(54322);
            // A timeout of 0 makes receive() block until a packet arrives or the socket closes.
            datagramSocket.setSoTimeout(0);
            datagramSocket.setReceiveBufferSize(49152);
            datagramSocket.setSendBufferSize(32768);
        } catch (Exception e) {
            AppLogger.logInfo(logTag, "Failed to create DatagramSocket for receiving messages!", e);
            return;
        }

        // The processing thread starts only once the socket exists.
        packetThread  = new ProcessPackageThread(this);
        packetThread.start();
        try {
            do {
                if (datagramSocket.isClosed()) {
                    break;
                }
                
                // Each packet gets a fresh buffer because the queued packet keeps its own.
                // Datagrams longer than 512 bytes are truncated.
                byte[] bufData = new byte[512];
                DatagramPacket packet = new DatagramPacket(bufData, bufData.length);
                datagramSocket.receive(packet);
                AppLogger.logDebug(logTag, "!!!!!!!!!!!!!Receive a P2P msg from server.");
                packetQueue.put(packet);
            } while (true);
        } catch (InterruptedException interruptedexception) {
            AppLogger.logError(logTag, (new StringBuilder("try to put packet to packageQueue InterruptedException ")).append(interruptedexception).toString());
        } catch (Exception e) {
            if (!datagramSocket.isClosed()) {
                datagramSocket.close();
            }
            AppLogger.logInfo(logTag, "Error occured when receive Datagram packet.", e);
        } finally {
            // the closed socket stays, so ProcessPackageThread sees it closed; the interrupt ends
            // its wait for the next packet
            datagramSocket.close();
            packetThread.interrupt();
        }
    }
}
