package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.biz.RKlasseApiImpl;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

/** The teacher pushes the open resource to the class from the lesson overview, before the lesson is opened, and leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ResourcePushTest {

    @Test
    public void teacherPushesResourceToStudentsAndLeaves() throws Exception {
        AppHost.startServers();
        RuiKlasseApplication.setSkinPath(Environment.getExternalStorageDirectory() + "/RuiKlasse/skin1/");
        RKlasseApiImpl api = RKlasseApiImpl.getInstance();
        api.loginUser("teacher", "teacher123");
        LocalDataManager.getInstance().saveOfflineLesson(api.getLessonStruct(LESSON));
        // no lesson has been opened on the classroom server yet; it knows a student's tablet
        signIn(2);
        studentTablet = studentDevice("100000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceActivity.class);
        intent.putExtra("path", "600000001");
        intent.putExtra("lessonId", LESSON);
        ResourceActivity resources = show(ResourceActivity.class, intent);
        waitFor(() -> shows(resources, "课文朗读"));

        // opening the resource reaches no student: the first 96 they get is the push, with its item
        resources.findViewById(R.id.broadcast_to_stu).performClick();
        DatagramPacket pushed = receive(96);
        assertTrue(new String(pushed.getData(), 0, pushed.getLength(), "ISO-8859-1").contains("600000001"));
        assertEquals(resources.itemIndex, pushed.getData()[27]);
        // it names the teacher's class, the one the students' tablets take commands for
        assertEquals(CLASS, new String(pushed.getData(), 2, 9, "ISO-8859-1"));
        assertTrue(resources.isBroadcastToStu);

        resources.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        receive(97);
        started(TeachingActivity.class);
        assertTrue(resources.isFinishing());
    }
}
