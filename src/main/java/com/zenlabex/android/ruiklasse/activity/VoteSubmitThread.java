/*
 * Sends the checked vote flags to the server in one UDP datagram on its own thread, so building
 * and sending happen outside the click handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.io.ByteWriter;

import java.net.DatagramPacket;

final class VoteSubmitThread extends Thread {
	VoteSubmitThread(VoteSubmitClickListener listener) {
		

		super();
		this.listener = listener;
		return;
	}

	@Override
	public final void run() {
		super.run();
        byte voteData[] = VoteActivity.getCheckedFlags(listener.handler.activity);
        ByteWriter msgWriter = new ByteWriter();

        // A fixed header of a short and two bytes comes first; the flags follow only when the
        // activity returns some.
        msgWriter.writeShort(23644);
        msgWriter.writeByte((byte)104);
        msgWriter.writeByte((byte)0);
        if(voteData != null)
        {
            // The flag count is cast to one byte, so it carries the length modulo 256.
            msgWriter.writeByte((byte)voteData.length);
            msgWriter.writeBytes(voteData, voteData.length);
        }
        // The packet goes to RuiKlasseApplication.serverAddress on port 54334 through
        // CommandSender.
        DatagramPacket packet = new DatagramPacket(msgWriter.toByteArray(), msgWriter.toByteArray().length, RuiKlasseApplication.serverAddress, 54334);
        CommandSender.sendPacket(packet);
		return;
	}

	final VoteSubmitClickListener listener;
}
