/*
 * Reads one framed message from a connected socket, hands its payload to the owning
 * SocketCommandExecutor, and then closes the socket. A frame is a 2-byte length covering the whole
 * frame, a 2-byte type, and the payload. Only type 23644 is passed on, to processMessage when
 * session role is 2 and to processStudentMessage otherwise. A SocketException shows a disconnect
 * message through showMessageOnUi, and any other read error is only logged.
 */
package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

final class SocketReaderThread extends Thread {

    final SocketCommandExecutor owner;
    Socket socket;

    public SocketReaderThread(SocketCommandExecutor executor, Socket socket) {
        super();
        owner = executor;
        this.socket = socket;
    }

    @Override
    public final void run() {
        super.run();
        try {
            ByteReader byteReader = new ByteReader(socket.getInputStream());
            int length = byteReader.readUnsignedShort();
            if (length > 2) {
                int msgType = byteReader.readUnsignedShort();
                // The length counts its own two bytes and the type, so a length of 10 leaves a
                // 6-byte payload.
                length -= 4;
                byte[] payload = byteReader.readBytes(length);
                // A frame of any other type, or one with a length of 2 or less, is dropped.
                if (msgType == 23644) {
                    if (RuiKlasseApplication.session.role == 2) {
                        AppLogger.logInfo("SocketClientCmdExecutor", "I am a teacher , call processMsg");
                        owner.processMessage(payload);
                        return;
                    } else {
                        AppLogger.logInfo("SocketClientCmdExecutor", "I am a student , call processStudentMsg");
                        owner.processStudentMessage(payload);
                        return;
                    }
                }
            }
        } catch (SocketException st) {
            // A current activity is needed here to look up the message string.
            SocketCommandExecutor.showMessageOnUi(RuiKlasseApplication.getCurrentActivity().getString(R.string.control_disconnect_server));
        } catch (IOException ioExcep) {
            AppLogger.logInfo("SocketClientCmdExecutor", "\u4eceserver\u4fa7\u8bfb\u53d6\u7f51\u7edc\u6d88\u606f\u5931\u8d25IOException," + ioExcep);
            return;
        } finally {
            // This runs on every exit, including the early returns, so each socket carries a
            // single message.
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException closeException) {
                    AppLogger.logWarn("SocketClientCmdExecutor", "When try to close the client,error occurred" + closeException);
                } finally {
                    socket = null;
                }
            }
        }
        return;
    }
}
