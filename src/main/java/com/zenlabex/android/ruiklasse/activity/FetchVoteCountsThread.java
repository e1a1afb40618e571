/*
 * Fetches vote counts for userName and voteType in the current activity and posts message 14 with
 * a two-element array. On failure it waits 300 ms, removes dialog 10006 if the activity is alive,
 * and shows the fetch-failed toast through the current activity's handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class FetchVoteCountsThread extends Thread {
    final ActdemonActivity activity;

    public FetchVoteCountsThread(ActdemonActivity activity, String selectedUserName, int isGetRed) {
        this.activity = activity;
        userName = selectedUserName;
        voteType = isGetRed;
    }

    @Override
	public void run() {
        int[] counts = null;
        try {
            counts = activity.dataService.vote(activity.createId,
                    userName, voteType);
        } catch (AppException e) {
        	e.printStackTrace();
        	AppLogger.logInfo(activity.logTag, "投票华获取失败");
        }

        // A result of exactly two zeros also counts as failure: {0, 0} takes the error path, while
        // {0, 3} is posted.
        if ((counts != null) && (counts.length == 2) && ((counts[0] != 0) || (counts[1] != 0)) ) {
            Message.obtain(activity.handler, 14,
            		counts).sendToTarget();
        } else {
            SystemClock.sleep(300L);
            // 获取数据失败时移除loading框
            if (activity.isAlive()) {
                activity.removeDialog(10006);
                AppLogger.logDebug("jdoe bug removeDialog(DIALOG_LOADING) 1 ");
            }

            // The toast runnable goes through the handler of RuiKlasseApplication's current
            // activity, which may be a different screen from the one this thread serves.
            RuiKlasseApplication.getCurrentActivity().getHandler().post(new ShowFetchFailedToastRunnable(this));
        }
    }

    public String userName;
    public int voteType;
}
