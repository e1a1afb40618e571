/*
 * Holds a row's name and image views, looked up once at inflation, together with the creating
 * adapter and the position at that time.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
    public TextView nameView;
    public ImageView imageView;
    public int position;
    final CategoryThumbAdapter adapter;

    CategoryViewHolder(CategoryThumbAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
