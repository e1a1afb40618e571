package com.zenlabex.android.ruiklasse.view;

/**
 * Asked by a {@link PopupDialog} on every touch that its content leaves unused: true keeps the
 * touch in the layer, false lets it reach the screen below.
 */
public interface CheckCallback {
	boolean shouldInterceptTouch();
}
