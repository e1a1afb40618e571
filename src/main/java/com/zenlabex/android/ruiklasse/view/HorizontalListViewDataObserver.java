package com.zenlabex.android.ruiklasse.view;

import android.database.DataSetObserver;

/**
 * Rebuilds the list's children when the adapter's data change, keeping the scroll position;
 * starts over when the data become invalid.
 */
final class HorizontalListViewDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	HorizontalListViewDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			listView.resetPending = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
