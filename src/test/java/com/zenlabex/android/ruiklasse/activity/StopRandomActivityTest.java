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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.zenlabex.android.ruiklasse.R;

import java.net.DatagramSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StopRandomActivityTest {

    /** Opens the teacher's toolbox (as the floating drawer does) and taps the tool of the given id. */
    static void clickTool(BaseActivity teacher, int id) {
        teacher.showToolboxDrawer();
        GridView tools = teacher.findViewById(R.id.gridview);
        for (int i = 0; i < tools.getCount(); i++) {
            if (tools.getItemIdAtPosition(i) == id) {
                tools.performItemClick(null, i, id);
                return;
            }
        }
        throw new AssertionError("no tool " + id);
    }

    @Test
    public void teacherStartsAndStopsRandomRollCall() throws Exception {
        AppHost.startServers();
        writeCourseware();
        RuiKlasseApplication.isAnswering = false;
        RuiKlasseApplication.isLocked = false;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("student");
        TeachingActivity teacher = openLesson("1");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        // the roll call tool of the toolbox: the students start the roll call, the stop screen opens
        clickTool(teacher, 33);
        receive(studentTablet, 64);
        Intent started = app.getNextStartedActivity();
        assertEquals(StopRandomActivity.class.getName(), started.getComponent().getClassName());
        StopRandomActivity stop = Robolectric.buildActivity(StopRandomActivity.class, started).setup().get();
        // the back key does not leave it
        assertTrue(stop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(stop.isFinishing());

        // a tap stops the roll call on the students' tablets and closes the screen
        stop.findViewById(R.id.stoprandom).performClick();
        receive(studentTablet, 65);
        assertTrue(stop.isFinishing());

        // a new roll call is refused for three seconds
        clickTool(teacher, 33);
        idle();
        assertNull(app.getNextStartedActivity());
        assertFalse(RuiKlasseApplication.isAnswering);
        studentTablet.close();
    }
}
