/*
 * Pages its children horizontally. onMeasure gives each child the layout's exact size, onLayout
 * lines the children up left to right, and dragging changes the scroll offset directly. On
 * release, onTouchEvent picks a page by fling speed or by nearest position, and snapToPage starts
 * the Scroller, which computeScroll applies frame by frame. lastX and touchState are shared by the
 * intercept and touch handlers.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 水平滚动的层 针对页层
 */
public class ScrollLayout extends ViewGroup{

	private Scroller scroller;
	// 当前页
	private int currentPage;

	// 上一次x点
	private float lastX;
	private int defaultScreen = 0;
	private int velocityThreshold = 600;
	private VelocityTracker velocityTracker;
	// 当前状态是停止
	private final static int TOUCH_STATE_REST = 0;
	// 当前状态是滚动
	private final static int TOUCH_STATE_SCROLLING = 1;

	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentPage = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * 滚动到指定的界面
	 * 
	 * @param whichScreen
	 */
	private void snapToPage(int whichScreen) {
		// 限制在有效页范围内
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// After clamping to 0..childCount-1, the scroll runs for twice the distance in ms: from
		// scrollX 1000 to page 2 at width 800 is 600 px over 1200 ms.
		if (getScrollX() != (whichScreen * getWidth())) {

			// 滚动持续时间为距离*2
			final int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			// 修改当前页面
			currentPage = whichScreen;
			if (pageListener != null) {
				getChildCount();
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. Each step moves to the Scroller's position and requests another
		// frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());	
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		/*
		 * Shortcut the most recurring case: the user is in the dragging state
		 * and he is moving his finger. We want to intercept this motion.
		 */
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			// A down while a snap is still animating is intercepted at once, so the user can catch
			// the page mid-scroll.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break; 
		case MotionEvent.ACTION_MOVE:
			// lastX is set only on down, so this is the total distance since the finger went down.
			final int xDiff = (int) Math.abs(lastX - x);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		AppLogger.logDebug("ScrollLayout", "onLayout");
		// Children are placed only when the bounds changed; GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		AppLogger.logDebug("ScrollLayout", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The fling threshold becomes half the width in px/s, replacing the default of 600: an 800
		// px wide layout gives 400 px/s.
		velocityThreshold = width/2;

		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}

		// The children are given the same width and height as the
		// scrollLayout
		final int count = getChildCount();
		// Children get the same exact specs. The scroll is then reset to currentPage * width, so a
		// new width never leaves the layout between pages.
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// 开始定位对应的屏幕
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 如果点击的时候没有停下来，那么就停下来
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after interception jumps by the whole distance since down, slop
			// included. A leftward finger gives a positive delta and scrolls right, with no
			// page-range limit until release.
			final int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			// 速度单位为每秒的像素数
			velocityTracker.computeCurrentVelocity(1000);
			final int velocityX = (int) velocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which brings in the previous page.
			if (velocityX > velocityThreshold && currentPage > 0) {

				// Fling hard enough to move left
				snapToPage(currentPage - 1);
			}
			else if (velocityX < -velocityThreshold && currentPage < (getChildCount() - 1)) {
				// Fling hard enough to move right
				snapToPage(currentPage + 1);
			} 
			else {
				final int screenWidth = getWidth();
				// Rounds to the nearest page: width 800 and scrollX 1300 give (1300 + 400) / 800 =
				// 2.
				int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
				snapToPage(whichScreen);
			}
			// The tracker is released after each completed gesture and obtained again on the next
			// event.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Always true, so the rest of the gesture keeps arriving here.
		return true;
	}

	private Marker pageListener;
}
