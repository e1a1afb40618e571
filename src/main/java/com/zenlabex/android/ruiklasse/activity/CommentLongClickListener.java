/*
 * Opens the options for a long-pressed comment row, but only when the activity is not read-only.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class CommentLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(final View view) {
        if (!adapter.activity.isReadOnly) {
        	adapter.activity.showCommentOptions(comment, holder);
        }
        // Returning false leaves the long press unconsumed in every case, including read-only
        // mode.
        return false;
    }

    CommentLongClickListener(CommentAdapter adapter, ActivityCache comment, CommentViewHolder holder) {
        super();
    	this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
    }

    final CommentAdapter adapter;
	private final ActivityCache comment;
	private final CommentViewHolder holder;
}
