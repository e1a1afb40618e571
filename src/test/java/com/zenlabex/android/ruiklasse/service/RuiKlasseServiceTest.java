package com.zenlabex.android.ruiklasse.service;

import static com.zenlabex.android.ruiklasse.activity.PollClassroom.idle;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.signIn;
import static com.zenlabex.android.ruiklasse.activity.PollClassroom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlabex.android.ruiklasse.activity.WrongQuestionActivity;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.host.AppHost;
import stubs.server.ClassroomServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RuiKlasseServiceTest {

    static boolean tcpTaken(int port) {
        try (ServerSocket probe = new ServerSocket(port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    static boolean udpTaken(int port) {
        try (DatagramSocket probe = new DatagramSocket(port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    @Test
    public void studentListenersHeartbeatAndScreenStreamRunFromLoginToExit() throws Exception {
        AppHost.startServers();
        ClassroomServer server = ClassroomServer.start();
        signIn(3);
        Robolectric.buildActivity(WrongQuestionActivity.class).setup();
        // login starts the service: TCP 54336 and UDP 54322 listen, the heartbeat goes out
        ServiceController<RuiKlasseService> service = Robolectric.buildService(RuiKlasseService.class).create()
                .startCommand(0, 1);
        waitFor(() -> tcpTaken(54336) && udpTaken(54322));
        waitFor(() -> server.isOnline("100000002"));
        // a second start (the splash screen and the login both start it) starts nothing more
        int workers = RuiKlasseService.tasks.size();
        service.startCommand(0, 2);
        assertEquals(workers, RuiKlasseService.tasks.size());

        // a rebroadcast of the other student (the reader closes the connection once it handed it on):
        // this screen is not streamed, so a page turn sends no frame
        int none = ScreenStream.frameCount;
        try (Socket socket = new Socket("127.0.0.1", 54336)) {
            socket.getOutputStream().write(new byte[] { 0, 16, 0x5C, 0x5C, 11, 1, 9, '1', '0', '0', '0', '0', '0', '0', '0', '3' });
            socket.getInputStream().read();
        }
        idle();
        ScreenStream.requestCapture();
        idle();
        assertEquals(none, ScreenStream.frameCount);

        // the server names this student in a rebroadcast (message 11): its screen streams to the server
        try (Socket socket = new Socket("127.0.0.1", 54336)) {
            socket.getOutputStream().write(new byte[] { 0, 16, 0x5C, 0x5C, 11, 1, 9, '1', '0', '0', '0', '0', '0', '0', '0', '2' });
        }
        waitFor(() -> server.latestFrame("100000002") != null);
        ScreenStream.stop();
        // a frame like the last one is not sent again
        int frames = ScreenStream.frameCount;
        ScreenStream.captureScreen();
        idle();
        waitFor(() -> ScreenStream.sendQueueLen == 0);
        assertEquals(frames, ScreenStream.frameCount);

        // exit: every listener lets its port go and the heartbeat stops
        service.destroy();
        waitFor(() -> !tcpTaken(54336) && !udpTaken(54322));
        assertEquals(0, RuiKlasseService.tasks.size());
        assertNull(HeartBeatService.timer);
    }
}
