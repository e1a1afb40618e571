/*
 * Holds one view and a PostLoadTask; running it calls setEnabled(true) on that view and does
 * nothing else.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * Re-enables the given view.
 */
final class EnableViewThread extends Thread {

	private final View view;
	final PostLoadTask parent;

	EnableViewThread(final PostLoadTask parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public final void run() {
		view.setEnabled(true);
	}

}
