/*
 * Refreshes activity.totalRecord by asking for a one-item page, range (0, 1), with the current
 * filters and reading its total. It makes up to four tries, pausing two seconds after each
 * AppException, then posts 26 or 27 to the activity handler.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;

final class UpdateTotalRecordThread extends Thread {
    final ActdemonActivity activity;

    UpdateTotalRecordThread(ActdemonActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        int i = 0;
        for (; i < 4; i++) {
            try {
            	AppLogger.logInfo(activity.logTag, (new StringBuilder("UpdateTotalRecord InitActtryTime = ")).append(String.valueOf(i)).append(" selectedUserName = ").append(activity.selectedUserName).toString());
                ActResult result = new ActResult();				
                AppLogger.logDebug(activity.logTag, "jdoe line1100 UpdateTotalRecord myGourp " + RuiKlasseApplication.retryCount + " browseGourp "+activity.browseGroup);
                // The service result replaces the ActResult created above, and only its total is
                // used.
                result = activity.dataService.getComments(activity.createId, ActdemonActivity.createRange(0, 1), activity.currentTagPosition,
                            activity.browseGroup, ActdemonActivity.listMode,
                            ActdemonActivity.toggleState,
                            activity.selectedUserName);
                activity.totalRecord = result.total;
                // The page size 10 in this log is a literal; it matches
                // FetchCommentsByScrollThread's value but is not read from it.
                AppLogger.logInfo(activity.logTag, (new StringBuilder("滚动到底部信息："))
                    .append("mMaxPage:").append(activity.maxPage).append(",mCurrentPage:").append(activity.currentPage)
                    .append(",mTotalRecord:").append(activity.totalRecord).append(",listView总数:").append(
                    String.valueOf(activity.listView.getCount())).append(",mPageSize:").append(
                    String.valueOf(10)).toString());
                // Retrying stops at the first success. After four failures, totalRecord keeps its
                // earlier value.
                break;
            } catch (AppException e) {
            	e.printStackTrace();
                // Only AppException is retried. Any other exception ends the thread without
                // posting 26 or 27.
                SystemClock.sleep(2000L);
            }
        }
        // The message is chosen from the summary and the last fetched page, which this thread does not set.
        // A failed count fetch alone does not lead to 27.
        if ((activity.plugInfo != null)  && (activity.onePagedList != null) ) {
            Message.obtain(activity.handler, 26, null).sendToTarget();
        } else {
            Message.obtain(activity.handler, 27, null).sendToTarget();
        }
    }
}
