/*
 * Shows a selected comment from the local image buffer when its bytes are there. It puts them on
 * the given comment, makes that comment the activity's currentCache and posts
 * SHOW_SELECTED_COMMENT. With no bytes it starts LoadSingleCommentThread to fetch the comment
 * instead.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.os.Message;

import com.zenlabex.android.ruiklasse.common.AppFileUtils;
import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class CommentImageLoadThread extends Thread {
    final ActdemonLoadTask loadTask;
    private final String commentId;
    private final ActivityCache comment;

    CommentImageLoadThread(final ActdemonLoadTask loadTask, final String commentId, final ActivityCache comment) {
        super();
        this.loadTask = loadTask;
        this.commentId = commentId;
        this.comment = comment;
    }

    @Override
    public void run() {
        final byte[] data = AppFileUtils.loadCachedImage(this.commentId);
        if (data  == null) {
            new LoadSingleCommentThread(loadTask.activity, this.commentId).start();
        } else {
            // The plugin structure of the post is kept beside its image.
            loadTask.activity.bufferPath = AppFileUtils.readStructFile("/mnt/sdcard/RuiKlasse/act_image_buff/",
                    this.commentId);
            loadTask.activity.currentCache = this.comment;
            // This writes into the passed comment object itself, because currentCache now refers
            // to it.
            loadTask.activity.currentCache.data = data;
            Message.obtain(loadTask.activity.handler, loadTask.activity.handler.SHOW_SELECTED_COMMENT).sendToTarget();
        }
    }
}
