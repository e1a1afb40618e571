package com.zenlabex.android.ruiklasse.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;
import com.zenlabex.android.ruiklasse.model.biz.LocalDataManager;
import com.zenlabex.android.ruiklasse.model.entity.UserInfo;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

/**
 * The class of the poll tests: the stand-in servers, the teacher's tablet (its message port, as
 * RuiKlasseService starts it, and the seating chart, as the lesson start loads it), one student's
 * tablet that the classroom server knows from its heartbeat, and the lesson opened on the server.
 * The student's command datagrams are caught on its port and handed to the current screen's
 * handler as the student's DatagramCmdExecutor does (message 1001), so each test switches the
 * signed-in role as the command crosses from one tablet to the other.
 */
public final class PollClassroom {

    public static final String CLASS = "200000001";
    static final String LESSON = "500000001";

    static DatagramSocket studentTablet;

    private PollClassroom() {
    }

    /** Returns the teacher's lesson screen, where the lesson has been opened on the classroom server. */
    public static TeachingActivity open() throws Exception {
        AppHost.startServers();
        // the school server's address, saved as the settings screen saves it
        LocalDataManager.getInstance().saveServerInfo("127.0.0.1", AppHost.school.port());
        writeLesson();
        TeachingActivity.isStudentSync = false;
        RuiKlasseApplication.isSyncing = false;
        RuiKlasseApplication.studentsSynced = true;
        signIn(2);
        new SocketCommandExecutor().start();
        SocketCommandExecutor.loadSeatingStudents();
        studentTablet = studentDevice("100000002");
        TeachingActivity lesson = openLesson();
        ClassroomServer server = ClassroomServer.start();
        ControlApiImpl.sendOrder17();
        waitFor(() -> server.events().contains("to teacher: message 18"));
        return lesson;
    }

    /** A student tablet as the classroom server sees it: its heartbeat (order 4) and its command port. */
    public static DatagramSocket studentDevice(String name) throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(20000);
        ClassroomServer.studentUdpPort = socket.getLocalPort();
        byte[] id = name.getBytes(StandardCharsets.UTF_8);
        try (Socket tcp = new Socket("127.0.0.1", ClassroomServer.STUDENT_PORT)) {
            DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
            out.writeShort(4 + 1 + 4 + 1 + id.length + 1);
            out.writeShort(0x5C5C);
            out.writeByte(4);
            out.writeInt(0);
            out.writeByte(id.length);
            out.write(id);
            out.writeByte(2);
        }
        return socket;
    }

    /** Signs in a user of the seeded school (role 2 teacher, 3 student). */
    public static void signIn(int role) throws Exception {
        UserInfo user = new UserInfo();
        user.userId = role == 2 ? "100000001" : "100000002";
        user.userName = role == 2 ? "teacher" : "student";
        user.realName = role == 2 ? "王老师" : "李明";
        user.role = role;
        user.classId = CLASS;
        RuiKlasseApplication.session = user;
        RuiKlasseApplication.userRole = 1;
        RuiKlasseApplication.isOnline = true;
        RuiKlasseApplication.serverHost = "127.0.0.1";
        RuiKlasseApplication.serverAddress = InetAddress.getByName("127.0.0.1");
        SocketCommandExecutor.teacher.setAppKey(CLASS);
        SocketCommandExecutor.teacher.setExtra(LESSON);
    }

    /** The lesson as the tablet keeps it (its third phase is the class) and a one-page courseware. */
    private static void writeLesson() throws Exception {
        String courseware = "900000001";
        write(LocalDataManager.getLocalDataDir("lesson") + LESSON + ".xml", "<Lesson courseID=\"400000001\""
                + " status=\"1\" outlineID=\"510000001\" BNUOutlineID=\"520000001\" id=\"" + LESSON + "\""
                + " lessonName=\"l\" publishTime=\"1\" teachTime=\"1\" finishTime=\"1\">"
                + "<phase index=\"1\" description=\"a\"/><phase index=\"2\" description=\"b\"/>"
                + "<phase index=\"3\" description=\"c\"><component compIndex=\"1\" name=\"w\" status=\"1\""
                + " type=\"4\" id=\"" + courseware + "\"/></phase></Lesson>");
        String dir = LocalDataManager.getLocalDataDir("resource/rklasse", courseware);
        write(dir + "xml.xml", "<course><first_menu name=\"a\" type=\"1\" link=\"p1.html\" num=\"1\"/></course>");
        write(dir + "p1.html", "<html>1</html>");
    }

    public static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The signed-in user's lesson screen, as the main screen opens it. */
    static TeachingActivity openLesson() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingActivity.class);
        intent.putExtra("lessonId", LESSON);
        intent.putExtra("page", "1");
        return Robolectric.buildActivity(TeachingActivity.class, intent).setup().get();
    }

    /**
     * Before the student sends: the answer reaches the teacher's tablet while the student's sending
     * threads still run. The teacher's message reader (SocketReaderThread) goes by the signed-in
     * role, the student's threads by the signed-in name, so the role becomes the teacher's and the
     * name stays the student's.
     */
    static void teacherListens() {
        RuiKlasseApplication.session.role = 2;
    }

    /** The teacher taps the lesson's toolbox and one of its tools. */
    static void toolbox(TeachingActivity lesson, int tool) {
        assertTrue(lesson.findViewById(R.id.toolbox).isShown());
        lesson.findViewById(R.id.toolbox).performClick();
        // the toolbox opens as a layer over the lesson
        lesson.getWindow().getDecorView().findViewById(tool).performClick();
    }

    /** The next command datagram with the given command byte that reaches the student's tablet. */
    static DatagramPacket receive(int command) throws Exception {
        return TeachingActivityTest.receive(studentTablet, command);
    }

    /** The student's tablet hands a command to its current screen. */
    static void deliver(DatagramPacket packet) {
        RuiKlasseApplication.getCurrentActivity().getHandler().obtainMessage(1001, packet).sendToTarget();
        idle();
    }

    /** The student's tablet hands a command to the given screen, its current one. */
    static void deliver(BaseActivity screen, DatagramPacket packet) {
        screen.getHandler().obtainMessage(1001, packet).sendToTarget();
        idle();
    }

    /** The next screen the app starts, which must be of the given class. */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** The screen comes back to the front of its tablet (the current screen is set in onStart). */
    static void front(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().start().resume();
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers yes in the dialog the screen has just shown. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's threads work meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Activity a = RuiKlasseApplication.getCurrentActivity();
                throw new AssertionError("timed out" + (a == null ? "" : " on " + AppHost.texts(a.getWindow().getDecorView())));
            }
            Thread.sleep(50);
            idle();
        }
    }

    static boolean shows(Activity screen, String text) {
        return AppHost.texts(screen.getWindow().getDecorView()).contains(text);
    }
}
