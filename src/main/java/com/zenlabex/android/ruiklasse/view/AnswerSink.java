/*
 * Callback given the owner's sinkId and its current line width and height.
 */
package com.zenlabex.android.ruiklasse.view;

/**
 * 当线条寸法改变时触发。
 */
public interface AnswerSink {
	public void onAnswerSized(int id,int width,int height);
}
