/*
 * Runnable that puts a progress value into the activity's progress text by replacing the literal
 * "%d" in hw_ongoing_progress. It touches a view, so it runs on the UI thread.
 */
package com.zenlabex.android.ruiklasse.activity;

import com.zenlabex.android.ruiklasse.R;

final class ProgressUpdater implements Runnable {
ProgressUpdater(HomeworkListActivity activity, int progress) {
	this.activity = activity;
	this.progress = progress;
}

final HomeworkListActivity activity;
private final int progress;

public final void run() {
	activity.progressText.setText(activity.context.getString(R.string.hw_ongoing_progress).replace("%d", String.valueOf(progress)));
}
}
