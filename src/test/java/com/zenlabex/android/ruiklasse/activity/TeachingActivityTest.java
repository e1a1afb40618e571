package com.zenlabex.android.ruiklasse.activity;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.studentDevice;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TeachingActivityTest {

    static final String LESSON = "500000001";
    static final String COURSEWARE = "900000001";
    static final String CLASS = "200000001";

    /** The teacher starts the lesson of the class, as the main screen's start button does (order 80). */
    static void startClass() {
        new com.zenlabex.android.ruiklasse.common.CommandThread((byte) 80, false).run();
    }

    /** The lesson as the tablet keeps it (its third phase, 2, is the class) and its courseware, with two pages. */
    static void writeCourseware() throws Exception {
        write(LocalDataManager.getLocalDataDir("lesson") + LESSON + ".xml", "<Lesson courseID=\"400000001\" status=\"1\""
                + " outlineID=\"510000001\" BNUOutlineID=\"520000001\" id=\"" + LESSON + "\" lessonName=\"l\""
                + " publishTime=\"1\" teachTime=\"1\" finishTime=\"1\"><phase index=\"0\" description=\"a\"/>"
                + "<phase index=\"1\" description=\"b\"/><phase index=\"2\" description=\"c\">"
                + "<component compIndex=\"1\" name=\"r\" status=\"1\" type=\"1\" id=\"600000001\"/>"
                + "<component compIndex=\"2\" name=\"w\" status=\"1\" type=\"4\" id=\"" + COURSEWARE + "\"/>"
                + "<component compIndex=\"3\" name=\"e\" status=\"1\" type=\"2\" id=\"700000001\"/>"
                + "<component compIndex=\"4\" name=\"a\" status=\"1\" type=\"3\" id=\"800000001\"/></phase></Lesson>");
        String dir = LocalDataManager.getLocalDataDir("resource/rklasse", COURSEWARE);
        write(dir + "xml.xml", "<course><first_menu name=\"a\" type=\"1\" link=\"p1.html\" num=\"1\"/>"
                + "<first_menu name=\"b\" type=\"1\" link=\"p2.html\" num=\"2\"/></course>");
        write(dir + "p1.html", "<html>1</html>");
        write(dir + "p2.html", "<html>2</html>");
    }

    /** The next command datagram with the given command byte, as the student's service receives it. */
    static DatagramPacket receive(DatagramSocket socket, int command) throws Exception {
        return receive(socket, command, data -> true);
    }

    static DatagramPacket receive(DatagramSocket socket, int command, java.util.function.Predicate<byte[]> matches)
            throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                break;
            }
            if (packet.getData()[11] == command && matches.test(packet.getData())) {
                return packet;
            }
        }
        throw new AssertionError("no command " + command + " reached the student");
    }

    /** Opens a lesson on this tablet as the main screen does (extras lessonId and page). */
    static TeachingActivity openLesson(String page) throws Exception {
        // (the lesson download of an earlier screen may have replaced the lesson file)
        writeCourseware();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("page", page);
        TeachingActivity activity = Robolectric.buildActivity(TeachingActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(activity.contentWebView).getLastLoadedUrl() != null);
        return activity;
    }

    /** A finger on the view's place in its window, as on a device (the touch goes through the window). */
    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + toX, at[1] + 300, 0));
    }

    @After
    public void resetPorts() {
        ClassroomServer.studentUdpPort = 54322;
        ClassroomServer.deviceTcpPort = 54336;
    }

    @Test
    public void teacherTurnsPageAndStudentFollows() throws Exception {
        AppHost.startServers();
        writeCourseware();
        TeachingActivity.isStudentSync = false;
        RuiKlasseApplication.isSyncing = false;
        RuiKlasseApplication.studentsSynced = false;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        TeachingActivity teacher = openLesson("1");
        String pages = LocalDataManager.getLocalDataDir("resource/rklasse", COURSEWARE);
        assertEquals("file://" + pages + "p1.html", shadowOf(teacher.contentWebView).getLastLoadedUrl());
        // sync on: the students follow the teacher's pages
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.sync_button).performClick();
        teacher.findViewById(R.id.close).performClick();

        // the teacher swipes to the left: page 2 here, and the page order goes out to the class
        swipe(teacher.contentWebView, 600, 300);
        assertEquals("file://" + pages + "p2.html", shadowOf(teacher.contentWebView).getLastLoadedUrl());
        // (the order of the opening page may come first)
        DatagramPacket order = receive(studentTablet, 7, data -> data[28] == 2);

        // the student's lesson screen on page 1 gets the order through its handler and follows
        signIn(3);
        TeachingActivity student = openLesson("1");
        student.getHandler().obtainMessage(1001, order).sendToTarget();
        idle();
        assertEquals("file://" + pages + "p2.html", shadowOf(student.contentWebView).getLastLoadedUrl());
        assertEquals(2, student.currentPage);

        // a tap on the teacher's page plays its next animation, on the students' pages too
        signIn(2);
        swipe(teacher.contentWebView, 300, 305);
        assertEquals("javascript:stepAnimation();", shadowOf(teacher.contentWebView).getLastLoadedUrl());
        DatagramPacket step = receive(studentTablet, 109);
        signIn(3);
        student.getHandler().obtainMessage(1001, step).sendToTarget();
        idle();
        assertEquals("javascript:stepAnimation();", shadowOf(student.contentWebView).getLastLoadedUrl());
        studentTablet.close();
    }

    @Test
    public void teacherToolboxControlsTheClass() throws Exception {
        AppHost.startServers();
        writeCourseware();
        RuiKlasseApplication.studentsSynced = false;
        RuiKlasseApplication.lastSeq = 3;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        TeachingActivity teacher = openLesson("1");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        // sync on: the server's heartbeat tells the students to follow
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.sync_button).performClick();
        receive(studentTablet, 3, data -> data[12] == 1);

        // a vote: the vote settings open and the students are told
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.startVote).performClick();
        assertEquals(VoteSettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        receive(studentTablet, 84);
        // the answer device and the questionnaire likewise
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.startAnswer).performClick();
        assertEquals("AnswerDeviceTeacher", nextScreen());
        receive(studentTablet, 14);
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.startInvestigation).performClick();
        assertEquals("InvestigationSettingActivity", nextScreen());
        receive(studentTablet, 113);

        // +5 for groups 1 and 3 of the three groups
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.group_set_score_button).performClick();
        teacher.findViewById(R.id.groupBtn1).performClick();
        teacher.findViewById(R.id.groupBtn3).performClick();
        teacher.findViewById(R.id.add_5_btn).performClick();
        DatagramPacket score = receive(studentTablet, 123);
        assertArrayEquals(new byte[] { 5, 2, 0, 2 }, Arrays.copyOfRange(score.getData(), 18, 22));
        assertTrue(teacher.selectedGroups.isEmpty());

        // a new activity for the lesson: the server makes it and its board opens
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.addActivity).performClick();
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent board = app.getNextStartedActivity();
        assertEquals(ActdemonActivity.class.getName(), board.getComponent().getClassName());
        assertTrue(board.getStringExtra("createId").length() > 0);

        // sync off: the students are released, and the teacher's page turns stay on its tablet
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.sync_button).performClick();
        receive(studentTablet, 13);
        assertFalse(RuiKlasseApplication.studentsSynced);
        swipe(teacher.contentWebView, 600, 300);

        // group selection: the students choose their groups (74) while the teacher's screen opens
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.group_select_button).performClick();
        DatagramPacket next = new DatagramPacket(new byte[512], 512);
        do {
            studentTablet.receive(next);
        } while (next.getData()[11] == 3);
        assertEquals(74, next.getData()[11]);
        assertEquals("GroupSelectTeacherSetActivity", nextScreen());
        studentTablet.close();
    }

    @Test
    public void seatToolOpensTheSeatDrawerOnceTheChartIsLoaded() throws Exception {
        TeachingActivity teacher = PollClassroom.open();
        waitFor(() -> RuiKlasseApplication.serverConnected);
        StopRandomActivityTest.clickTool(teacher, 25);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(teacher.isSeatingDrawerOpen());
    }

    static String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static void confirm() {
        idle();
        PollClassroom.confirm();
    }

    @Test
    public void lessonListOpensResourceExerciseAndActivity() throws Exception {
        AppHost.startServers();
        signIn(2);
        TeachingActivity teacher = openLesson("1");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView lessonList = teacher.findViewById(R.id.lessonComponent);
        // rows: the resource, the exercise, the activity board (the courseware is the page itself)
        assertEquals(3, lessonList.getCount());
        lessonList.performItemClick(null, 2, 2);
        Intent board = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActdemonActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("800000001", board.getStringExtra("createId"));
        lessonList.performItemClick(null, 1, 1);
        Intent exam = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExamTeacherActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("700000001", exam.getStringExtra("PaperTemplateid"));
        assertEquals(LESSON, exam.getStringExtra("lessonId"));
        lessonList.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent resource = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResourceActivity.class.getName(), resource.getComponent().getClassName());
        assertEquals("600000001", resource.getStringExtra("path"));
    }

    @Test
    public void leavingTheLessonOnlineAndOffline() throws Exception {
        AppHost.startServers();
        writeCourseware();
        TeachingActivity.isStudentSync = false;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // online: the teacher confirms and the lesson screen closes
        TeachingActivity teacher = openLesson("1");
        teacher.onBackPressed();
        confirm();
        assertTrue(teacher.isFinishing());

        // offline: the class is told the lesson ended (order 81), which ends its sync, and the main screen opens
        RuiKlasseApplication.isOnline = false;
        RuiKlasseApplication.session.versionNum = 1180;
        RuiKlasseApplication.studentsSynced = true;
        teacher = openLesson("1");
        teacher.onBackPressed();
        confirm();
        receive(studentTablet, 81, data -> data[12] == 0);
        assertEquals("NewMainActivity", nextScreen());
        assertTrue(teacher.isFinishing());

        // a student rates the lesson before leaving: both answers are needed
        signIn(3);
        RuiKlasseApplication.isOnline = false;
        TeachingActivity student = openLesson("1");
        student.onBackPressed();
        confirm();
        View rating = student.satisfactionPopup.getContentView();
        rating.findViewById(R.id.btn_q1_true).performClick();
        rating.findViewById(R.id.btn_submit).performClick();
        assertTrue(student.satisfactionPopup.isShowing());
        rating.findViewById(R.id.btn_q2_false).performClick();
        rating.findViewById(R.id.btn_submit).performClick();
        assertFalse(student.satisfactionPopup.isShowing());
        assertEquals("NewMainActivity", nextScreen());
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("understandtrueresult is:true")));
        studentTablet.close();
    }

    @Test
    public void teacherBroadcastsAndClearsAPostil() throws Exception {
        AppHost.startServers();
        RuiKlasseApplication.rebroadcastCommentUserId = null;
        RuiKlasseApplication.isPlaying = false;
        signIn(2);
        startClass();
        DatagramSocket studentTablet = studentDevice("100000002");
        ServerSocket tablets = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        tablets.setSoTimeout(20000);
        ClassroomServer.deviceTcpPort = tablets.getLocalPort();
        TeachingActivity teacher = openLesson("1");

        // the teacher opens the postil layer: the students are told to show the teacher's postils
        teacher.showToolboxDrawer();
        teacher.findViewById(R.id.t_postil_button).performClick();
        byte[] show = PraiseActivityTest.message(tablets, 118);
        // the teacher draws a stroke on the postil layer and shares it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ViewGroup canvas = teacher.findViewById(R.id.postilViewLayout);
        View pen = canvas.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pen.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 80, 50, 0));
        teacher.findViewById(R.id.share_postil_btn).performClick();
        byte[] points = PraiseActivityTest.message(tablets, 117);
        assertTrue(LocalDataManager.parsePointList(Arrays.copyOfRange(points, 1, points.length)).size() >= 3);
        // clearing it clears the students' copies (message 105)
        teacher.findViewById(R.id.delete_btn).performClick();
        byte[] clear = PraiseActivityTest.message(tablets, 105);

        signIn(3);
        TeachingActivity student = openLesson("1");
        student.getHandler().obtainMessage(1007, show).sendToTarget();
        idle();
        assertTrue(BaseActivity.isBroadcastLayerShowing());
        // the student's service passes on the teacher's stroke (117) and then the clear (105)
        SocketCommandExecutor service = new SocketCommandExecutor();
        View received = ((ViewGroup) student.findViewById(R.id.postilViewLayout)).getChildAt(0);
        java.util.function.IntSupplier paths = () -> {
            Canvas drawn = new Canvas();
            received.draw(drawn);
            return shadowOf(drawn).getPathPaintHistoryCount() - 1; // less the view's empty path
        };
        service.processStudentMessage(points);
        waitFor(() -> paths.getAsInt() > 0);
        service.processStudentMessage(clear);
        idle();
        assertEquals(0, paths.getAsInt());
        tablets.close();
        studentTablet.close();
    }

    @Test
    public void lessonFromTheSchoolServerShowsItsCourseware() throws Exception {
        AppHost.startServers();
        signIn(2);
        // a tablet without the lesson: the lesson and its courseware come from the school server
        new File(LocalDataManager.getLocalDataDir("lesson") + LESSON + ".xml").delete();
        File pages = new File(LocalDataManager.getLocalDataDir("resource/rklasse", COURSEWARE));
        for (File f : pages.listFiles() == null ? new File[0] : pages.listFiles()) {
            f.delete();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("page", "1");
        TeachingActivity teacher = Robolectric.buildActivity(TeachingActivity.class, intent).setup().get();
        String first = "file://" + LocalDataManager.getLocalDataDir("resource/rklasse", COURSEWARE) + "index.html";
        waitFor(() -> first.equals(shadowOf(teacher.contentWebView).getLastLoadedUrl()));
        // the side list holds the lesson's other parts in class: the web link, the resources, the exercise, the
        // activity board, the level challenge and the treasure hunt
        assertEquals(6, ((ListView) teacher.findViewById(R.id.lessonComponent)).getCount());
    }
}
