/*
 * Calls deleteTeacherComment for the target on a background thread, then posts to the activity's
 * handler: DETAIL_REMOVE_SUCCESS when the call returns true, otherwise DETAIL_REMOVE_FAIL. Neither
 * message carries a payload.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;

final class ActionUndoThread extends Thread {

	public ActionUndoThread(ActdemonActivity commentListActivity, String target) {
		this.commentListActivity = commentListActivity;
		this.target = target;
	}

	public final void run() {
		// Starting false makes a thrown AppException end in the failure message.
		boolean hasPermission = false;
		try {
			hasPermission = commentListActivity.dataService.deleteTeacherComment(
					commentListActivity.createId, target);
		} catch (AppException e) {
			e.printStackTrace();
		}
		if (hasPermission) {
			Message.obtain(commentListActivity.handler, commentListActivity.handler.DETAIL_REMOVE_SUCCESS, null)
					.sendToTarget();
		} else {
			Message.obtain(commentListActivity.handler, commentListActivity.handler.DETAIL_REMOVE_FAIL, null)
					.sendToTarget();
		}
	}

	final ActdemonActivity commentListActivity;
	String target;
}
