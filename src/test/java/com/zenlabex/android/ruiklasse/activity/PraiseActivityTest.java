package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.openLesson;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.startClass;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.writeCourseware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

import java.io.DataInputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PraiseActivityTest {

    /** The next classroom message of the given type that reaches the tablets: type and body. */
    public static byte[] message(ServerSocket device, int type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = device.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] frame = new byte[in.readUnsignedShort() - 2];
                in.readFully(frame);
                if ((frame[2] & 0xFF) == type) {
                    return Arrays.copyOfRange(frame, 2, frame.length);
                }
            }
        }
        throw new AssertionError("no message " + type);
    }

    @Test
    public void studentSeesThePraiseTheTeacherSends() throws Exception {
        AppHost.startServers();
        writeCourseware();
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        ServerSocket tablets = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        tablets.setSoTimeout(20000);
        ClassroomServer.deviceTcpPort = tablets.getLocalPort();
        TeachingActivity teacher = openLesson("1");

        // the seating drawer's gold praise for student 100000002
        ControlApiImpl.getInstance().sendOrder52(List.of("100000002"), 2);
        byte[] praise = message(tablets, 52);

        signIn(3);
        TeachingActivity student = openLesson("1");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        student.getHandler().obtainMessage(1007, praise).sendToTarget();
        idle();
        Intent started = app.getNextStartedActivity();
        assertEquals(PraiseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("flag", 0));
        PraiseActivity shown = Robolectric.buildActivity(PraiseActivity.class, started).setup().get();
        shown.findViewById(R.id.praise).performClick();
        assertTrue(shown.isFinishing());

        // a praise for another student is not shown here
        RuiKlasseApplication.session.userId = "100000003";
        student.getHandler().obtainMessage(1007, praise).sendToTarget();
        idle();
        assertNull(app.getNextStartedActivity());
        tablets.close();
        studentTablet.close();
    }
}
