/*
 * Holds the name, detail, background and image views of one QuestionListAdapter row, plus a
 * reference to that adapter.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder2 {
    public TextView nameView;
    public TextView detailView;
    public LinearLayout backgroundView;
    public LinearLayout imageView;
    final QuestionListAdapter adapter;

    ItemViewHolder2(QuestionListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
