package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.net.DatagramPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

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
        RuiKlasseApplication.randomRollCallRunning = false;
        RuiKlasseApplication.isLocked = false;
        // the class in session: the seating chart shows the student whose tablet is online
        TeachingActivity teacher = PollClassroom.open();
        Player[][] chart = SocketCommandExecutor.getSeatingChart();
        waitFor(() -> chart[0][0].getKind() == 0);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        // the roll call tool of the toolbox: the students start the roll call, the stop screen opens
        clickTool(teacher, 33);
        DatagramPacket started = receive(64);
        Intent stopScreen = app.getNextStartedActivity();
        assertEquals(StopRandomActivity.class.getName(), stopScreen.getComponent().getClassName());
        StopRandomActivity stop = Robolectric.buildActivity(StopRandomActivity.class, stopScreen).setup().get();
        // the back key does not leave it
        assertTrue(stop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(stop.isFinishing());

        // a tap stops the roll call on the students' tablets and closes the screen; the roll call
        // names the online student
        stop.findViewById(R.id.stoprandom).performClick();
        DatagramPacket ended = receive(65);
        assertTrue(stop.isFinishing());
        StopRandomActivity chosen = show(StopRandomActivity.class, app.getNextStartedActivity());
        assertTrue(shows(chosen, "李明"));

        // a new roll call is refused for three seconds
        clickTool(teacher, 33);
        idle();
        assertNull(app.getNextStartedActivity());
        assertFalse(RuiKlasseApplication.randomRollCallRunning);

        // the students' tablets say that a roll call runs, then show the student it chose
        signIn(3);
        TeachingActivity student = openLesson();
        deliver(student, started);
        assertEquals("随机点名", ShadowToast.getTextOfLatestToast().toString());
        deliver(student, ended);
        assertTrue(shows(show(StopRandomActivity.class, app.getNextStartedActivity()), "李明"));
    }
}
