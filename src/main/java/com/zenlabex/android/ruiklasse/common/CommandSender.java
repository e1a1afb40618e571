/*
 * Builds binary command packets for the classroom server and sends each one as a single UDP
 * datagram to port 54334 at the application's server address. Every packet starts with the 0x5C5C
 * marker, a command id byte and an option byte of 0, followed by fields specific to the command.
 * The exercise commands add the user id, session key, timestamp and a two-character check code
 * placed before and after the answer bytes. Sending is one-way: sendPacket logs any failure and
 * swallows it, and no reply is read.
 */
package com.zenlabex.android.ruiklasse.common;

import com.zenlabex.android.ruiklasse.activity.RuiKlasseApplication;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.AppSettings;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class CommandSender {
	
	/**
	 * 答题结果
	 * 23644 0x5C5C
	 * commandId 1 50
	 * optional 1 0
	 * accountLen 1 
	 * accountId (accountLen)
	 */
	public static void submitAnswerResult() {
		ByteWriter writer = new ByteWriter();
		writer.writeShort(0x5C5C);
		writer.writeByte((byte)50);
		writer.writeByte((byte)0);
		String publisherId = RuiKlasseApplication.session.userId;			
		// The length byte counts the id's bytes in the default charset, not its characters; a
		// 6-character ASCII id gives 6, and anything above 255 is cut by the byte cast.
		int publisherLen = publisherId.getBytes().length;
		writer.writeByte((byte) publisherLen);
		writer.writeString(publisherId, publisherLen);
		
		// The datagram carries the whole buffer built so far.
		DatagramPacket packet = new DatagramPacket(writer.toByteArray(), writer.toByteArray().length,
				RuiKlasseApplication.serverAddress, 54334);
		sendPacket(packet);
		AppLogger.logDebug("CommandSender", "##########submitAnswerResult##############");
	}

	
	/**
	 * 组讨论：确定组号
	 * 23644 0x5C5C
	 * commandId 1 77 0x4d
	 * optional 1 0
	 * activityId len 1
	 * activityId  
	 * groupId 1
	 */
	public static void submitSelectGroupNum(String activityId, int groupId) {
		ByteWriter writer = new ByteWriter();
		writer.writeShort(0x5C5C);
		writer.writeByte((byte)77);
		writer.writeByte((byte)0);
		
		// Unlike the user-id fields, this length is the character count of activityId, which
		// matches its byte count only when every character encodes to one byte.
		writer.writeByte((byte) activityId.length());
		writer.writeString(activityId, activityId.length());
		// Only the low 8 bits of groupId are sent, so a value of 256 would arrive as 0.
		writer.writeByte((byte)groupId);
		
		DatagramPacket packet = new DatagramPacket(writer.toByteArray(), writer.toByteArray().length,
				RuiKlasseApplication.serverAddress, 54334);
		sendPacket(packet);
		AppLogger.logDebug("CommandSender", "##########submitSelectGroupNum##############" + " is :" + groupId);
	}
	
	
	/**
	 * 发送DatagramPacket
	 */
	public static void sendPacket(DatagramPacket packet){
		// A new socket bound to a free local port is opened for every packet and closed in
		// finally, so no socket is kept between calls; any exception, including from a null
		// address, is logged and not rethrown.
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.send(packet);
			AppLogger.logDebug("CommandSender", "sendCMD send finish");
		} catch (Exception e) {
			AppLogger.logError("CommandSender", "Unable to send packet", e);
		}finally{
			if(socket!=null){
				socket.close();
			}
		}
	}
	
	/**
	 * Command 9. After the header come the user-id length and bytes, the session key written with
	 * a fixed length of 9, the timestamp as a long, the check code, a length byte, the data and
	 * the check code again.
	 */
	public static void submitExercise(byte[] data) {
		AppSettings configManager = RuiKlasseApplication.configManager;
		int key = 9;
		ByteWriter writer = new ByteWriter();
		writer.writeShort(0x5C5C);
		writer.writeByte((byte)9);
		writer.writeByte((byte)0);		
		String publisherId = RuiKlasseApplication.session.userId;			
		int publisherLen = publisherId.getBytes().length;
		writer.writeByte((byte) publisherLen);
		writer.writeString(publisherId, publisherLen);

		writer.writeString(configManager.getSessionKey(), key);
		writer.writeLong(configManager.getTimestamp());

		// The check code's input is the decimal text of each signed byte joined together: data {1,
		// -2, 30} becomes "1-230", and md5Tail of that string is written with a length of 2.
		StringBuffer resultString = new StringBuffer();
		for(int i=0;i<data.length;i++){
			resultString.append(data[i]);
			AppLogger.logInfo("submitExercise", "result[" + i+"]:" + data[i]);
		}		
		String checkCode = CommonUtils.md5Tail(resultString.toString());
		AppLogger.logInfo("submitExercise", "resultString.toString() is " + resultString.toString()	+";checkCold is " + checkCode);
		
		writer.writeString(checkCode, 2);
		// The count covers the data plus the trailing 2-character check code, so 5 answer bytes
		// give 7; for more than 253 bytes the value wraps.
		writer.writeByte((byte) (data.length + 2)); // 结果数据长度加2
		writer.writeBytes(data, data.length);
		writer.writeString(checkCode, 2);
		
		DatagramPacket packet = new DatagramPacket(writer.toByteArray(), writer.toByteArray().length,
				RuiKlasseApplication.serverAddress, 54334);
		sendPacket(packet);
	}
	
	/**
	 * Same layout and check-code rule as submitExercise, but with command id 61; a format change
	 * has to be made in both methods.
	 */
	public static void submitExerciseCheck(byte[] data) {
		AppSettings configManager = RuiKlasseApplication.configManager;
		int key = 9;
		ByteWriter writer = new ByteWriter();
		writer.writeShort(0x5C5C);
		writer.writeByte((byte)61);
		writer.writeByte((byte)0);		
		String publisherId = RuiKlasseApplication.session.userId;			
		int publisherLen = publisherId.getBytes().length;
		writer.writeByte((byte) publisherLen);
		writer.writeString(publisherId, publisherLen);

		writer.writeString(configManager.getSessionKey(), key);
		writer.writeLong(configManager.getTimestamp());	

		StringBuffer resultString = new StringBuffer();
		for(int i=0;i<data.length;i++){
			resultString.append(data[i]);
			AppLogger.logInfo("submitExercise", "result[" + i+"]:" + data[i]);
		}		
		String checkCode = CommonUtils.md5Tail(resultString.toString());
		AppLogger.logInfo("submitExercise", "resultString.toString() is " + resultString.toString()	+";checkCold is " + checkCode);
		writer.writeString(checkCode, 2);
		writer.writeByte((byte) (data.length + 2)); // 结果数据长度加2
		writer.writeBytes(data, data.length);
		writer.writeString(checkCode, 2);
		DatagramPacket packet = new DatagramPacket(writer.toByteArray(), writer.toByteArray().length,
				RuiKlasseApplication.serverAddress, 54334);
		sendPacket(packet);
	}
}
