/*
 * Drains the activity's submitQueue of score entries and sends each new one as a UDP packet to the
 * server address on port 54334. Each pass peeks at the head entry: entries whose index is at or
 * below interactiveSubmittedIndex are removed and counted, and any other entry is sent while
 * totalScore and lastIndex on the activity are updated. A sent entry stays at the head until
 * interactiveSubmittedIndex reaches its index, so it may be sent again, but its score is added
 * only once. The thread polls every 200 ms and ends when the removals reach the treasure unit
 * count, when treasureUnitList is null or empty, or after stopSubmitting.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.net.DatagramPacket;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandSender;
import com.zenlabex.android.ruiklasse.io.ByteWriter;
import com.zenlabex.android.ruiklasse.model.entity.InteractiveScoreInfo;

/**
 * 将宝藏题得分提交到互动服务器
 */
public final class InteractiveServerSubmitThread extends Thread {
    final TreasureStudentActivity activity;
    /**
     * Counts entries removed from the queue, not packets sent; compared with the treasure unit
     * count to end the loop.
     */
    private int      submittedCount = 0;
    /**
     * True means keep running; volatile so a change made by stopSubmitting on another thread is
     * seen by the loop.
     */
    private volatile boolean stopped         = true;

    public InteractiveServerSubmitThread(TreasureStudentActivity treasureStudentActivity) {
        activity = treasureStudentActivity;
    }

    /**
     * 宝藏(interactive)提交线程停止 <br>
     */
    public final void stopSubmitting() {
        // The while condition fails at its next check; a sleep already in progress still finishes
        // first.
        stopped = false;
    }

    @Override
    public final void run() {
        // With no questions the thread ends at once without looking at the queue.
        if (activity.questionList == null || activity.questionList.size() <= 0) {
            return;
        }
        while (stopped && activity.treasureUnitList != null && activity.treasureUnitList.size() > 00) {
            if (activity.submitQueue != null && activity.submitQueue.size() > 0) {
                // peek leaves the entry in the queue; it is removed only once its index is covered
                // by interactiveSubmittedIndex.
                InteractiveScoreInfo scoreInfo = (InteractiveScoreInfo) activity.submitQueue.peek();

                if (scoreInfo != null) {
                    AppLogger.logDebug(TreasureStudentActivity.TAG,
                            "InteractiveServerSubmitThread"
                                    + " info.index " + scoreInfo.index
                                    + " interactiveServerSubmitedQuestionIndex "
                                    + activity.interactiveSubmittedIndex
                                    + " lastInteractiveServerSubmitIndex "
                                    + activity.lastIndex);

                    if (scoreInfo.index <= activity.interactiveSubmittedIndex) {

                        // Queue.remove throws on an empty queue, so the size is checked first.
                        if (activity.submitQueue.size() > 0 && !activity.submitQueue.isEmpty()) {
                            AppLogger.logDebug(TreasureStudentActivity.TAG,
                                    "interactiveServerSubmitQueue remove 111"
                                            + " info.index " + scoreInfo.index
                                            + " interactiveServerSubmitedQuestionIndex "
                                            + activity.interactiveSubmittedIndex
                                            + " lastInteractiveServerSubmitIndex "
                                            + activity.lastIndex);
                            activity.submitQueue.remove();
                            submittedCount++;
                        }
                    } else {
                        // If this index was the last one sent, waits 2 s before checking again, so
                        // the same entry is resent at most about once every 2.2 s.
                        if (activity.lastIndex == scoreInfo.index) {
                            AppLogger.logDebug(TreasureStudentActivity.TAG,
                                    "interactiveServerSubmitQueue sleep 2s "
                                            + " info.index " + scoreInfo.index
                                            + " interactiveServerSubmitedQuestionIndex "
                                            + activity.interactiveSubmittedIndex
                                            + " lastInteractiveServerSubmitIndex "
                                            + activity.lastIndex);
                            try {
                                Thread.sleep(2000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rechecks after the possible wait, since the covered index may have moved
                        // meanwhile.
                        if (scoreInfo.index <= activity.interactiveSubmittedIndex) {

                            if (activity.submitQueue.size() > 0 && !activity.submitQueue.isEmpty()) {
                                AppLogger.logDebug(TreasureStudentActivity.TAG,
                                        "interactiveServerSubmitQueue remove 222 "
                                                + " after sleep 2s info.index " + scoreInfo.index
                                                + " interactiveServerSubmitedQuestionIndex "
                                                + activity.interactiveSubmittedIndex
                                                + " lastInteractiveServerSubmitIndex "
                                                + activity.lastIndex);
                                activity.submitQueue.remove();
                                submittedCount++;
                            }
                        } else {


                            // Any positive score counts as a successful open; zero or negative
                            // does not.
                            boolean openBoxSucc = scoreInfo.score > 0;
                            AppLogger.logDebug("InteractiveServerSubmitThread"
                                    , "InteractiveServerSubmitThread before sum totalScore "
                                            + activity.totalScore
                            );
                            // Adds the score only on the first send of an index: with totalScore
                            // 10, lastIndex 3 and an entry of index 4 worth 5, the total becomes
                            // 15, and a resend of index 4 leaves it at 15.
                            if (activity.lastIndex != scoreInfo.index) {
                                activity.totalScore += scoreInfo.score;
                            }

                            int index = scoreInfo.index;
                            String userId = RuiKlasseApplication.session.userId;
                            int totalScore = activity.totalScore;
                            // Packet layout in order: a two-byte marker, two command bytes, the
                            // question index as one byte, the userId length as one byte, the
                            // userId, a one-byte success flag and the total score as a short. The
                            // byte casts keep only the low 8 bits of the index and the length.
                            ByteWriter writer = new ByteWriter();
                            writer.writeShort(0x5c5c);
                            writer.writeByte((byte) 0x3c);
                            writer.writeByte((byte) 0);
                            writer.writeByte((byte) index);
                            writer.writeByte((byte) userId.length());
                            writer.writeString(userId, userId.length());

                            if (openBoxSucc) {
                                writer.writeByte((byte) 1);
                            } else {
                                writer.writeByte((byte) 0);
                            }

                            writer.writeShort(totalScore);

                            byte cmd[] = writer.toByteArray();
                            DatagramPacket packet = new DatagramPacket(cmd, cmd.length, RuiKlasseApplication.serverAddress, 54334);
                            CommandSender.sendPacket(packet);

                            AppLogger.logDebug("CommandSender", "##########submitTreasureItem############## is :" + userId);

                            AppLogger.logDebug("InteractiveServerSubmitThread"
                                    , "InteractiveServerSubmitThread submit treasure"
                                            + " questionIndex " + scoreInfo.index
                                            + " userid " + RuiKlasseApplication.session.userId
                                            + " openboxsucc " + String.valueOf(openBoxSucc)
                                            + " score " + scoreInfo.score
                                            + " info.index " + scoreInfo.index
                                            + " totalScore " + activity.totalScore
                                            + " interSubmitIndex "
                                            + activity.interactiveSubmittedIndex
                                            + " lastSubmitIndex "
                                            + activity.lastIndex);

                            // Recording the index here is what keeps a resend of it from adding
                            // its score again.
                            activity.lastIndex = scoreInfo.index;


                        }
                    }

                }

                // Example: with 3 treasure units the loop ends right after the third removal;
                // before that each pass ends with a 200 ms sleep.
                if (submittedCount < activity.treasureUnitList.size()) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {

                    break;
                }
            } else {
                // Nothing queued yet: wait the same 200 ms instead of spinning.
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
