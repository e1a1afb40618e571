/*
 * Leaves the replay list for the main screen. It starts NewMainActivity with
 * FLAG_ACTIVITY_NEW_TASK, finishes this activity, then applies a fade-in and fade-out transition.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenlabex.android.ruiklasse.R;

final class ReturnToMainClickListener implements OnClickListener {
	final LessonReplayListActivity activity;

	@Override
	public final void onClick(View v)
	{
		// 返回主界面
		Intent intent = new Intent(
				this.activity.context,
				NewMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(intent);
		this.activity.finish();

		// Called right after finish so the fade animations replace the default transition for this
		// exit.
		this.activity.overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}

	ReturnToMainClickListener(LessonReplayListActivity activity) {
		this.activity = activity;
	}
}
