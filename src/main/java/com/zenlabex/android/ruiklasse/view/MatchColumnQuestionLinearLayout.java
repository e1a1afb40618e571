/*
 * A LinearLayout that, after each layout pass has placed its children, reports its own width and
 * height (r - l, b - t) to the registered SizeChangeListener.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class MatchColumnQuestionLinearLayout extends LinearLayout {
	
	private Context context = null;
	private SizeChangeListener sizeListener;
	public final void setSizeListener(SizeChangeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	public MatchColumnQuestionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MatchColumnQuestionLinearLayout", "MatchColumnQuestionLinearLayout onLayout " + String.valueOf(changed)+" "+l+" "+t+" "+r+" "+b);
		super.onLayout(changed, l, t, r, b);
		// This fires on every layout, even when changed is false, so the listener can receive the
		// same size repeatedly; with no listener set, layout simply proceeds.
		if (sizeListener!=null){
			sizeListener.onSizeChanged(r- l, b- t );
		}
	}
}
