package com.zenlabex.android.ruiklasse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views of one vote row, stored by VoteListAdapter as the row's tag.
 */
final class VoteItemHolder {

	public VoteItemHolder(VoteListAdapter votelistadapter) {
		
		super();
		this.adapter = votelistadapter;
		return;
	}

	public ImageView iconView;
    public LinearLayout backgroundLayout;
    public int position;
    public TextView nameView;
    public TextView idView;
	final VoteListAdapter adapter;
}
