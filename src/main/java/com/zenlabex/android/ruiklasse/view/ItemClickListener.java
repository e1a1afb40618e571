/*
 * Receives row-button clicks from LessonListAdapter2, whose buttons carry their row position as
 * tag.
 */
package com.zenlabex.android.ruiklasse.view;

import android.view.View;

public interface ItemClickListener {
	public void clickInItem(View v);
}
