/*
 * Handles two messages for the vote result screen. Message 900001 carries the Score list from
 * VoteCountTask; a non-empty list updates or creates the chart and shows the submitted count.
 * Message 900002 carries one ballot as a byte array with one entry per candidate.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.activity.handler.BaseHandler;
import com.zenlabex.android.ruiklasse.view.VoteChartView;

import java.util.List;

final class VoteResultHandler extends BaseHandler {

    final VoteResultActivity activity;

    VoteResultHandler(VoteResultActivity voteResultActivity) {
        this.activity = voteResultActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 900001:
            List<?> data = (List<?>) msg.obj;
            if (data != null && data.size() > 0) {
                // Reusing the first child keeps a single VoteChartView in the layout across
                // refreshes instead of stacking a new one each time.
                if (activity.resultPicBgLayout.getChildCount() > 0) {
                    VoteChartView chartView = (VoteChartView) activity.resultPicBgLayout
                            .getChildAt(0);
                    chartView.setData(data,
                            VoteResultActivity.getMaxVoteCount(data));
                } else {
                    VoteChartView chartView = new VoteChartView(
                            activity.context, data,
                            VoteResultActivity.getMaxVoteCount(data));
                    activity.resultPicBgLayout.addView(chartView);
                }

                activity.infoTextView.setText(String.valueOf(activity.context
                        .getResources().getString(
                                R.string.vote_submit_count))
                        + activity.votedCount);
            }

            break;
        case 900002:
            byte[] answers = (byte[]) msg.obj;
            synchronized (activity.candidateCounts) {
                activity.votedCount++;

                // votedCount rises for every ballot message, but the totals change only when the
                // array's length equals candidatesCount. Example: with 3 candidates, {1,0,1} adds
                // one each to candidates 1 and 3.
                if (answers != null
                        && answers.length == activity.candidatesCount) {
                    for (int i = 0; i < activity.candidatesCount; i++) {
                        activity.candidateCounts[i] += ((answers[i]));
                    }
                }
            }
            break;
        }
    }
}
