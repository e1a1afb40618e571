/*
 * Caches a UrlAdapter row's name text, icon and background layouts, with its adapter and the
 * position at inflation.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.LinearLayout;
import android.widget.TextView;

final class UrlViewHolder {
    public TextView nameView;
    public LinearLayout imageView;
    public LinearLayout backgroundView;
    public int position;
    final UrlAdapter adapter;

    UrlViewHolder(UrlAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
