/*
 * Timer task that copies the candidate vote totals into a list of Score objects numbered from 1.
 * It sends the list to the activity's handler as message 900001 for charting.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.model.entity.Score;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 用于统计投票结果
 */
final class VoteCountTask extends TimerTask {

    final VoteResultActivity activity;

    VoteCountTask(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void run() {
        // 得到统计结果
        List<Score> voteData = new ArrayList<Score>();
        // This locks the same array that VoteResultHandler locks while adding a ballot, so a
        // snapshot never holds a half-added ballot.
        synchronized (activity.candidateCounts) {
            for (int i = 0; i < activity.candidateCounts.length; i++) {
                Score s = new Score();
                s.setIndex(i + 1);
                s.setCount(activity.candidateCounts[i]);
                voteData.add(s);
            }
        }
        // 统计结果发送到UI
        activity.handler.obtainMessage(900001,
                voteData).sendToTarget();
    }
}
