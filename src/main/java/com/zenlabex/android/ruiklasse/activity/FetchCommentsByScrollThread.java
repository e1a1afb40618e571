/*
 * Loads one page of comments for scrolling. It refreshes the activity summary into plugInfo and
 * the page into onePagedList, filtered by the activity's tag, group, list mode, toggle and
 * selected user. Up to four attempts are made, with a two-second pause after each AppException. A
 * non-empty page is saved with ActivityCache.saveAll and message 24 is posted; any other outcome
 * posts 1.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class FetchCommentsByScrollThread extends Thread {
    final ActdemonActivity activity;

    public FetchCommentsByScrollThread(ActdemonActivity activity, int currentPage) {
        this.activity = activity;
        this.currentPage = currentPage;
        // The page size is fixed at 10 and goes with the page number to createRange.
        pageSize = 10;
    }

    @Override
	public void run() {
        /* 4次连接尝试机会 */
        boolean loaded = false;
        for (int i = 0; i < 4; i++) {
            try {
            	AppLogger.logInfo(activity.logTag, (new StringBuilder("InitActtryTime = ")).append(i).append(" GetCommentsByScroll selectedUserName ").append(activity.selectedUserName).toString());
                // plugInfo is fetched before the page, so an attempt that fails in getComments
                // fetches both again on the next try.
                activity.plugInfo = activity.dataService.getActivity(activity.createId);
                AppLogger.logDebug(activity.logTag, "jdoe line1060 GetCommentsByScroll myGourp " + RuiKlasseApplication.retryCount + " browseGourp "+activity.browseGroup);
            	activity.onePagedList = activity.dataService.getComments(activity.createId, ActdemonActivity.createRange(currentPage, pageSize), activity.currentTagPosition,
                      activity.browseGroup, ActdemonActivity.listMode, ActdemonActivity.toggleState,
                      activity.selectedUserName);
               AppLogger.logDebug(activity.logTag, "GetCommentsByScroll this.currentPage =  "+currentPage+" this.pageSize = "+pageSize+" mOnePagedList.data.size "+activity.onePagedList.items.size());
                loaded = true;
                break;
            } catch (AppException e) {
            	e.printStackTrace();
                // Only AppException is retried. Any other exception ends the thread without
                // posting a message.
                SystemClock.sleep(2000L);
            }
        }
        // A successful but empty page also takes the else branch, so message 1 covers both no data
        // and a failed fetch.
        if (loaded && (activity.plugInfo != null)  && (activity.onePagedList != null) && (activity.onePagedList.items != null)  && (activity.onePagedList.items.size() > 0)) {
            ActivityCache.saveAll(activity, activity.createId,
                    activity.onePagedList.items);
            Message.obtain(activity.handler, 24, null).sendToTarget();
         } else {
         Message.obtain(activity.handler,
                 1, null)
                 .sendToTarget();
         }
    }
    
    private int currentPage;
    private int pageSize;
}
