package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActResult;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;
import com.zenlabex.android.ruiklasse.model.entity.Range;

/**
 * Fetches all replies of one post and puts them under that post in the grouped list; sends 20
 * when done, 21 when the fetch failed.
 */
final class FetchChildCommentsThread extends Thread {
	final ActdemonActivity activity;
	private final String commentId;

	FetchChildCommentsThread(ActdemonActivity activity, String commentId) {
		this.activity = activity;
		this.commentId = commentId;
	}

	@Override
	public void run() {
		Range range = new Range();
		range.column = 0;
		range.row = Integer.MAX_VALUE;
		try {
			final ActResult result = activity.dataService.getChildComments(activity.createId, commentId, range,
					activity.currentTagPosition, ActdemonActivity.listMode, ActdemonActivity.toggleState);
			if (result != null && result.items != null) {
				// The list belongs to the UI thread, so the replies are put in there.
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						if (activity.groupAdapter != null && activity.groupAdapter.groups != null) {
							for (Object group : activity.groupAdapter.groups) {
								ActivityCache post = (ActivityCache) group;
								if (commentId.equals(post.title)) {
									post.items.clear();
									post.items.addAll(result.items);
									break;
								}
							}
						}
					}
				});
				Message.obtain(activity.handler, 20).sendToTarget();
				return;
			}
		} catch (AppException e) {
			AppLogger.logError(activity.logTag, "FetchChildCommentsThread error", e);
		}
		Message.obtain(activity.handler, 21).sendToTarget();
	}
}
