/*
 * Drains activity.submitQueue every 200 ms and sends one UDP packet per passed question to the
 * server at port 54334. The packet is the header short, command byte 90, a zero byte, the
 * length-prefixed user id, the question index as one byte and the TimedItem timestamp as an int.
 * Items are only peeked and stay queued until lastQuestionCount, set by the handler on command
 * 122, reaches their index. The loop ends on cancel(), or once lastQuestionCount reaches the
 * question count and the queue is empty.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.TimedItem;

import java.net.DatagramPacket;

public final class InteractiveSubmitThread extends Thread {
	final ChallengeStudentActivity activity;

	public InteractiveSubmitThread(ChallengeStudentActivity activity) {
		this.activity = activity;
	}

	/**
	 * volatile so that a cancel() called from another thread is seen by the loop.
	 */
	private volatile boolean running = true;

	public final void cancel() {
		running = false;
	}

	@Override
	public final void run() {
		try {
			if (activity.questionList != null && activity.questionList.size() > 0) {
				while (running && (activity.lastQuestionCount < activity.questionList.size() || (activity.submitQueue != null && activity.submitQueue.size() > 0))) {
					if (activity.submitQueue != null && activity.submitQueue.size() > 0) {
						TimedItem info = (TimedItem) activity.submitQueue.peek();
						if (info != null) {
							AppLogger.logDebug(ChallengeStudentActivity.TAG, "InteractiveServerSubmitThread info.passQuestionCount " + info.index + " interactiveServerSubmitedCount "
								+ activity.lastQuestionCount);
							// Items already acknowledged, with an index at or below
							// lastQuestionCount, are removed without sending.
							if (info.index <= activity.lastQuestionCount) {
								if (activity.submitQueue.size() > 0 && !activity.submitQueue.isEmpty()) {
									AppLogger.logDebug(ChallengeStudentActivity.TAG, "interactiveServerSubmitQueue remove 111 " + info.index);
									activity.submitQueue.remove();
								}
							} else {
								// If this index was just sent, the thread waits 2 s for an
								// acknowledgement. If none arrives, the same packet is sent again
								// below.
								if (activity.lastSubmitIndex == info.index) {
									AppLogger.logDebug(ChallengeStudentActivity.TAG, "interactiveServerSubmitQueue sleep 2s");
									sleep(2000L);
								}
								if (info.index <= activity.lastQuestionCount) {
									if (activity.submitQueue.size() > 0 && !activity.submitQueue.isEmpty()) {
										AppLogger.logDebug(ChallengeStudentActivity.TAG, "interactiveServerSubmitQueue remove 222 " + info.index + " after sleep 2s ");
										activity.submitQueue.remove();
									}
								} else {
									String userId = RuiKlasseApplication.session.userId;
									int queNo = info.index;
									int answerCost = (int) info.timestamp;
									ByteWriter byteWriter = new ByteWriter();
									byteWriter.writeShort(23644);
									byteWriter.writeByte((byte) 90);
									byteWriter.writeByte((byte) 0);
									byteWriter.writeByte((byte) userId.length());
									byteWriter.writeString(userId, userId.length());
									byteWriter.writeByte((byte) queNo);
									byteWriter.writeInt(answerCost);
									DatagramPacket pkt = new DatagramPacket(byteWriter.toByteArray(), byteWriter.toByteArray().length, RuiKlasseApplication.serverAddress,
										54334);
									CommandSender.sendPacket(pkt);
									AppLogger.logDebug("InteractiveServerSubmitThread", "InteractiveServerSubmitThread submit challenge " + RuiKlasseApplication.session.userId + " "
										+ info.index + " spendTime " + info.timestamp);
									activity.lastSubmitIndex = info.index;
									AppLogger.logDebug(ChallengeStudentActivity.TAG, "interactiveServerSubmitQueue submit " + info.index);
								}
							}
						}
					}
					sleep(200L);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
