/*
 * Upload-log button in the settings dialog. It starts an ActionWorkerThread with code 61226 on the
 * NewMainActivity that owns the settings listener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UploadLogClickListener implements OnClickListener{
	final UserSettingsClickListener owner;
	
	UploadLogClickListener(UserSettingsClickListener owner) {
		this.owner = owner;
    }
	
	@Override
	public void onClick(View v) {
		new ActionWorkerThread(owner.owner, 61226).start();
	}
}
