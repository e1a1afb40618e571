/*
 * Clicking calls finish() on LocalViewActivity, closing that screen; nothing is saved or reset
 * first.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;

/**
 * 离线课程界面的结束按钮监听器
 */
final class FinishClickListener implements android.view.View.OnClickListener {

	final LocalViewActivity activity;

	FinishClickListener(LocalViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
