/*
 * Builds one UDP command packet on a background thread and sends it to the server address at port
 * 54334. The packet is a fixed short header, command byte 124, a zero byte, then the session user
 * id prefixed by its length in one byte. The handler starts it on a forced submit.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.io.ByteWriter;

import java.net.DatagramPacket;

final class ChallengeFailedThread extends Thread {
	final ChallengeStudentActivity activity;

	ChallengeFailedThread(ChallengeStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String classId = RuiKlasseApplication.session.userId;
		ByteWriter byteWriter = new ByteWriter();
		byteWriter.writeShort(23644);
		byteWriter.writeByte((byte) 124);
		byteWriter.writeByte((byte) 0);
		byteWriter.writeByte((byte) classId.length());
		byteWriter.writeString(classId, classId.length());
		DatagramPacket pkt = new DatagramPacket(byteWriter.toByteArray(), byteWriter.toByteArray().length, RuiKlasseApplication.serverAddress, 54334);
		CommandSender.sendPacket(pkt);
		AppLogger.logDebug("CommandSender", "##########challengeFailed############## is :" + classId);
	}
}
