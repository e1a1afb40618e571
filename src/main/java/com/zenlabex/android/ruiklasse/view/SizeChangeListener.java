/*
 * Callback through which a column layout reports its new width and height.
 */
package com.zenlabex.android.ruiklasse.view;

/**
*  自定义的事件
*/
public interface SizeChangeListener{
	void onSizeChanged(int w, int h);
}
