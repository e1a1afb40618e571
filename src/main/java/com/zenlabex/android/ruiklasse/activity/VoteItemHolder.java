/*
 * Caches the views of one vote row so getView can rebind a recycled row without looking them up
 * again; it is stored as the row's tag.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class VoteItemHolder {

	public VoteItemHolder(VoteListAdapter adapter) {
		
		super();
		this.adapter = adapter;
		return;
	}

	public ImageView iconView;
    public LinearLayout backgroundLayout;
    public int position;
    public TextView nameView;
    public TextView idView;
	final VoteListAdapter adapter;
}
