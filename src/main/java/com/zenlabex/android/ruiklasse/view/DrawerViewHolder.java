/*
 * Caches a grid tile's icon and label views, so DrawerGridAdapter.getView skips repeated
 * findViewById lookups on reused tiles.
 */
package com.zenlabex.android.ruiklasse.view;

import android.widget.ImageView;
import android.widget.TextView;

final class DrawerViewHolder {
	
	public ImageView icon;
	public TextView label;
	final DrawerGridAdapter adapter;

	DrawerViewHolder(DrawerGridAdapter adapter) {
		this.adapter = adapter;
	}
}
