/*
 * Single-selection handler for grade tags. It restores the unselected background and white text on
 * the first child of each of the first six rows in the given layout. It then stores the clicked
 * view's Integer tag as selectedGradeId and highlights the clicked view with the selected
 * background and red text.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.android.ruiklasse.R;

final class GradeTagClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	public final void onClick(View v) {
		// The tag must be an Integer. The printed line shows the previous id beside the new one,
		// because the field is updated only after the reset loop.
		int gradeId = (Integer) v.getTag();
		System.out.println("customizeSelectLesson_grade "
				+ this.activity.selectedGradeId + " tag " + gradeId);

		// 取消所有年级标签选择

		for (int i = 0; i < 6; i++) {

			LinearLayout layout = (LinearLayout) this.schoolLayout
					.getChildAt(i);

			// Missing rows or empty rows are skipped; a present first child must be a TextView, or
			// the cast fails.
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

		this.activity.selectedGradeId = gradeId;

		// The clicked view is styled after the loop, so it keeps the highlight even if it sits
		// among the six rows just reset.
		v.setBackground(this.activity.settingItemSelectedDrawable);
		((TextView) v).setTextColor(this.activity
				.getResources().getColor(
						R.color.red));

	}

	private final LinearLayout schoolLayout;

	GradeTagClickListener(LessonReplayListActivity activity,
			LinearLayout linearLayout) {
		this.activity = activity;
		this.schoolLayout = linearLayout;

	}
}
