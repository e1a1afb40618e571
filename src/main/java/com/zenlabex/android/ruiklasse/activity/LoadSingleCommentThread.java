/*
 * Downloads one comment with its image for commentId and stores its note and bytes under commentId
 * in the image buffer directory. It records the note as pendingFileName, then posts 18 when data
 * arrived or 19 otherwise. CommentImageLoadThread starts it when no cached bytes exist.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppException;
import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.common.AppLogger;

final class LoadSingleCommentThread extends Thread {
    final ActdemonActivity activity;

    public LoadSingleCommentThread(ActdemonActivity activity, String commentId) {
        this.activity = activity;
        this.commentId = commentId;

    }

    @Override
	public void run() {
        try {
            // currentCache is cleared first so that a throwing call leaves it null. The check
            // below then reports failure instead of showing the previous comment.
            activity.currentCache = null;
            activity.currentCache = activity.dataService.getComment(activity.createId, commentId, true);
            if (activity.currentCache != null  && activity.currentCache.data != null) /* 成功查询到评论数据时 */
            {
                AppFileUtils.writeStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                        activity.currentCache.note, commentId);
                activity.pendingFileName = activity.currentCache.note;
                AppFileUtils.writeBytesFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                        activity.currentCache.data, commentId);
            }
        }catch (AppException e) {
            e.printStackTrace();
        }
        // The shared field is read again here, so a comment that came back without data also leads
        // to 19.
        if (activity.currentCache  != null  && activity.currentCache.data != null) /* 成功查询到评论数据时 */
        {
            Message.obtain(activity.handler, 18)
            .sendToTarget();
            AppLogger.logInfo(activity.logTag, "get single comment normal");
        } else {
            Message.obtain(activity.handler, 19)
            .sendToTarget();
            AppLogger.logInfo(activity.logTag, "get single comment error");
        }
    }

    public String commentId;
}
