/*
 * Accelerate-decelerate interpolator that stores the last raw input it receives, so CCWebView can
 * read the animation's linear progress through getProgress while drawing; each call also logs that
 * input.
 */
package com.zenlabex.android.ruiklasse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenlabex.android.ruiklasse.common.AppLogger;

/**
 * 网页插值器
 */
public class CCWebViewScrollerInterpolator extends AccelerateDecelerateInterpolator   {
	
	private float progress;
	
	public CCWebViewScrollerInterpolator() {
		super();
	}
	
	public CCWebViewScrollerInterpolator(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public final float getProgress() {
		return progress;
	}
	
	
	@Override
	public float getInterpolation(float input) {
		AppLogger.logInfo("CCWebViewScrollerInterpolator",""+ input);
		progress = input;
		return super.getInterpolation(input);
	}
}
