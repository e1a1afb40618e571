package com.zenlabex.android.ruiklasse.service;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.CLASS;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.LockScreenActivity;
import com.zenlabex.android.ruiklasse.activity.ResourceActivity;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.activity.VoteActivity;
import com.zenlabex.android.ruiklasse.activity.WrongQuestionActivity;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DatagramCmdExecutorTest {

    /** the student's listener on UDP 54322, when a test starts one */
    private DatagramCmdExecutor student;

    @After
    public void stopListener() {
        if (student != null) {
            student.stop();
        }
    }

    /** A command datagram: 0x5C5C, class id, command, sync flag, sequence (if not 0), payload. */
    static DatagramPacket command(String from, String classId, int cmd, int sync, int seq, int... payload)
            throws Exception {
        ByteWriter writer = new ByteWriter();
        writer.writeShort(23644);
        writer.writeString(classId, 9);
        writer.writeByte((byte) cmd);
        writer.writeByte((byte) sync);
        writer.writeByte((byte) (seq == 0 ? 0 : 1));
        if (seq != 0) {
            writer.writeInt(seq);
        }
        for (int b : payload) {
            writer.writeByte((byte) b);
        }
        byte[] data = writer.toByteArray();
        DatagramPacket packet = new DatagramPacket(data, data.length);
        packet.setAddress(InetAddress.getByName(from));
        return packet;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teacherLockAndUnlockReachTheStudentsScreenThroughItsListener() throws Exception {
        AppHost.startServers();
        ClassroomServer server = ClassroomServer.start();
        signIn(3);
        BaseActivity screen = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        DatagramCmdExecutor.cmdSequenceNum = 0;
        student = new DatagramCmdExecutor(RuntimeEnvironment.getApplication());
        student.start();
        waitFor(() -> student.datagramSocket != null);
        // the classroom server knows the student from its heartbeat
        new HeartBeatTask(new HeartBeatService()).run();
        waitFor(() -> server.isOnline("100000002"));
        // the teacher opens the lesson of the class and locks it
        signIn(2);
        ControlApiImpl.sendOrder17();
        waitFor(() -> server.events().contains("to teacher: message 18"));
        ControlApiImpl.getInstance().lockStudents();
        long end = System.currentTimeMillis() + 20000;
        while (!screen.getHandler().hasMessages(1001) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the student's listener handed the command to its current screen, which opens the lock screen
        assertTrue(screen.getHandler().hasMessages(1001));
        idle();
        Intent started = nextStarted();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();

        // the teacher unlocks: the listener closes the lock screen (message 1005)
        ControlApiImpl.getInstance().unlockStudents();
        waitFor(lockScreen::isFinishing);
    }

    @Test
    public void commandsOfAnotherClassOrSenderAndRepeatedOnesAreDropped() throws Exception {
        signIn(3);
        Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        DatagramCmdExecutor executor = new DatagramCmdExecutor(RuntimeEnvironment.getApplication());
        DatagramCmdExecutor.cmdSequenceNum = 0;
        String server = "127.0.0.1";
        // a page turn (109) of this class from the classroom server is passed on, and turns sync on
        assertFalse(executor.parsePacket(command(server, CLASS, 109, 1, 7)));
        assertTrue(TeachingActivity.isStudentSync);
        // another class, another sender, or a sequence number already taken: dropped
        assertTrue(executor.parsePacket(command(server, "200000002", 109, 1, 8)));
        assertTrue(executor.parsePacket(command("127.0.0.2", CLASS, 109, 1, 8)));
        assertTrue(executor.parsePacket(command(server, CLASS, 109, 1, 7)));
        assertTrue(executor.parsePacket(command(server, CLASS, 109, 1, 6)));
        // far behind counts as a restarted teacher and is taken
        assertFalse(executor.parsePacket(command(server, CLASS, 109, 1, 2)));
        assertFalse(executor.parsePacket(command(server, CLASS, 109, 1, 8)));
        // a bad magic is dropped
        DatagramPacket bad = command(server, CLASS, 109, 1, 9);
        bad.getData()[0] = 0;
        assertTrue(executor.parsePacket(bad));
        // stop sync turns sync off and starts the numbers again
        assertTrue(executor.parsePacket(command(server, CLASS, 13, 0, 9, 0)));
        assertFalse(TeachingActivity.isStudentSync);
        assertFalse(executor.parsePacket(command(server, CLASS, 109, 0, 1)));
    }

    @Test
    public void serverHeartbeatLocksAndUnlocksAndItsLossReleasesTheStudent() throws Exception {
        AppHost.startServers();
        signIn(3);
        ActivityController<WrongQuestionActivity> screen = Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        DatagramCmdExecutor executor = new DatagramCmdExecutor(RuntimeEnvironment.getApplication());
        DatagramCmdExecutor.canDoHeartbeat = true;
        DatagramCmdExecutor.cmdSequenceNum = 0;
        byte[] lesson = "500000001".getBytes();
        int[] locked = { lesson[0], lesson[1], lesson[2], lesson[3], lesson[4], lesson[5], lesson[6], lesson[7],
                lesson[8], 1 };
        int[] other = locked.clone();
        other[9] = 4;

        // a heartbeat (3) of a locked class opens the lock screen
        executor.parsePacket(command("127.0.0.1", CLASS, 3, 1, 0, locked));
        idle();
        Intent started = nextStarted();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals(1, RuiKlasseApplication.configManager.getStatus());
        // a heartbeat of the class no longer locked closes it
        executor.parsePacket(command("127.0.0.1", CLASS, 3, 1, 0, other));
        idle();
        assertTrue(lockScreen.isFinishing());

        // locked again; while heartbeats come the check only counts them, without any it releases
        screen.pause().stop().restart().start().resume();
        executor.parsePacket(command("127.0.0.1", CLASS, 3, 1, 0, locked));
        idle();
        lockScreen = Robolectric.buildActivity(LockScreenActivity.class, nextStarted()).setup().get();
        executor.parsePacket(command("127.0.0.1", CLASS, 3, 1, 0, locked));
        new HeartbeatCheckTask(executor).run();
        idle();
        assertFalse(lockScreen.isFinishing());
        assertTrue(TeachingActivity.isStudentSync);
        new HeartbeatCheckTask(executor).run();
        idle();
        assertTrue(lockScreen.isFinishing());
        assertFalse(TeachingActivity.isStudentSync);
    }

    @Test
    public void studentJoiningARunningVoteIsTakenThereByTheServerHeartbeat() throws Exception {
        AppHost.startServers();
        ClassroomServer server = ClassroomServer.start();
        signIn(3);
        BaseActivity screen = Robolectric.buildActivity(WrongQuestionActivity.class).setup().get();
        new HeartBeatTask(new HeartBeatService()).run();
        waitFor(() -> server.isOnline("100000002"));
        // the teacher opens the lesson and a vote of 3 candidates with 2 ballots each
        signIn(2);
        ControlApiImpl.sendOrder17();
        waitFor(() -> server.events().contains("to teacher: message 18"));
        RuiKlasseApplication.configManager.setStatus(8);
        new CommandThread((byte) 125, false).start();
        ControlApiImpl.getInstance().sendDualStateOrder((byte) 3, (byte) 2);
        waitFor(() -> server.events().contains("teacher 100000001 order 125")
                && server.events().contains("to students: command 103 (5 bytes)"));

        // the student's tablet comes in later; the next server heartbeat takes it to the vote
        DatagramCmdExecutor.cmdSequenceNum = 0;
        student = new DatagramCmdExecutor(RuntimeEnvironment.getApplication());
        student.start();
        waitFor(() -> student.datagramSocket != null);
        ControlApiImpl.getInstance().startSync();
        long end = System.currentTimeMillis() + 20000;
        while (!screen.getHandler().hasMessages(1001) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        signIn(3);
        idle();
        Intent vote = nextStarted();
        assertEquals(VoteActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(3, vote.getIntExtra("candidates_Count", 0));
        assertEquals(2, vote.getIntExtra("ballot_Count", 0));
        RuiKlasseApplication.studentsSynced = false;
    }

    @Test
    public void studentsResourceScreenFollowsTheTeachersPush() throws Exception {
        // the lesson's resources on the tablet, as the lesson's download saves them
        FreshDevice.start();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getLessonStruct("500000001"));
        signIn(3);
        RuiKlasseApplication.configManager.lessonId = "500000001";
        Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        DatagramCmdExecutor executor = new DatagramCmdExecutor(RuntimeEnvironment.getApplication());
        DatagramCmdExecutor.cmdSequenceNum = 0;
        byte[] id = "600000001".getBytes();
        executor.parsePacket(command("127.0.0.1", CLASS, 96, 1, 1, id[0], id[1], id[2], id[3], id[4], id[5], id[6],
                id[7], id[8], 2));
        Intent resource = nextStarted();
        assertEquals(ResourceActivity.class.getName(), resource.getComponent().getClassName());
        assertEquals("600000001", resource.getStringExtra("path"));
        assertEquals(2, resource.getByteExtra("resourceItemIndex", (byte) 0));
        assertTrue(resource.getBooleanExtra("resourceBroadcastToStu", false));

        // on the open resource screen the push of "broadcast off" (item 127) is followed in place
        ResourceActivity screen = Robolectric.buildActivity(ResourceActivity.class, resource).setup().get();
        assertTrue(screen.isBroadcastToStu);
        executor.parsePacket(command("127.0.0.1", CLASS, 96, 1, 2, id[0], id[1], id[2], id[3], id[4], id[5], id[6],
                id[7], id[8], 127));
        idle();
        assertFalse(screen.isBroadcastToStu);
        assertEquals(null, nextStarted());
    }
}
