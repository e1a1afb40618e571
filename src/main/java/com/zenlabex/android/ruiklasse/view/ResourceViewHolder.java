/*
 * Caches one ResourceAdapter row's title, background and image views, together with its adapter
 * and the position at inflation.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ResourceViewHolder {
    public TextView nameView;
    public LinearLayout backgroundView;
    public ImageView imageView;
    public int position;
    final ResourceAdapter adapter;

    ResourceViewHolder(ResourceAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
