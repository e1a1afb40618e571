/*
 * Copies the owner panel's current postil points, encodes them with PointCodec, and sends them to
 * the server as one packet on this background thread. The packet is built with ByteWriter in this
 * order: a two-byte length placeholder, two fixed header values, the session user id in nine
 * bytes, a sync flag byte, then the encoded points. The placeholder is overwritten once the total
 * size is known. When the panel has no points, only a log line is written and nothing is sent.
 */
package com.zenlabex.android.ruiklasse.view;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.activity.TeachingActivity;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommonUtils;
import com.zenlabex.android.ruiklasse.common.PointCodec;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.Point2D;
import com.zenlabex.android.ruiklasse.service.SocketCommandExecutor;

import java.util.ArrayList;
import java.util.List;

public final class CommentBroadcastThread extends Thread {
   final PostilPanel owner;

   public CommentBroadcastThread(PostilPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      super.run();
      new StringBuilder();
      // Copies the view's points element by element, so the encoder gets its own list rather than
      // the view's.
      List points = new ArrayList();

      for(int i = 0; i < this.owner.postilView.getPoints().size(); ++i) {
         points.add((Point2D)this.owner.postilView.getPoints().get(i));
      }

      // data stays null when there are no points, and that selects the log-only branch below.
      byte[] data = null;
      if(points.size() > 0) {
         data = PointCodec.encodePoints(points);
      }

      if(RuiKlasseApplication.isReadyState()) {
         RuiKlasseApplication.getCurrentActivity();
      } else {
         RuiKlasseApplication.getPreviousActivity();
      }

      if(data != null) {
         AppLogger.logDebug("PostilLayout", "Comment broadcast !!! request send comment breadcast path to server, this time send data \'s length : " + data.length);
         ByteWriter writer = new ByteWriter();
         // Zero is only a placeholder: the real total length is written over these two bytes once
         // the packet is complete.
         writer.writeShort(0);
         writer.writeShort(23644);
         writer.writeByte((byte)116);
         writer.writeString(RuiKlasseApplication.session.userId, 9);
         // The flag byte is 1 when TeachingActivity.isStudentSync is set, and 0 otherwise.
         if(TeachingActivity.isStudentSync) {
            writer.writeByte((byte)1);
         } else {
            writer.writeByte((byte)0);
         }

         writer.writeBytes(data, data.length);
         byte[] packet = writer.toByteArray();
         int length = packet.length;
         AppLogger.logDebug("PostilLayout", "send comment broadcast path data to server, data length : " + length);
         // the first two bytes of the packet carry its total length
         byte[] lengthBytes = CommonUtils.intToBytes(length);
         // Bytes 2 and 3 of the converted length replace the placeholder at the start of the
         // packet.
         packet[0] = lengthBytes[2];
         packet[1] = lengthBytes[3];
         SocketCommandExecutor.sendDataWithRetry(packet, true);
      } else {
         AppLogger.logDebug("PostilLayout", "Comment broadcast !!! request send comment breadcast path to server, this time send data is null ");
      }
   }
}
