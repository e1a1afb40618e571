/*
 * Uploads an image reply to the post parentId on a background thread and stores fileName and the
 * image bytes in the image buffer directory under the url that addComment returns. It then posts
 * RELOAD_FOR_PENDING with that url to the activity's handler, or RELOAD_FOR_PENDING_FAIL when no
 * url came back. It also records fileName as the activity's pendingFileName.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class AddChildCommentThread extends Thread {
    final ActdemonActivity activity;

    public AddChildCommentThread(ActdemonActivity activity, String parentId, String adviceText, byte[] originalData,
            String fileName) {
        this.activity = activity;
        this.parentId = parentId;
        this.text = adviceText;
        this.imageBytes = originalData;
        // Type 2 marks a reply in addComment, while UpdateStudentCommentThread passes 1 for a
        // top-level post.
        type = 2;
        this.fileName = fileName;
    }


    public byte[] imageBytes;
    String  parentId;
    String text;
    private String fileName;
    private int type;


    @Override
	public void run() {
        ActivityCache mComment = new ActivityCache();
        mComment.data = imageBytes;
        // url stays null if addComment throws or returns null, and that null selects the failure
        // message below.
        String url = null;
        try {
        	AppLogger.logDebug(activity.logTag, "jdoe line1521 addChildCommentThread myGourp " + RuiKlasseApplication.retryCount + " browseGourp "+activity.browseGroup);
            url = activity.dataService.addComment(
                    parentId, text, mComment, type,
                    RuiKlasseApplication.retryCount, this.fileName);
            AppFileUtils.writeStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                    fileName, url);
            // If the upload succeeds but writeStructFile throws, pendingFileName is left unchanged
            // while the success message is still sent with the url.
            activity.pendingFileName = fileName;
            AppFileUtils.writeBytesFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                    imageBytes, url);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url != null) {
            Message.obtain(activity.handler,
                    activity.handler.RELOAD_FOR_PENDING,
                    url).sendToTarget();
        } else {
            Message.obtain(activity.handler, activity.handler.RELOAD_FOR_PENDING_FAIL,
            		null).sendToTarget();
        }

    }
}
