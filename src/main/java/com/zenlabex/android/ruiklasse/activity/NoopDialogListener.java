/*
 * Dialog click listener with an empty onClick, for buttons that need no action of their own; it
 * keeps the settings reference.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class NoopDialogListener
    implements android.content.DialogInterface.OnClickListener {
	NoopDialogListener(UserInfoSettings settings1) {
		this.settings = settings1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}

	final UserInfoSettings settings;
}
