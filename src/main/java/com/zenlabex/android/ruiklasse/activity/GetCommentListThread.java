/*
 * Fetches one range of comments on a background thread, using the activity's current tag, browse
 * group, list mode, toggle state and an optional user-name filter. It tries up to four times, 2 s
 * apart, on AppException. The handler gets message 2 when a call returned with a non-null result
 * and item list, and 3 otherwise.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;
import android.os.SystemClock;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.Range;

final class GetCommentListThread extends Thread {

	public GetCommentListThread(ActdemonActivity commentListActivity, Range range, String selectedUserName) {
		this.commentListActivity = commentListActivity;
		// selectedUser holds the Range, which is passed to getComments as the span to fetch.
		selectedUser = range;
		this.selectedUserName = selectedUserName;
	}

	public final void run() {
		// Set only when a call returns without exception, so four failures send message 3 even if
		// actResult holds an earlier result.
		boolean fetched = false;
		for (int i = 0; i < 4; i++)
			try {
				AppLogger.logError(commentListActivity.logTag,
						(new StringBuilder("InitActtryTime = ")).append(String.valueOf(i)).toString());
				System.out.println((new StringBuilder("Tomas getComments 44444444444444 selectedUserName ")).append(selectedUserName).toString());
				AppLogger.logDebug(commentListActivity.logTag,
						(new StringBuilder("tomas line1209 GetCommentListThread myGourp ")).
						append(String.valueOf(RuiKlasseApplication.retryCount)).
						append(" browseGourp ").append(commentListActivity.browseGroup).
						toString());
				commentListActivity.actResult = commentListActivity.dataService.getComments(
						commentListActivity.createId, selectedUser, commentListActivity.currentTagPosition,
						commentListActivity.browseGroup, ActdemonActivity.listMode,
						ActdemonActivity.toggleState, selectedUserName);
				// The total changes only when a result came back.
				if (commentListActivity.actResult != null) {
					commentListActivity.totalRecord = commentListActivity.actResult.total;
				}
				fetched = true;
				break;
			} catch (AppException e) {
				e.printStackTrace();
				SystemClock.sleep(2000L);
			}

		if (fetched && commentListActivity.actResult != null
				&& commentListActivity.actResult.items != null
				&& commentListActivity.actResult.items.size() >= 0)
			Message.obtain(commentListActivity.handler, 2, null).sendToTarget();
		else
			Message.obtain(commentListActivity.handler, 3, null).sendToTarget();
	}

	final ActdemonActivity commentListActivity;
	public Range selectedUser;
	public String selectedUserName;
}
