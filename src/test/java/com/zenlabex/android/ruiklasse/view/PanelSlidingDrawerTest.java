package com.zenlabex.android.ruiklasse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.BaseActivity;
import com.zenlabex.android.ruiklasse.activity.PollClassroom;
import com.zenlabex.android.ruiklasse.activity.PraiseActivity;
import com.zenlabex.android.ruiklasse.activity.PraiseActivityTest;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.VoteSettingActivity;
import com.zenlabex.android.ruiklasse.model.entity.Player;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PanelSlidingDrawerTest {

    /** The seeded class's teacher signs in and the lesson start loads its seating chart. */
    static void teacherWithSeatingChart() throws Exception {
        AppHost.startServers();
        UserInfo user = new UserInfo();
        user.userId = "100000001";
        user.userName = "teacher";
        user.role = 2;
        user.classId = "200000001";
        RuiKlasseApplication.session = user;
        RuiKlasseApplication.isOnline = true;
        RuiKlasseApplication.serverHost = "127.0.0.1";
        RuiKlasseApplication.serverAddress = InetAddress.getByName("127.0.0.1");
        SocketCommandExecutor.teacher.setAppKey("200000001");
        SocketCommandExecutor.studentList.clear();
        SocketCommandExecutor.clearSeatingChart();
        assertEquals(2, SocketCommandExecutor.loadSeatingStudents());
    }

    /**
     * The classroom server's teacher port as the tablet reaches it, on a loopback address of its own
     * (so that the orders can be read here whichever process serves 127.0.0.1).
     */
    static ServerSocket teacherPort() throws Exception {
        ServerSocket port = new ServerSocket();
        port.setReuseAddress(true);
        port.bind(new InetSocketAddress("127.0.0.2", 54335));
        port.setSoTimeout(20000);
        RuiKlasseApplication.serverAddress = InetAddress.getByName("127.0.0.2");
        return port;
    }

    /** The body of the next teacher frame of this order (the part after order, user id and sync flag). */
    static byte[] nextOrder(ServerSocket port, int order) throws Exception {
        byte[] message = PraiseActivityTest.message(port, order);
        return Arrays.copyOfRange(message, 1 + 9 + 1, message.length);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** A tap on the drawer's handle (it opens a closed drawer). */
    static void tapHandle(PanelSlidingDrawer drawer) {
        View handle = drawer.findViewById(R.id.panelHandle);
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(50);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
    }

    /**
     * The teacher's tablet in class: the classroom server reports the student online whose tablet
     * sent its heartbeat (message 19, by user id); chart[0][1] stays offline. Returns a screen with
     * the seat drawer.
     */
    static BaseActivity inClass() throws Exception {
        PollClassroom.open();
        Player[][] chart = SocketCommandExecutor.getSeatingChart();
        PollClassroom.waitFor(() -> chart[0][0].getKind() == 0);
        return (BaseActivity) new AppHost().start(VoteSettingActivity.class.getName(), null);
    }

    @Test
    public void aSecondRebroadcastOfTheStudentStopsIt() throws Exception {
        BaseActivity screen = inClass();
        Player[][] chart = SocketCommandExecutor.getSeatingChart();
        PanelSlidingDrawer drawer = PaletteViewTest.find(screen.getWindow().getDecorView(), PanelSlidingDrawer.class);
        tapHandle(drawer);
        List<String> events = ClassroomServer.start().events();
        View rebroadcast = drawer.findViewById(R.id.rebroadcaststudentbtn);
        drawer.findViewById(1300).performClick();
        rebroadcast.performClick();
        PollClassroom.waitFor(() -> events.contains("to teacher: message 11"));
        // the classroom server's next status list (message 19) says that the student is rebroadcast,
        // so the button stops it (12) when the student is picked again
        int seen = chart[0][0].getLives();
        PollClassroom.waitFor(() -> chart[0][0].getLives() > seen);
        drawer.findViewById(1300).performClick();
        rebroadcast.performClick();
        PollClassroom.waitFor(() -> events.contains("to teacher: message 12"));
        PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
    }

    @Test
    public void teacherOpensDrawerSelectsOnlineStudentAndRemindsIt() throws Exception {
        BaseActivity screen = inClass();
        Player[][] chart = SocketCommandExecutor.getSeatingChart();
        PanelSlidingDrawer drawer = PaletteViewTest.find(screen.getWindow().getDecorView(), PanelSlidingDrawer.class);
        assertNotNull(drawer);
        // the custom attributes of the layout, read at their fixed ids: 300 ms, handle on the left
        assertEquals(300, drawer.animationDuration);
        assertEquals(2, drawer.handlePosition);
        assertEquals(LinearLayout.HORIZONTAL, drawer.getOrientation());
        assertFalse(screen.isSeatingDrawerOpen());

        // closed, it takes no touch but its handle's: the strip below the handle is the screen's
        long t = SystemClock.uptimeMillis();
        assertFalse(drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, drawer.getHeight() - 10, 0)));

        // a tap on the handle opens it
        tapHandle(drawer);
        assertTrue(screen.isSeatingDrawerOpen());
        // its content takes the screen's height, so the seats below the buttons are drawn
        assertEquals(screen.getRootLayout().getHeight(), drawer.findViewById(R.id.panelContent).getHeight());
        View remind = drawer.findViewById(R.id.remindstudentbtn);
        assertFalse(remind.isEnabled());

        // the offline student is refused, the online one selected
        drawer.findViewById(1301).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().toString()
                .endsWith(screen.getString(R.string.control_can_not_select)));
        drawer.findViewById(1300).performClick();
        assertTrue(chart[0][0].isPaused());
        assertTrue(remind.isEnabled());
        // with the teacher selected too, rebroadcast stays on but remind and praise go off
        drawer.findViewById(R.id.teacherImgView).performClick();
        assertFalse(remind.isEnabled());
        assertTrue(drawer.findViewById(R.id.rebroadcaststudentbtn).isEnabled());
        drawer.findViewById(R.id.teacherImgView).performClick();
        assertTrue(remind.isEnabled());

        try (ServerSocket port = teacherPort()) {
            remind.performClick();
            // remind is order 20 in colour mode 16 to the selected students; the selection is dropped
            assertFalse(remind.isEnabled());
            byte[] order = nextOrder(port, 20);
            assertEquals(16, order[0]);
            assertTrue(new String(order, StandardCharsets.UTF_8).contains(chart[0][0].getName()));
            assertFalse(new String(order, StandardCharsets.UTF_8).contains(chart[0][1].getName()));
            // the reminder (passed on as message 16) reaches that student's tablet
            PollClassroom.signIn(3);
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            screen.getHandler().obtainMessage(1007, order).sendToTarget();
            idle(10);
            assertEquals(PraiseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
            PollClassroom.signIn(2);
        }

        // a left swipe over the seat table closes the drawer
        View table = drawer.findViewById(R.id.seatingchartcontent);
        swipe((View) table.getParent(), 600, 100, 100);
        idle(1000);
        assertFalse(screen.isSeatingDrawerOpen());
        PanelSlidingDrawer.stopUpdateSeatingChartStatusTimer();
    }
}
