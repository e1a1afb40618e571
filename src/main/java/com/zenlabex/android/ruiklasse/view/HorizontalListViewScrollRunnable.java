package com.zenlabex.android.ruiklasse.view;

/**
 * Lays the list out again for the next frame of a running scroll.
 */
final class HorizontalListViewScrollRunnable implements Runnable {
	final HorizontalListView listView;

	HorizontalListViewScrollRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}
}
