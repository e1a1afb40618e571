package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.model.entity.ImageData;

/**
 * Uploads image bytes for activity.uploadTargetId. It sends 6 with the url or 7, then calls
 * finishUpload.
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
            url = activity.dataService.buildUrl(activity.createId,
                    activity.uploadTargetId, data);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url != null) {
            Message.obtain(activity.handler, 6,
                    url).sendToTarget();
        } else {
            Message.obtain(activity.handler, 7,
                    null).sendToTarget();
        }

        // Reached after both success and failure, because exceptions from the upload are caught
        // above. It runs after the result message has been queued.
        activity.finishUpload();
    }

}
