/*
 * Plain holder for one plugin entry: id, icon, description, tag, an int state and an optional
 * state listener. setState only stores the value. Nothing here calls the listener; callers fetch
 * it with getListener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.graphics.drawable.Drawable;

public final class PluginItem {
	private CharSequence description;
	private Drawable icon;
	/**
	 * The constructor always replaces this -1 default.
	 */
	private int id = -1;
	private OnItemStateListener listener;
	/**
	 * Stays 0 until setState is called.
	 */
	private int state = 0;
	private String tag;

	public PluginItem(int id, Drawable icon, CharSequence description,
			String tag) {
		this.id = id;
		this.icon = icon;
		this.description = description;
		this.tag = tag;
	}

	public final int getId() {
		return this.id;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setListener(OnItemStateListener listener) {
		this.listener = listener;
	}

	public final void setDescription(CharSequence description) {
		this.description = description;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final int getState() {
		return this.state;
	}

	public final CharSequence getDescription() {
		return this.description;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final OnItemStateListener getListener() {
		return this.listener;
	}
}
