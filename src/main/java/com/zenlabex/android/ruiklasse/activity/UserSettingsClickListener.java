/*
 * One instance reacts to both the timetable button and the profile labels. show_more opens
 * MainBoardActivity, or only shows a toast in the phone edition. The profile labels build the
 * settings dialog, wire its upload-log button and fill it through showServerSettings. The dialog's
 * OK button then saves the settings through SettingsOkListener.
 */
package com.zenlabex.android.ruiklasse.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zenlabex.android.ruiklasse.R;
import com.zenlabex.android.ruiklasse.common.CommonUtils;

/**
 * Shared by show_more (timetable) and the name and class views (settings dialog); any other
 * view id does nothing.
 */
class UserSettingsClickListener implements OnClickListener{
    final NewMainActivity owner;
    /**
     * Holds the upload button of the most recently opened dialog; each opening replaces it.
     */
    private Button uploadLogButton;

    UserSettingsClickListener(NewMainActivity activity){
        this.owner = activity;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.show_more) {

			if (RuiKlasseApplication.phoneEdition) {
				CommonUtils.showShortToast("手机版不提供更多课程功能，您可使用平板电脑版体验全部功能");
			} else {
				// 课程表（点击课程打开课程列表）
				owner.startActivity(new Intent(owner, MainBoardActivity.class));
			}

		} else if (v.getId() == R.id.user_tvRealName
				|| v.getId() == R.id.user_tvClass){
	    	//显示dialog
	    	LayoutInflater userSet = LayoutInflater.from(owner.context);  
			// The same inflated view is filled here and handed to SettingsOkListener, so OK reads
			// the fields the user edited.
			View textEntryView = userSet.inflate(R.layout.user_set, null); 
			uploadLogButton = (Button) textEntryView.findViewById(R.id.user_set_uploadlog);
			//绑定事件
			uploadLogButton.setOnClickListener(new UploadLogClickListener(this));
			SettingsOkListener.showServerSettings(textEntryView);
	    	// The cancel button has no listener, so it closes the dialog without saving anything.
	    	new AlertDialog.Builder(owner.context) 
	    	.setTitle(R.string.login_set)
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setView(textEntryView)  
            .setPositiveButton(R.string.set_ok, new SettingsOkListener(textEntryView))  
            .setNegativeButton(R.string.set_cancel, null)  
            .show();
		 }
	}
}
