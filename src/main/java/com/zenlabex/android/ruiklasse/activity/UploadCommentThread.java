package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.model.entity.ImageData;

/**
 * Uploads the teacher's mark for activity.pendingParentId. It sends 8 with that post id (the
 * post is loaded again with its mark) or 9, then forgets the pending parent.

 */
final class UploadCommentThread extends Thread {
    final ActdemonActivity activity;

    public UploadCommentThread(ActdemonActivity activity, byte[] originalData) {
        this.activity = activity;
        this.imageBytes = originalData;
    }

    public byte[] imageBytes;

    @Override
	public void run() {
        ImageData data = new ImageData();
        data.data = imageBytes;
        String url = null;
        try {
            url = activity.dataService.addTeacherComment(activity.createId,
                    activity.pendingParentId, data);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url != null) {
            Message.obtain(activity.handler, 8,
                    activity.pendingParentId).sendToTarget();
        } else {
            Message.obtain(activity.handler, 9,
                    null).sendToTarget();
        }

        // Reached after both success and failure, because exceptions from the upload are caught
        // above. It runs after the result message has been queued.
        activity.clearPendingParentId();
    }

}
