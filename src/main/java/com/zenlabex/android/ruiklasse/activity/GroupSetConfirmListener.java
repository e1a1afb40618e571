/*
 * Handles the confirm button of the group-count screen. If a count is chosen, it sends command 76
 * carrying that count on a new CommandThread, opens GroupSelectTeacherControlActivity with the
 * count as group_num, records the count in RuiKlasseApplication.lastSeq and closes this screen. If
 * no count is chosen, it only shows a toast.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlabex.android.ruiklasse.common.AppLogger;
import com.zenlabex.android.ruiklasse.common.CommandThread;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

final class GroupSetConfirmListener implements
		android.view.View.OnClickListener {
	@Override
	public final void onClick(View v) {
		 // groupCount is -1 until one of the GroupCountN listeners sets it, for example to 4 after
		 // the four-group button is pressed.
		 if (activity.groupCount!=-1) {
                 String[] arrayOfString = new String[1];
                 arrayOfString[0] = String.valueOf(activity.groupCount);
                 // The command is sent on its own thread, so the control screen opens without
                 // waiting for the send to finish.
                 new CommandThread((byte) 76, false, arrayOfString).start();
                            
                 Intent intent = new Intent(activity.context, 
GroupSelectTeacherControlActivity.class);
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 Bundle bundle = new Bundle();
                 bundle.putInt("group_num", activity.groupCount);
                 intent.putExtras(bundle);
                 activity.startActivity(intent);
                 RuiKlasseApplication.lastSeq =activity.groupCount;
                 AppLogger.logDebug("GroupSelectTeacherSetActivity", "setGroupNumber is " + activity.groupCount);                      
                 activity.finish();
		 }else{
			 CommonUtils.showShortToast("请先选择分组数目");
		 }
		 
	}

	GroupSetConfirmListener(GroupSelectTeacherSetActivity activity) {
		this.activity = activity;
	}

	final GroupSelectTeacherSetActivity activity;
}
