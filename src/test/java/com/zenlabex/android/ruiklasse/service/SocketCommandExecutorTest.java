package com.zenlabex.android.ruiklasse.service;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.CLASS;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.WrongQuestionActivity;
import com.zenlabex.android.ruiklasse.io.ByteReader;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.Player;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SocketCommandExecutorTest {

    /** Message 19 of the classroom server: update number, one student, its kind (2 = offline). */
    static byte[] status(int updateNum, String id, int kind) {
        ByteWriter writer = new ByteWriter();
        writer.writeByte((byte) 19);
        writer.writeInt(updateNum);
        writer.writeByte((byte) 1);
        writer.writeByte((byte) id.length());
        writer.writeString(id, id.length());
        writer.writeByte((byte) id.length());
        writer.writeString(id, id.length());
        writer.writeByte((byte) kind);
        writer.writeByte((byte) 0);
        return writer.toByteArray();
    }

    @Test
    public void teacherSeesStudentsGoOfflineAndComeBackInOrder() throws Exception {
        AppHost.startServers();
        signIn(2);
        Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        SocketCommandExecutor teacher = new SocketCommandExecutor();
        teacher.start();
        Player student = SocketCommandExecutor.findStudentById("100000002");
        assertNotNull(student);

        // the classroom server reports the silent student offline, over the teacher's port 54336
        byte[] offline = status(5, "100000002", 2);
        waitFor(() -> {
            try (Socket socket = new Socket("127.0.0.1", 54336)) {
                OutputStream out = socket.getOutputStream();
                out.write(new byte[] { 0, (byte) (offline.length + 4), 0x5C, 0x5C });
                out.write(offline);
                out.flush();
            } catch (Exception e) {
                return false;
            }
            return true;
        });
        waitFor(() -> student.getLives() == 5);
        assertEquals(2, student.getKind());
        // a report older than the last one changes nothing; a newer one brings the student back
        teacher.processMessage(status(4, "100000002", 0));
        assertEquals(2, student.getKind());
        teacher.processMessage(status(6, "100000002", 0));
        assertEquals(0, student.getKind());
        // the server's exit leaves every student offline
        teacher.processMessage(new byte[] { 68 });
        assertEquals(2, student.getKind());
        teacher.stop();
    }

    @Test
    public void teacherOrderFrameCarriesLengthMagicSenderAndSync() throws Exception {
        signIn(2);
        RuiKlasseApplication.studentsSynced = false;
        RuiKlasseApplication.session.userId = "100000001";
        SocketCommandExecutor.teacher.setExtra("500000001");
        byte[] frame = SocketCommandExecutor.composeTeacherOrder((byte) 17);
        ByteReader reader = new ByteReader(frame);
        assertEquals(frame.length, reader.readUnsignedShort());
        assertEquals(0x5C5C, reader.readUnsignedShort());
        assertEquals(17, reader.readByte());
        assertEquals("100000001", new String(reader.readBytes(9)));
        assertEquals(0, reader.readByte());
        assertEquals(9, reader.readByte());
        assertEquals("100000001", new String(reader.readBytes(9)));
        assertEquals("500000001", new String(reader.readBytes(9)));
        assertEquals(CLASS, new String(reader.readBytes(9)));
        assertEquals(frame.length, 5 + 10 + 1 + 9 + 18);
        // while sync is on every order says so
        RuiKlasseApplication.studentsSynced = true;
        assertEquals(1, SocketCommandExecutor.composeTeacherOrder((byte) 17)[14]);
        RuiKlasseApplication.studentsSynced = false;
    }
}
