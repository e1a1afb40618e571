/*
 * Single-selection handler for course tags. It first restores the unselected style, the normal
 * background and white text, on the first child of each of the first six rows in the school
 * layout. It does the same in the course layout when that layout is visible. It then stores the
 * clicked view's Integer tag as selectedCourseId and highlights the clicked view with the selected
 * background and red text.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

final class CourseTagClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// The tag must be an Integer; a null or differently typed tag fails on the cast or
		// unboxing.
		int a = (Integer) v.getTag();

		System.out.println("customizeSelectLesson_course "
				+ this.activity.selectedCourseId + " tag " + a);

		// 循环遍历所有学科
		for (int i = 0; i < 6; i++) {

			// Only indexes 0 to 5 are reset; missing rows or empty rows are skipped, and the first
			// child of a row must be a TextView.
			LinearLayout layout = (LinearLayout) this.schoolLayout
					.getChildAt(i);
			if (layout != null) {
				View view = layout.getChildAt(0);
				if (view != null) {
					view.setBackground(this.activity.settingItemDrawable);
					((TextView) view)
							.setTextColor(this.activity.getResources()
									.getColor(R.color.white));
				}
			}

			// 如果第二个布局可见
			if (this.courseLayout.getVisibility() == View.VISIBLE) {
				// Hidden course rows keep whatever style they had, since they are reset only while
				// the course layout is visible.
				layout = (LinearLayout) this.courseLayout
						.getChildAt(i);
				if (layout != null) {
					View view = layout.getChildAt(0);
					if (view != null) {
						view.setBackground(this.activity.settingItemDrawable);
						((TextView) view)
								.setTextColor(this.activity.getResources()
										.getColor(R.color.white));
					}
				}
			}
		}

		// The reset loop runs first, so the clicked view ends highlighted even though it was one
		// of the views just reset.
		this.activity.selectedCourseId = a;

		v.setBackground(this.activity.settingItemSelectedDrawable);
		((TextView) v).setTextColor(this.activity
				.getResources().getColor(
						R.color.red));
	}

	private final LinearLayout courseLayout;

	private final LinearLayout schoolLayout;

	CourseTagClickListener(LessonReplayListActivity activity,
			LinearLayout schooLinearLayout,
			LinearLayout courseLinearLayout) {

		this.activity = activity;
		this.schoolLayout = schooLinearLayout;
		this.courseLayout = courseLinearLayout;

	}
}
