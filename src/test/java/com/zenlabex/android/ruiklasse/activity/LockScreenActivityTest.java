package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.openLesson;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.receive;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.startClass;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.writeCourseware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.FreshDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LockScreenActivityTest {

    @After
    public void resetPorts() {
        ClassroomServer.studentUdpPort = 54322;
    }

    @Test
    public void teacherLocksAndUnlocksTheStudentsTablets() throws Exception {
        AppHost.startServers();
        writeCourseware();
        RuiKlasseApplication.studentsLocked = false;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        TeachingActivity teacher = openLesson("1");

        // the teacher locks the class from the toolbox
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.lock_button).performClick();
        DatagramPacket lock = receive(studentTablet, 5);

        // the student's lesson screen gets the command and opens the lock screen
        signIn(3);
        TeachingActivity student = openLesson("1");
        student.getHandler().obtainMessage(1001, lock).sendToTarget();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        // the back key does not leave it while no password unlock is allowed
        lockScreen.onBackPressed();
        assertFalse(lockScreen.isFinishing());

        // the teacher unlocks: the lock screen closes
        signIn(2);
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.lock_button).performClick();
        DatagramPacket unlock = receive(studentTablet, 6);
        signIn(3);
        lockScreen.getHandler().obtainMessage(1001, unlock).sendToTarget();
        idle();
        assertTrue(lockScreen.isFinishing());
        studentTablet.close();
    }

    /** The back key opens the password dialog; the password is typed and confirmed. */
    static void enterPassword(LockScreenActivity lockScreen, String text) {
        lockScreen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lockscreen_password)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void lockScreenOpensWithThePasswordOnlyAfterTheUnlockTimeout() throws Exception {
        AppHost.startServers();
        signIn(3);
        openLesson("1");
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // the unlock task's message (1009) allows the password
        lockScreen.getHandler().obtainMessage(1009).sendToTarget();
        idle();
        enterPassword(lockScreen, "123456");
        assertFalse(lockScreen.isFinishing());

        enterPassword(lockScreen, "654321");
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void lockScreenOpensWithTheUnlockPasswordSetOnTheDevice() throws Exception {
        FreshDevice.start(); // the settings read are this test's
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        settings.edit().putString("unlock_password", "2468").commit();
        signIn(3);
        openLesson("1");
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        lockScreen.getHandler().obtainMessage(1009).sendToTarget();
        idle();
        enterPassword(lockScreen, "2468");
        settings.edit().remove("unlock_password").commit();
        assertTrue(lockScreen.isFinishing());
    }
}
