/*
 * Returns from the course list to the main screen: a click starts NewMainActivity in a new task,
 * finishes the course list and plays a fade transition.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.ruiklasse.R;

final class BackToMainClickListener implements View.OnClickListener {

	final CourseListActivity activity;
	
	BackToMainClickListener(CourseListActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.context,NewMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		// Called after startActivity and finish so the fade animations replace the default
		// transition.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
