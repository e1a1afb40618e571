package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.idle;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.receive;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.signIn;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.startClass;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.waitFor;
import static com.zenlabex.android.ruiklasse.activity.TeachingActivityTest.writeCourseware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActdemonActivityTest {

    static final String ACTIVITY = "800000001";

    static ActdemonActivity openBoard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActdemonActivity.class);
        intent.putExtra("createId", ACTIVITY);
        intent.putExtra("isPassed", false);
        return Robolectric.buildActivity(ActdemonActivity.class, intent).setup().get();
    }

    @After
    public void resetPorts() {
        ClassroomServer.studentUdpPort = 54322;
    }

    @Test
    public void teacherOpensTheBoardAndStudentsFollow() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost.startServers();
        writeCourseware();
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("student");
        ActdemonActivity board = openBoard();
        receive(studentTablet, 82);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
        }
        System.out.println("BOARD " + AppHost.texts(board.getWindow().getDecorView()));
        studentTablet.close();
    }
}
