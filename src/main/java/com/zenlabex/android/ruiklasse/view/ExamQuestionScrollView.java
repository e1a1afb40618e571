package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll view around a question. A horizontal swipe reports its distance to the swipe
 * listener (positive: left to right, previous question; negative: next question). While the
 * answer palette draws, the scroll is locked so strokes are not taken for scrolls.
 */
public class ExamQuestionScrollView extends ScrollView {
	/** Horizontal distance in px a finger must travel to count as a swipe. */
	private static final int SWIPE_DISTANCE = 100;

	private OnValueChangedListener swipeListener;
	private boolean scrollLocked = false;
	private int questionType = -1;
	private float downX;
	private float downY;

	public ExamQuestionScrollView(Context context) {
		super(context);
	}

	public ExamQuestionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The type of the question now shown. */
	public void setQuestionType(int type) {
		this.questionType = type;
	}

	public void setScrollLocked(boolean locked) {
		this.scrollLocked = locked;
	}

	public void setOnSwipeListener(OnValueChangedListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Seen here, before any child consumes it, so a swipe over a web view still counts.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!scrollLocked && swipeListener != null && Math.abs(dx) > SWIPE_DISTANCE
					&& Math.abs(dx) > Math.abs(dy)) {
				swipeListener.onValueChanged(dx);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollLocked) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollLocked) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
