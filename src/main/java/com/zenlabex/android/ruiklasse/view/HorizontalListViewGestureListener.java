package com.zenlabex.android.ruiklasse.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls and flings the list, and reports taps and long presses on its items with their adapter
 * positions.
 */
final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;
	private final Rect rect = new Rect();

	HorizontalListViewGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.stopScrolling();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!listView.scrollEnabled) {
			return false;
		}
		return listView.flingScroll(velocityX);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!listView.scrollEnabled) {
			return false;
		}
		synchronized (listView) {
			listView.nextX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		int index = childAt(e);
		if (index >= 0) {
			View child = listView.getChildAt(index);
			int position = listView.leftViewIndex + 1 + index;
			long id = listView.adapter.getItemId(position);
			if (listView.itemClickListener != null) {
				listView.itemClickListener.onItemClick(listView, child, position, id);
			}
			if (listView.itemSelectedListener != null) {
				listView.itemSelectedListener.onItemSelected(listView, child, position, id);
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int index = childAt(e);
		if (index >= 0 && listView.itemLongClickListener != null) {
			View child = listView.getChildAt(index);
			int position = listView.leftViewIndex + 1 + index;
			listView.itemLongClickListener.onItemLongClick(listView, child, position,
					listView.adapter.getItemId(position));
		}
	}

	/** The index of the child under the event, or -1. */
	private int childAt(MotionEvent e) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}
}
