package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class CancelClickListener3 implements
	DialogInterface.OnClickListener {
final HomeworkListActivity activity;

CancelClickListener3(HomeworkListActivity paramHomeworkListActivity) {
	activity = paramHomeworkListActivity;
}

/**
 * No action is taken on cancel.
 */
public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
}
}
