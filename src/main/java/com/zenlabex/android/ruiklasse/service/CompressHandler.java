/*
 * Runs on the looper thread that CompressThread creates, where each message carries one Bitmap.
 * The bitmap is encoded to JPEG at RuiKlasseApplication.jpegQuality, hashed with MD5 into
 * CompressThread.currentHash, and recycled. A frame whose hash differs from the last one, or any
 * frame while ScreenShotSendThread.socketBroken is set, is posted to ScreenShotSendThread's
 * handler as message 1 with the JPEG bytes. Otherwise the frame is dropped, and the shared
 * ScreenStream queue length and frame count are each lowered by one under frameQueueLock.
 */
package com.zenlabex.android.ruiklasse.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.model.biz.ScreenStream;

import java.io.ByteArrayOutputStream;

final class CompressHandler extends Handler {

    final CompressThread owner;

    CompressHandler(CompressThread compressThread) {
        super();
        owner = compressThread;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        AppLogger.logDebug(owner.threadName, "Recieve a Compress message");
        Bitmap bmp = (Bitmap) message.obj;
        AppLogger.logDebug(owner.threadName, "\u538b\u7f29\u524d\u65f6\u95f4\u70b9");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, RuiKlasseApplication.jpegQuality, out);
        byte data[] = out.toByteArray();
        CompressThread.currentHash = CommonUtils.md5Hex(data);
        AppLogger.logDebug(owner.threadName, "\u538b\u7f29\u540e\u65f6\u95f4\u70b9");
        // The bitmap is recycled here, so whoever posted the message must not use it afterwards.
        bmp.recycle();
        // identical frames are dropped unless the send socket was broken
        if (!CompressThread.currentHash.equals(CompressThread.previousHash) || ScreenShotSendThread.socketBroken) {
            ScreenShotSendThread.handler.obtainMessage(1, data).sendToTarget();
            // The flag is cleared after the frame is queued, so one broken-socket report forces
            // just the next frame through.
            ScreenShotSendThread.socketBroken = false;
        } else {
            synchronized (RuiKlasseApplication.frameQueueLock) {
                // The guard keeps the counters from going below zero when nothing is counted as
                // queued.
                if (ScreenStream.sendQueueLen > 0) {
                    AppLogger.logInfo(owner.threadName, "!!!!!!!!!!!!!!!!!!!duplicate bitmap sendQueueLen --");
                    ScreenStream.sendQueueLen--;
                    ScreenStream.frameCount--;
                }
            }
        }
        // This runs in both branches, so the next frame is always compared with this one, whether
        // or not it was sent.
        CompressThread.previousHash = CompressThread.currentHash;
    }
}
