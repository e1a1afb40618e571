/*
 * Dialog button listener for the help guide whose click handler takes no action, whatever button
 * or dialog reports the click.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class HelpGuideCancelListener implements
		android.content.DialogInterface.OnClickListener {

	HelpGuideCancelListener(HelpGuideActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {

	}

	final HelpGuideActivity activity;
}
