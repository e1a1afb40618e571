/*
 * Uploads the student's image as a new top-level post (type 1) of activity.createId. It stores
 * fileName and the bytes under the returned url in the image buffer directory, then posts 8 with
 * the url or 9 when no url came back. Unlike AddChildCommentThread, it does not set
 * pendingFileName.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class UpdateStudentCommentThread extends Thread {
    final ActdemonActivity activity;

    public UpdateStudentCommentThread(ActdemonActivity activity, byte[] originalData, String fileName) {
        this.activity = activity;
        this.imageBytes = originalData;
        type = 1;
        this.fileName = fileName;
    }

    public byte[] imageBytes;
    public int type;
    public String fileName;

    @Override
	public void run() {
        ActivityCache comment = new ActivityCache();
        comment.data = imageBytes;
        // url stays null if the upload throws or returns null. If the upload succeeds but a file
        // write throws, url is already set, so message 8 is still sent.
        String url = null;
        try {
        	AppLogger.logDebug(activity.logTag, "jdoe line1317 UpdataCommentStuThread myGourp " + RuiKlasseApplication.retryCount + " browseGourp " + activity.browseGroup);
            url = activity.dataService.addTopLevelComment(activity.createId, comment, type,
                    RuiKlasseApplication.retryCount, this.fileName);
            AppFileUtils.writeStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                    this.fileName, url);
            AppFileUtils.writeBytesFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                    imageBytes, url);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url != null) {
            Message.obtain(activity.handler, 8,
                    url).sendToTarget();
        } else {
            Message.obtain(activity.handler, 9,
                    null).sendToTarget();
        }
    }
}
