package com.zenlabex.android.ruiklasse.service;

import android.os.Handler;
import android.os.Looper;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends the compressed screen frames (JPEG) that CompressHandler hands over to the interactive
 * server, which passes them on to the devices that show this screen. A looper thread like
 * CompressThread: its handler gets message 1 with the JPEG bytes.
 *
 * Frames go over one TCP connection to the server's port 54338, kept open between frames:
 * u32 frame length (counting every byte of the frame), u16 0x5C5C, 9 bytes user name, JPEG data.
 */
public final class ScreenShotSendThread implements ServiceWorker {

    static String threadName = "ScreenShotSendThread";
    public static final int SCREEN_PORT = 54338;
    /**
     * set when a frame could not be sent, so the next frame goes out even if it is identical
     */
    public static boolean socketBroken = false;
    public static Handler handler = null;

    Thread thread;
    private Looper looper;
    Socket socket;

    @Override
    public final void start() {
        thread = new Thread(this);
        thread.setName(threadName);
        thread.start();
    }

    @Override
    public final void stop() {
        if (looper != null) {
            looper.quit();
        }
        closeSocket();
    }

    @Override
    public final void restart() {
        if (thread != null && !thread.isAlive() && thread.getState() != java.lang.Thread.State.NEW) {
            thread = null;
            start();
        }
    }

    @Override
    public final void shutdown() {
        stop();
    }

    @Override
    public final void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new ScreenShotSendHandler(this);
        AppLogger.logDebug(threadName, "ScreenShotSend Thread started.");
        Looper.loop();
        AppLogger.logDebug(threadName, "ScreenShotSend Thread stopped");
    }

    /**
     * Sends one frame; on failure the connection is dropped and opened again for the next frame.
     */
    final void sendFrame(byte jpeg[]) {
        try {
            if (RuiKlasseApplication.serverAddress == null) {
                AppLogger.logWarn(threadName, "serverAddress is null, frame dropped");
                socketBroken = true;
                return;
            }
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(RuiKlasseApplication.serverAddress, SCREEN_PORT), 10000);
            }
            ByteWriter writer = new ByteWriter();
            writer.writeInt(4 + 2 + 9 + jpeg.length);
            writer.writeShort(23644);
            writer.writeString(RuiKlasseApplication.session.userId, 9);
            writer.writeBytes(jpeg, jpeg.length);
            socket.getOutputStream().write(writer.toByteArray());
            socket.getOutputStream().flush();
            AppLogger.logDebug(threadName, "send a frame of " + jpeg.length + " bytes");
        } catch (IOException e) {
            AppLogger.logWarn(threadName, "send frame failed " + e);
            socketBroken = true;
            closeSocket();
        } finally {
            synchronized (RuiKlasseApplication.frameQueueLock) {
                if (ScreenStream.sendQueueLen > 0) {
                    ScreenStream.sendQueueLen--;
                }
            }
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                AppLogger.logWarn(threadName, "close socket " + e);
            }
            socket = null;
        }
    }
}
