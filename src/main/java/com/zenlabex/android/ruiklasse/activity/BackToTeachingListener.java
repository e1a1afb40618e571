/*
 * Dialog button handler that leaves the challenge screen for TeachingActivity. For a session role
 * of 2 it first starts a CommandThread with byte 94. It then passes the current lesson id and page
 * index from the config manager as string extras.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.model.biz.ControlApiImpl;

final class BackToTeachingListener implements DialogInterface.OnClickListener {

	final ChallengeTeacherActivity activity;
	
	BackToTeachingListener(ChallengeTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppLogger.logDebug("ChallengeTeacherActivity",
				"ChallengeTeacherActivity onBackPressed finish to start TeachingActivity");
		ControlApiImpl.getInstance();
		// Only role 2 sends the command; any other role goes straight to the teaching screen.
		if(RuiKlasseApplication.session.role == 2){
			(new CommandThread((byte) 94,true)).start();
		}
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		Bundle data = new Bundle();
		data
				.putString("lessonId",
						RuiKlasseApplication.configManager.lessonId);
		// The page index is stored as a String, so it has to be read back from the Bundle with
		// getString, not getInt.
		data
				.putString("page",
						String
								.valueOf(RuiKlasseApplication.configManager
										.getPageIndex()));
		intent.putExtras(data);
		intent.setClass(activity.context, TeachingActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
