/*
 * Opens a new TCP connection on each run and waits up to 3000 ms to connect. It then writes the
 * order's position as one 4-byte int, flushes, and closes the streams in the finally block.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * Sends one order's position to port 13213 of the classroom server set in the settings
 * (RuiKlasseApplication.serverAddress) on its own thread, so the blocking connect never runs on
 * the caller.
 */
public final class OrderSendThread extends Thread {

    final NetOrder order;

    public OrderSendThread(NetOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void run() {
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            // With no server address set, the run logs and returns before any socket is created.
            if (RuiKlasseApplication.serverAddress == null) {
                AppLogger.logError("Order", "server address is not set");
                return;
            }
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(RuiKlasseApplication.serverAddress,13213);
            // The 3000 ms limit covers only connecting. A timeout throws an IOException subclass
            // and is logged as IOError.
            socket.connect(socketAddress, 3000);
            os = socket.getOutputStream();
            dos = new DataOutputStream(os);
            // DataOutputStream.writeInt writes big-endian, so position 5 goes out as the bytes 00
            // 00 00 05.
            dos.writeInt(this.order.position);
            dos.flush();
        } catch (UnknownHostException e) {
            AppLogger.logError("Order", "Unknown host", e);
        } catch (IOException e) {
            AppLogger.logError("Order", "IOError", e);
        } finally {
            // Errors while closing are ignored, so the thread ends quietly whatever happened.
            try {
                if (os != null)
                    os.close();
                if (dos != null)
                    dos.close();
            } catch (IOException e) {
            }
        }
    }
}
