/*
 * Single-selection handler for school tags. It restores the unselected background and white text
 * on the first child of each of the first six rows in the given layout. It then stores the clicked
 * view's Integer tag as selectedSchoolId and highlights the clicked view in red.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

final class SchoolTagClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// The tag must be an Integer; the printed line pairs the old selectedSchoolId with the new
		// tag, since the field changes after the loop.
		int schoolId = (Integer) v.getTag();

		System.out.println("customizeSelectLesson_school "
				+ this.activity.selectedSchoolId + " tag " + schoolId);
		
		// 循环遍历所有学段
		for (int i = 0; i < 6; i++) {
			LinearLayout layout = (LinearLayout) this.schoolLayout
					.getChildAt(i);
			// Missing rows or empty rows are skipped; a present first child must be a TextView.
			if (layout != null) {
				View view = layout.getChildAt(0);
				if (view != null) {
					view.setBackground(this.activity.settingItemDrawable);
					((TextView) view).setTextColor(this.activity
							.getResources().getColor(
									R.color.white));
				}
			}
		}
		// Stored before restyling, and the restyle comes after the reset loop, so the clicked view
		// keeps the highlight.
		this.activity.selectedSchoolId = schoolId;
		//更新选中背景色
		v.setBackground(this.activity.settingItemSelectedDrawable);
		((TextView) v).setTextColor(this.activity
				.getResources().getColor(
						R.color.red));

	}

	private final LinearLayout schoolLayout;

	SchoolTagClickListener(LessonReplayListActivity activity,
			LinearLayout linearLayout) {

		this.activity = activity;
		this.schoolLayout = linearLayout;
	}
}
