/*
 * Thread that sends the collected scores as one UDP command packet through CommandSender to the
 * server address on port 54334, off the UI thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.io.ByteWriter;

import java.net.DatagramPacket;

final class SubmitScoreThread extends Thread {

    SubmitScoreThread(SubmitClickListener3 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        super.run();
        // When collectScores returns null, the packet ends after the high length byte: 4 bytes
        // with no low length byte and no payload.
        byte[] myOptions = InvestigationActivity.collectScores(this.listener.handler.activity);
        ByteWriter writer = new ByteWriter();
        writer.writeShort(23644);//Mark
        writer.writeByte((byte) 116);//Command.
        writer.writeByte((byte) 0);//Length High
        if (myOptions != null) {
            // Only the low byte carries the length, so the header can describe at most 255 score
            // bytes.
            writer.writeByte((byte) myOptions.length);//Length Low
            writer.writeBytes(myOptions, myOptions.length);

        }

        DatagramPacket packet = new DatagramPacket(writer.toByteArray(), writer.toByteArray().length,
                                                   RuiKlasseApplication.serverAddress,
                                                   54334);
        CommandSender.sendPacket(packet);
    }

    private final SubmitClickListener3 listener;
}
