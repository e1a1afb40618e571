/*
 * Handles a dialog button by opening TeachingActivity for the configured lesson and page, then
 * finishing the activity's context.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 「是」「否」ボタンイベント
 *
 *
 */
final class LessonStartDialogListener implements
		DialogInterface.OnClickListener {

	final ActdemonActivity activity;

	LessonStartDialogListener(ActdemonActivity activity) {
		this.activity = activity;
	}

	/**
	 * which is not read, so every button this listener is set on takes the same path.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 授業画面へ遷移
		Intent intent = new Intent(Intent.ACTION_MAIN);
		Bundle bundle = new Bundle();
		bundle.putString("lessonId", RuiKlasseApplication.configManager.lessonId);
		// The page index is stored as text, e.g. 3 becomes "3".
		bundle.putString("page", String.valueOf(RuiKlasseApplication.configManager.getPageIndex()));
		intent.putExtras(bundle);
		intent.setClass(activity.context, TeachingActivity.class);
		activity.startActivity(intent);
		activity.context.finish();
	}
}
