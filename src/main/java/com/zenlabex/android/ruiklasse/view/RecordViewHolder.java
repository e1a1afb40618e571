/*
 * Caches a row's background layout, its name view and the row index it was created for, so that
 * getView can reuse a recycled row without findViewById.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class RecordViewHolder {

    public LinearLayout background;
    public TextView nameView;
    public int position;
    
    final RecordListAdapter adapter;
    
    RecordViewHolder(RecordListAdapter adapter) {
	this.adapter = adapter;
    }
}
