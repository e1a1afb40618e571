/*
 * Dialog button listener that does nothing when clicked; it only holds the settings screen it was
 * created for.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class NoopClickListener
    implements android.content.DialogInterface.OnClickListener {
	NoopClickListener(UserInfoSettings settings1) {
		this.settings = settings1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}

	final UserInfoSettings settings;
}
