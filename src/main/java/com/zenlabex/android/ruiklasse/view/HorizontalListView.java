/*
 * Lays out adapter items side by side in a horizontally scrolling AdapterView and keeps as
 * children only the views that overlap the viewport. Touch events feed a GestureDetector, and
 * scrolls, flings and jumps drive a Scroller and request layout. onLayout then reads the scroll
 * target into nextX, clamps it to 0..maxX, drops offscreen children into a recycle queue, adds
 * views on both sides and shifts every child by the distance from currentX. leftViewIndex,
 * rightViewIndex, displayOffset, currentX, nextX and maxX are shared state that initView resets
 * and that onLayout and its helpers update.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {
	public boolean scrollEnabled = true;

	protected ListAdapter adapter;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * currentX is the scroll position the children were last laid out for; nextX is the position
	 * the next layout pass moves to.
	 */
	protected int currentX;

	protected int nextX;

	protected Scroller scroller;

	private GestureDetector gestureDetector;

	AdapterView.OnItemSelectedListener itemSelectedListener;

	AdapterView.OnItemClickListener itemClickListener;

	AdapterView.OnItemLongClickListener itemLongClickListener;

	@Override
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		itemLongClickListener = listener;
	}

	/**
	 * Adapter position that fillLeft adds next; -1 means the first item is already a child.
	 * rightViewIndex is likewise the position fillRight adds next, one past the rightmost child.
	 */
	int leftViewIndex = -1;

	/**
	 * Index of right view inside the Adapter.
	 */
	private int rightViewIndex = 0;

	/**
	 * Largest scroll position; it stays unbounded until fillRight adds the adapter's last item and
	 * can compute it.
	 */
	private int maxX = Integer.MAX_VALUE;

	/**
	 * Offset from left in the viewport.
	 */
	private int displayOffset = 0;

	/**
	 * Caching views for recycling.
	 */
	private Queue recycledViews = new LinkedList();

	/**
	 * When set, the next onLayout rebuilds every child while keeping the current scroll position.
	 */
	boolean resetPending = false;

	/** Observes adapter data changes. */
	private DataSetObserver dataSetObserver = new HorizontalListViewDataObserver(
			this);

	/** Handles scrolling events. */
	private GestureDetector.OnGestureListener gestureListener = new HorizontalListViewGestureListener(
			this);

	private void fillRight(int rightEdge, int dx) {
		// Appends items while the right edge, after this pass's shift, is still inside the
		// viewport; recycled views are offered as convertView, and poll yields null once the queue
		// is empty.
		while ((rightEdge + dx) < getWidth()
				&& rightViewIndex < adapter.getCount()) {
			// get a view and put it into the viewport
			View view = adapter.getView(rightViewIndex,
					(View) recycledViews.poll(), this);
			// MATCH_PARENT is -1, which addViewInLayout treats as appending after the last child.
			addAndMeasureChild(view, ViewGroup.LayoutParams.MATCH_PARENT);
			rightEdge += view.getMeasuredWidth();

			// set the upper bound value for scroll offset
			if (rightViewIndex == (adapter.getCount() - 1)) {
				// Example: currentX 0, width 480 and the last item ending at 1200 give maxX 720;
				// content narrower than the viewport gives a negative value, which is clamped to 0
				// below.
				maxX = currentX + rightEdge - getWidth();
			}

			if (maxX < 0) {
				maxX = 0;
			}
			this.rightViewIndex++;
		}
	}

	/**
	 * Adds a child to parent and measures.
	 * 
	 * @param child
	 *            The child to measure and add.
	 * @param viewPos
	 *            The position at which to add the child.
	 */
	private void addAndMeasureChild(View child, int viewPos) {
		// Children without layout params get MATCH_PARENT in both directions.
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		// With preventRequestLayout true no further layout is requested, since this runs from
		// within onLayout.
		addViewInLayout(child, viewPos, params, true);
		int itemWidth = getWidth();
		// Each child is measured at most as wide and as tall as this view.
		child.measure(
				MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private synchronized void initView() {

		// Returns the scroll state to the start, and a new Scroller and GestureDetector replace
		// any running animation; gestureListener is already set here because field initializers
		// run before the constructor body.
		this.leftViewIndex = -1;
		this.rightViewIndex = 0;
		this.displayOffset = 0;
		this.currentX = 0;
		this.nextX = 0;
		this.maxX = Integer.MAX_VALUE;
		this.scroller = new Scroller(getContext());
		this.gestureDetector = new GestureDetector(getContext(),
				gestureListener);
		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview initView() ");
	}

	/**
	 * Removes offscreen views and queues them for recycling.
	 * 
	 * @param dx
	 *            The scroll offset.
	 */
	private void removeOffscreenViews(int dx) {
		View child = getChildAt(0);
		// Each dropped left child adds its width to displayOffset, so the remaining children keep
		// their on-screen positions when shiftChildren lays them out.
		while (child != null && (child.getRight() + dx) <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycledViews.offer(child);
			removeViewInLayout(child);

			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children starting at or past the right edge are dropped too, and rightViewIndex steps
		// back so fillRight adds them again later.
		while (child != null && (child.getLeft() + dx) >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillLeft(int leftEdge, int dx) {
		// Prepends items while the left edge is still inside the viewport; displayOffset moves
		// left by each new width, so the first child always begins at displayOffset.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			View view = adapter.getView(leftViewIndex,
					(View) recycledViews.poll(), this);
			addAndMeasureChild(view, 0);
			leftEdge -= view.getMeasuredWidth();
			leftViewIndex--;
			displayOffset -= view.getMeasuredWidth();
		}
	}

	final synchronized void reset() {
		// Clears state and children, and requestLayout then makes onLayout fill again from
		// position 0.
		initView();
		removeAllViewsInLayout();
		requestLayout();
		AppLogger.logDebug("HorizontalListview ", "HorizontalListview reset ");
	}

	/**
	 * Shifts the views based on the scroll offset.
	 * 
	 * @param dx
	 *            The scroll offset.
	 */
	private void shiftChildren(int dx) {
		int left = 0;
		if (getChildCount() > 0) {
			// displayOffset is the left coordinate of the first child; children are placed end to
			// end from it, each gap widened by that child's right padding.
			displayOffset += dx;
			left = displayOffset;
		} else {
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(left, 0, left + childWidth,
					child.getMeasuredHeight() + 0);
			left += childWidth + child.getPaddingRight();
		}

	}

	private synchronized void scrollTo(int x) {
		// Only arms the Scroller from nextX; the requested layout pass reads its progress.
		scroller.startScroll(nextX, 0, x - nextX, 0);
		requestLayout();
		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview scrollTo mNextX " + nextX + " x " + x);
	}

	public final synchronized void scrollToPosition(int newPosition) {

		int x = 0;
		if (getChildCount() > 0) {
			// Assumes every item has the first child's width: width 200 and newPosition 3 give x
			// 600. With no children x is 0, and onLayout later clamps x to maxX.
			x = getChildAt(0).getMeasuredWidth()
					* (newPosition);
		}
		scrollTo(x);
		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview scrollTo mNextX " + nextX + " dx " + x
						+ " newPosition " + newPosition);
	}

	public final void setListAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its changes stop reaching this view; the new
		// adapter must be non-null because the observer is registered on it directly.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		reset();
		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview setAdapter() ");
	}

	@Override
	public void setSelection(int position) {
	}

	protected final boolean stopScrolling() {
		scroller.forceFinished(true);
		return true;
	}

	protected final boolean flingScroll(float velocityX) {
		synchronized (this) {
			// Velocity is negated because a rightward swipe (positive velocity) lowers the scroll
			// position; the fling stays within 0..maxX.
			scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();

		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the gesture detector then sees every event whether or
		// not a child handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;

	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int l, int t, int r,
			int b) {
		super.onLayout(changed, l, t, r, b);

		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview onLayout 111 mNextX " + nextX
						+ " mLeftViewIndex " + leftViewIndex
						+ " mRightViewIndex " + rightViewIndex
						+ " mDisplayOffset " + displayOffset + " mCurrentX "
						+ currentX);

		if (this.adapter == null) {
			return;
		}

		// handle view reset request
		if (resetPending) {

			// currentX is saved first because initView sets it to 0.
			int tempX = this.currentX;
			initView();
			removeAllViewsInLayout();
			// With currentX now 0, restoring nextX makes dx the negative of the old position, so
			// the rebuilt children appear at the same scroll offset.
			nextX = tempX;
			resetPending = false;
		}

		// calculate current scroll position
		if (this.scroller.computeScrollOffset()) {
			// A running scroll or fling supplies the new target position.
			this.nextX = this.scroller.getCurrX();
		}

		// Clamping at either end also stops the Scroller, so a fling past an edge ends there and
		// no further step is posted.
		if (nextX <= 0) {
			nextX = 0;
			this.scroller.forceFinished(true);
		}

		if (nextX >= this.maxX) {
			nextX = this.maxX;
			this.scroller.forceFinished(true);
		}

		// dx is how far children move: currentX 300 and nextX 350 give dx -50, shifting content 50
		// pixels left.
		int dx = currentX - nextX;

		// handle view shift and filling
		removeOffscreenViews(dx);

		View rightChild = getChildAt(getChildCount() - 1);

		// With no children the right edge starts at 0, so an emptied list fills from the
		// viewport's left side.
		int rightEdge = rightChild != null ? rightChild.getRight() : 0;

		fillRight(rightEdge, dx);

		View leftChild = getChildAt(0);

		int leftEdge = leftChild != null ? leftChild.getLeft() : 0;

		fillLeft(leftEdge, dx);

		shiftChildren(dx);

		// currentX is committed only after the children have moved, so the next pass measures dx
		// from here.
		this.currentX = nextX;

		// While the Scroller is still running, a HorizontalListViewScrollRunnable is posted to run
		// after this pass.
		if (!scroller.isFinished()) {
			post(new HorizontalListViewScrollRunnable(this));
		}

		AppLogger.logDebug("HorizontalListview ",
				"HorizontalListview onLayout 222 mNextX " + nextX
						+ " mLeftViewIndex " + leftViewIndex
						+ " mRightViewIndex " + rightViewIndex
						+ " mDisplayOffset " + displayOffset + " mCurrentX "
						+ currentX);

	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The cast requires a ListAdapter; any other Adapter type throws ClassCastException.
		setListAdapter((ListAdapter) adapter);

	}

}
