/*
 * Fetches the teacher's comment for commentId within activity.createId off the UI thread. It posts
 * message 12 with the ImageData, or 13 with null when the call threw or returned null.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.model.entity.ImageData;

final class FetchCommentThread extends Thread {
    final ActdemonActivity activity;

    public FetchCommentThread(ActdemonActivity activity, String commentId) {
        this.activity = activity;
        this.commentId = commentId;
    }

    public String commentId;

    @Override
	public void run() {
        ImageData data = null;
        try {
            data = activity.dataService.getTeacherComment(activity.createId,
                    commentId);
        } catch (AppException e) {
        	// The exception is only printed, and data stays null so message 13 follows.
        	e.printStackTrace();
        }

        if (data  != null) {
            Message.obtain(activity.handler, 12,
                    data).sendToTarget();
        } else {
            Message.obtain(activity.handler, 13,
                    null).sendToTarget();
        }
    }

}
