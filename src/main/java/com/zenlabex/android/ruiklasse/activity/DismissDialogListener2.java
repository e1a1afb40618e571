/*
 * Dialog button handler whose click does nothing itself; the AlertDialog's own dismissal on a
 * button press is the only effect.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {

	final ChallengeTeacherActivity activity;

	DismissDialogListener2(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
