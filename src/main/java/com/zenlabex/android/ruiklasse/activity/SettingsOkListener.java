package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Positive button of the user settings dialog. The dialog closes after the click either way.
 */
class SettingsOkListener implements OnClickListener{

	final UserSettingsClickListener owner;

    SettingsOkListener(UserSettingsClickListener owner) {
        this.owner = owner;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	  }
}
