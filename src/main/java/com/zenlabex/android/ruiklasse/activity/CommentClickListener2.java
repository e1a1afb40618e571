/*
 * Handles a tap on a comment row. It shows that comment in the activity, stores the row position
 * as selectedIndex and redraws the adapter so the highlight follows.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

import com.zenlabex.android.ruiklasse.model.entity.ActivityCache;

final class CommentClickListener2 implements View.OnClickListener {
    CommentClickListener2(CommentAdapter adapter, ActivityCache comment, int position) {
        super();
    	this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
    	adapter.activity.showComment(comment);
    	adapter.activity.selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

	final CommentAdapter adapter;
    private final ActivityCache comment;
    private final int position;
}
