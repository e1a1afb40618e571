/*
 * Switches the course list screen from the outline to the course list: the list and back button
 * are shown, the outline and toggle button are hidden, and the title text changes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

final class ShowCourseListClickListener implements View.OnClickListener {

	final CourseListActivity activity;

	ShowCourseListClickListener(CourseListActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		activity.courseListView.setVisibility(View.VISIBLE);
		activity.outlineListView.setVisibility(View.GONE);
		activity.listToggleButton.setVisibility(View.GONE);
		activity.backButton.setVisibility(View.VISIBLE);
		activity.courseTitleView.setText("课程列表");
	}
}
