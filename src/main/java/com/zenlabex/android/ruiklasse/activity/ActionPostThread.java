package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;

final class ActionPostThread extends Thread {

	public ActionPostThread(ActdemonActivity commentListActivity, String target) {
		this.commentListActivity = commentListActivity;
		this.target = target;
	}

	/**
	 * Calls deleteComment off the UI thread. If it returns true, it posts 10 with the target; otherwise, or on an
	 * AppException, it posts 11 with no payload.
	 */
	public final void run() {
		boolean hasPermission = false;
		try {
			hasPermission = commentListActivity.dataService.deleteComment(
					commentListActivity.createId, target);
		} catch (AppException e) {
			e.printStackTrace();
		}
		if (hasPermission) {
			Message.obtain(commentListActivity.handler, commentListActivity.handler.COMMENT_REMOVE_SUCCESS, target)
					.sendToTarget();
		} else {
			Message.obtain(commentListActivity.handler, commentListActivity.handler.COMMENT_REMOVE_FAIL, null)
					.sendToTarget();
		}
	}

	final ActdemonActivity commentListActivity;
	String target;
}
