/*
 * Runnable posted to the lesson activity's handler when all downloads are done. It shows the
 * finish text and sizes the progress bar and its three animation strips with layout weights. It
 * also makes the progress bar clickable, so that a tap opens the redownload prompt through
 * RedownloadPromptListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.zenlabex.android.ruiklasse.R;

final class DownloadFinishUpdater implements Runnable {
	final LessonLoadThread	loader;

	DownloadFinishUpdater(LessonLoadThread lessonloadthread) {
		super();
		loader = lessonloadthread;
	}

	@Override
	public final void run() {
		// If the progress text view is not set, all view work is skipped, including the layout and
		// listener changes below.
		if (loader.activity.downloadProgressText != null) {
			loader.activity.downloadProgressText.setText(loader.activity.context
					.getResources().getString(R.string.lesson_resource_download_finish));
			LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams progressBlankLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			// With animState 1, the filled part gets weight 1 against 0 and takes the whole width.
			// Any other state splits the width 92 to 8, so the bar shows as 92 percent full.
			if (loader.activity.animState == 1) {
				progressLayoutParams.weight = 1.0f;
				progressBlankLayoutParams.weight = 0f;
			} else {
				progressLayoutParams.weight = 92f;
				progressBlankLayoutParams.weight = 8f;
			}
			loader.activity.downloadProgressValueLayout
					.setLayoutParams(progressLayoutParams);
			loader.activity.downloadProgressBlankLayout
					.setLayoutParams(progressBlankLayoutParams);

			// 显示进度动画
			loader.activity.downloadAnimLayout.setVisibility(View.VISIBLE);
			// The animation row always uses a 92/8/0 split for its left, middle and right parts,
			// whatever animState is.
			LinearLayout.LayoutParams leftAnimLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			leftAnimLayoutParams.weight = 92f;
			loader.activity.downloadAnimLeftLayout.setLayoutParams(leftAnimLayoutParams);
			LinearLayout.LayoutParams midAnimLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			midAnimLayoutParams.weight = 8f;
			loader.activity.downloadAnimMidLayout.setLayoutParams(midAnimLayoutParams);
			LinearLayout.LayoutParams rightAnimLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			rightAnimLayoutParams.weight = 0f;
			loader.activity.downloadAnimRightLayout.setLayoutParams(rightAnimLayoutParams);

			// The bar becomes tappable only here. The listener reaches the activity through this
			// updater's loader.
			loader.activity.downloadProgressValueLayout.setClickable(true);
			loader.activity.downloadProgressValueLayout
					.setOnClickListener(new RedownloadPromptListener(
							DownloadFinishUpdater.this));
		}
	}
}
