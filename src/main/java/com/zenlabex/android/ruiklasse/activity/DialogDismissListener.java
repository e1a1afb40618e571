/*
 * Dialog button listener that takes no action on click, whichever button was pressed; it keeps the
 * result activity but never reads it.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

	final InvestigationResultActivity activity;

	DialogDismissListener(InvestigationResultActivity investigationresultactivity) {
		super();
		activity = investigationresultactivity;
	}


	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
