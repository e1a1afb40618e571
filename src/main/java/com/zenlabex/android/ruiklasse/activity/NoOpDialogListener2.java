/*
 * Dialog button listener for LocalViewActivity whose click body is empty, so the button has no
 * effect beyond the dialog's own handling.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

/**
 * 对话框监听器
 */
final class NoOpDialogListener2 implements DialogInterface.OnClickListener {

	final LocalViewActivity activity;

	NoOpDialogListener2(LocalViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// No-op
	}
}
