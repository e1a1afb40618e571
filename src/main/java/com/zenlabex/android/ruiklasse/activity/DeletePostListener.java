/*
 * Handles a choice from a post's action dialog. The first item starts an ActionPostThread for the
 * post's commentId unless lesson replay mode is on, in which case a short toast is shown instead;
 * other items do nothing.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class DeletePostListener implements DialogInterface.OnClickListener {
    final ActdemonActivity activity;
    /**
     * The post whose commentId is handed to the thread.
     */
    private final CommentViewHolder post;

    DeletePostListener(final ActdemonActivity activity,
            final CommentViewHolder post) {
        super();
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case 0:
            if(RuiKlasseApplication.lessonReplayMode){//You cannot delete posts in lesson replay mode
                CommonUtils.showShortToast("课程回放模式下不能删帖");
            }else{
                final ActionPostThread actionPostThread = new ActionPostThread(
                        activity, post.commentId);
                actionPostThread.start();
            }
            break;
        }
    }
}
