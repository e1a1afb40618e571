/*
 * Dialog button listener that, on any click, moves the shared HelpGuideManager instance back to
 * its first page. It does not check the dialog or the button index.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.common.help.HelpGuideManager;

final class HelpGuideOkListener implements DialogInterface.OnClickListener {
	HelpGuideOkListener(HelpGuideActivity helpguideactivity) {
		activity = helpguideactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		HelpGuideManager.getInstance().resetToFirstPage();
	}

	final HelpGuideActivity activity;
}
