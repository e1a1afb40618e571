/*
 * Handles the cancel button of the password dialog by passing true to
 * UserInfoSettings.setDialogShowing, the same value a successful change passes.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class PasswordCancelClickListener
    implements android.content.DialogInterface.OnClickListener {
	PasswordCancelClickListener(UserInfoSettings settings1) {
		this.settings = settings1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		UserInfoSettings.setDialogShowing(settings, dialoginterface, true);
	}

	final UserInfoSettings settings;
}
