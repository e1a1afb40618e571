/*
 * Handles lock-screen messages. Message 1001 carries a UDP packet whose body holds a class ID and
 * a command byte, and the packet is dropped unless that class ID matches the logged-in session.
 * Any other message uses its what value as the command. Commands 6 and 1005 close the lock screen,
 * and 1009 re-enables the lock.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.io.ByteReader;

import java.net.DatagramPacket;

/**
 * 锁屏界面处理器
 */
public final class LockScreenHandler extends BaseHandler {

    final LockScreenActivity activity;

    public LockScreenHandler(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        int dataType;

        // 处理UDP命令数据包
        if (msg.what == 1001) {
            byte[] newData = ((DatagramPacket) msg.obj).getData();
            ByteReader byteReader = new ByteReader(newData);
            try {
                // The first two bytes are skipped; only the class ID and command that follow are
                // used.
                byteReader.readUnsignedShort();

                // 获取班级ID
                String classId = new String(byteReader.readBytes(9));
                if (!RuiKlasseApplication.session.classId.equals(classId)) {
                    AppLogger.logInfo(LockScreenActivity.logTag, "parseCmdPacket classId is " +classId);
                    AppLogger.logInfo(LockScreenActivity.logTag, "parseCmdPacket user.classId is " +RuiKlasseApplication.session.classId);
                    return;
                }

                // 读取命令号
                dataType = byteReader.readByte();
            } catch (Exception e) {
                AppLogger.logError(LockScreenActivity.logTag, "Error when read data from datagram packet.");
                // A short or malformed packet ends handling here, and no command runs.
                return;
            }

        } else {
            dataType = msg.what;
        }

        // Command values other than 6, 1005 and 1009 are ignored.
        switch (dataType) {
            case 6:
            case 1005:
            {
                AppLogger.logInfo( "BBBBBBB", "MSG_COMMON_AUTO_UNLOCK_SCREEN" );

                this.activity.finish();
            }
            break;
            case 1009:
            {
                LockScreenActivity.enableLock(this.activity);
            }
            break;
        }
    }
}
