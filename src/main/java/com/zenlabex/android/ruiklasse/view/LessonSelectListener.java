/*
 * Callback that receives the list position of the lesson whose start button was clicked.
 */
package com.zenlabex.android.ruiklasse.view;

public interface LessonSelectListener {
	public abstract void onLessonSelected(int position);
}
