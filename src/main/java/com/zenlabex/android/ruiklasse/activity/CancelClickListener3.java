/*
 * Dialog click listener whose onClick body is empty, so pressing its button starts no work in the
 * homework list activity.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelClickListener3 implements
	DialogInterface.OnClickListener {
final HomeworkListActivity activity;

CancelClickListener3(HomeworkListActivity activity) {
	this.activity = activity;
}

public final void onClick(DialogInterface dialog, int which) {
}
}
